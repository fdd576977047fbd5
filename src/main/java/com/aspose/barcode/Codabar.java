/*
 * Turns text into a Codabar bar sequence. encode writes the start character's pattern, then one
 * pattern for each accepted data character, then the stop pattern, looking each up in barPatterns
 * through toCodeIndex. Characters without an index are dropped, and data is replaced by the text
 * actually encoded.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Codabar extends CheckDigitBarcode2
{
	/**
	 * Whatever start and stop the constructor receives must be characters toCodeIndex maps,
	 * because their index is used directly on barPatterns.
	 */
	private int startChar = 'A';
	private int stopChar = 'B';
	
	Codabar(String contents, Font font, Color foreColor, 
			boolean showText, int barHeight, int basicBarWidth, 
			boolean checkDigit, int startChar, int stopChar)
	{
		super(contents, font, foreColor, showText, barHeight, basicBarWidth, false);
		this.startChar = startChar;
		this.stopChar = stopChar;
	}
	
	void encode()
	{
		// A non-null bars means encoding already ran, so data is filtered only once.
		if (this.bars != null)
			return;
		
		String newData = "";
		int len = this.data.length();
		this.bars = new ByteBuffer();		
		
		this.bars.write(barPatterns[toCodeIndex(this.startChar)]);
		
		for (int i = 0; i < len; i++)
		{
			char chr = this.data.charAt(i);
			int index = toCodeIndex(chr);
			// An index of -1 skips the character, so data "12x3" yields bars for 1, 2 and 3, and
			// data becomes "123".
			if (index >= 0)
			{
				newData += chr;
				this.bars.write(barPatterns[index]);
			}				
		}
		
		this.bars.write(barPatterns[toCodeIndex(this.stopChar)]);
		
		this.data = newData;
	}
	
	/**
	 * Maps digits to 0-9, the six symbols to 10-15 and uppercase A-D to 16-19, matching
	 * barPatterns order; lowercase letters and anything else give -1.
	 */
	private int toCodeIndex(int chr)
	{
		int ret = -1;
		
		if (chr >= '0' && chr <= '9')
		{
			ret = chr - '0';
		}
		else if (chr >= 'A' && chr <= 'D')
		{
			ret = chr - 'A' + 16;
		}
		else
		{
			switch (chr)
			{
				case '-': ret = 10; break;
				case '$': ret = 11; break;
				case ':': ret = 12; break;
				case '/': ret = 13; break;
				case '.': ret = 14; break;
				case '+': ret = 15; break;					
			}
		}
		
		return ret;
	}
	
	private static byte[][] barPatterns = new byte[][]
	{
		// 0
		new byte[]{1,5,1,5,1,5,5,1,1,5},
		// 1
		new byte[]{1,5,1,5,1,1,5,5,1,5},
		// 2
		new byte[]{1,5,1,5,5,1,5,1,1,5},
		// 3
		new byte[]{1,1,5,5,1,5,1,5,1,5},
		// 4
		new byte[]{1,5,1,1,5,1,5,5,1,5},
		// 5
		new byte[]{1,1,5,1,5,1,5,5,1,5},
		// 6
		new byte[]{1,5,5,1,5,1,5,1,1,5},
		// 7
		new byte[]{1,5,5,1,5,1,1,5,1,5},
		// 8
		new byte[]{1,5,5,1,1,5,1,5,1,5},
		// 9
		new byte[]{1,1,5,1,5,5,1,5,1,5},
		// -
		new byte[]{1,5,1,5,5,1,1,5,1,5},
		// $
		new byte[]{1,5,1,1,5,5,1,5,1,5},
		// :
		new byte[]{1,1,5,1,5,1,1,5,1,1,5},
		// /
		new byte[]{1,1,5,1,1,5,1,5,1,1,5},
		// .
		new byte[]{1,1,5,1,1,5,1,1,5,1,5},
		// +
		new byte[]{1,5,1,1,5,1,1,5,1,1,5},
		// A
		new byte[]{1,5,1,1,5,5,1,5,5,1,5},
		// B
		new byte[]{1,5,5,1,5,5,1,5,1,1,5},
		// C
		new byte[]{1,5,1,5,5,1,5,5,1,1,5},
		// D
		new byte[]{1,5,1,5,5,1,1,5,5,1,5}
	};	
}
