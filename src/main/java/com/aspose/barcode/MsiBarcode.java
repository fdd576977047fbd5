/*
 * Encodes a digit string as an MSI bar pattern: non-digits are removed first, then the start row,
 * one pattern row per digit, an optional check digit row and the stop row are written into bars,
 * which is shared with the CheckDigitBarcode2 base.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class MsiBarcode extends CheckDigitBarcode2
{
	public MsiBarcode( String data, Font font, Color color, boolean showText, int zoom, int vspace, boolean checkDigitEnabled)
	{
		super( data, font, color, showText, zoom, vspace, checkDigitEnabled);
	}

	/**
	 * Replaces data with only its ASCII digits, so "12-34" becomes "1234".
	 */
	private void keepDigits()
	{
		String num = "";
		for ( int i=0; i < data.length(); ++i)
		{
			char c = data.charAt( i);
			if ( c >= '0' && c <= '9')
			{
				num += c;
			}
		}
		data = num;
	}

	public void encode()
	{
		if(bars!=null) return;
		keepDigits();
		int evsum = 0;
		int od = 0;
		String evn = "";
		String od2 = "";
		int len = data.length();
		// With par = len % 2, the rightmost digit and every second digit to its left go to evn;
		// the others are summed as they are.
		int par = len % 2;
		bars = new ByteBuffer();
		bars.write( startPattern);
		int i;
		char digit;
		for ( i=0; i<len; ++i)
		{
			bars.write( patterns[data.charAt( i) - '0']);
			if ( i % 2==par)
				evsum= evsum + data.charAt( i) - '0';
			else
				evn +=( data.charAt( i));
		}
		// Digits in evn are read as one decimal number and doubled; for "1234", evn is "24", which
		// becomes 48.
		len = evn.length();
		for ( i=0; i<len; ++i)
		{
			od *=10;
			od += evn.charAt( i) - '0';
		}
		od*=2;
		// Digits of the doubled number are added to the sum; for "1234": 1+3 + 4+8 = 16.
		while ( od > 0)
		{
			digit = (char) ( '0' + ( od % 10));
			od2 += digit;
			od /=10;
		}
		len = od2.length();
		for ( i=0; i<len; ++i)
		{
			evsum += od2.charAt( i) - '0';
		}
		// checksum :
		evsum %=10;
		// Brings the sum up to the next multiple of 10: 16 gives 4, 20 gives 0.
		if ( evsum != 0)
			evsum = 10 - evsum;
		
		// The digit is always computed, but it is stored and drawn only when enabled.
		if(checkDigitEnabled){
			checksum = new String( "") + (char) ( '0' + evsum);
			bars.write( patterns[evsum]);
		}
		bars.write( stopPattern);
	}

	private static byte[] startPattern =
	{
			1, 1, 5 };

	private static byte[] stopPattern =
	{
			1, 5, 5, 1 };

	private static byte[][] patterns =
	{
	{
			1, 5, 5, 1, 5, 5, 1, 5, 5, 1, 5, 5
	},
			{
					1, 5, 5, 1, 5, 5, 1, 5, 5, 1, 1, 5
			},
			{
					1, 5, 5, 1, 5, 5, 1, 1, 5, 1, 5, 5
			},
			{
					1, 5, 5, 1, 5, 5, 1, 1, 5, 1, 1, 5
			},
			{
					1, 5, 5, 1, 1, 5, 1, 5, 5, 1, 5, 5
			},
			{
					1, 5, 5, 1, 1, 5, 1, 5, 5, 1, 1, 5
			},
			{
					1, 5, 5, 1, 1, 5, 1, 1, 5, 1, 5, 5
			},
			{
					1, 5, 5, 1, 1, 5, 1, 1, 5, 1, 1, 5
			},
			{
					1, 1, 5, 1, 5, 5, 1, 5, 5, 1, 5, 5
			},
			{
					1, 1, 5, 1, 5, 5, 1, 5, 5, 1, 1, 5
			}
	};

}
