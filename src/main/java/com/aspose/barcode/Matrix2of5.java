/*
 * Encodes a digit string as Matrix 2 of 5. The static initializer builds byte patterns from
 * narrow/wide text once per class load. encode writes the start pattern, one pattern per digit, an
 * optional check digit, and the stop pattern into bars. Non-digits are skipped but remain in data.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * Encodes Matrix 2 of 5 barcode.
 */
public class Matrix2of5 extends CheckDigitBarcode2
{
	private static byte[] startPattern;
	private static byte[] stopPattern;
	private static byte[][] digitPatterns;

	private static void fillPatterns()
	{
		String startText = "wnnnnn";
		String stopText = "wnnnn";
		String[] digitsText = new String[]
			{
				"nnwwnn", "wnnnwn", "nwnnwn",
				"wwnnnn", "nnwnwn", "wnwnnn",
				"nwwnnn", "nnnwwn", "wnnwnn",
				"nwnwnn",
			};
			
		// Pattern texts give 'n' or 'w' per element, and digitsText is indexed by digit value.
		startPattern = NarrowWideEncoder.encodeNarrowWide(startText);
		stopPattern = NarrowWideEncoder.encodeNarrowWide(stopText);
		
		digitPatterns = new byte[10][];
		for (int i = 0; i < digitsText.length; i++)
		{
			String digitText = digitsText[i];
			digitPatterns[i] = NarrowWideEncoder.encodeNarrowWide(digitText);
		}
	}
	
	public Matrix2of5(String contents, Font font, Color foreColor, 
			boolean showText, int barHeight, int basicBarWidth, 
			boolean checkDigit, int wideBarWidth)
	{
		super(contents, font, foreColor, showText, barHeight, basicBarWidth, checkDigit);
		
		if (wideBarWidth > 0)
			this.wideBarWidth = wideBarWidth;
	}

	@Override
	public void encode()
	{
		if (this.bars != null)
			return;
		
		this.bars = new ByteBuffer();		
		
		this.bars.write(startPattern);
		
		for (int i = 0; i < this.data.length(); i++)
		{
			int num = this.data.charAt(i) - '0';
			if (num >= 0 && num <= 9)
			{
				this.bars.write(digitPatterns[num]);
			}
		}

		if (this.checkDigitEnabled)
		{
			int checkNumber = computeChecksum(this.data);
			if (checkNumber >= 0 && checkNumber <= 9)
			{
				this.checksum = "" + checkNumber;
				this.bars.write(digitPatterns[checkNumber]);
			}
		}
		
		this.bars.write(stopPattern);
	}

	static
	{
		fillPatterns();
	}

	
	/**
	 * Walks from the rightmost digit, sending alternate digits to odd (weight 3) and even. For
	 * "1234", odd = 4 + 2 = 6 and even = 3 + 1 = 4; 6*3 + 4 = 22, 22 % 10 = 2, and the check digit
	 * is 10 - 2 = 8. A total ending in 0 gives 0.
	 */
	private static int computeChecksum(String text)
	{
		int even = 0;
		int odd = 0;
		boolean opEven = true;
		
		for (int i = text.length() - 1; i >= 0; i--)
		{
			int num = text.charAt(i) - '0';
			if (num < 0 || num > 9)
				continue;
			if (opEven)
				odd += num;			
			else
				even += num;
			opEven = !opEven;
		}
		
		int control = (odd * 3 + even) % 10;
		
		if (control != 0)
			control = 10 - control;
		
		return control;
	}
}
