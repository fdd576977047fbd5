/*
 * Builds a Code 39 element sequence. encode optionally appends a check character from
 * computeCheckChar and wraps the text in '*' delimiters. It then expands each character's ten-bit
 * pattern from charPatterns into bars, interleaving five bars with five spaces. charToIndex picks
 * the pattern, and bitMasks selects each element bit in turn.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Code39 extends CheckDigitBarcode2
{
	Code39(String contents, Font font, Color foreColor, boolean showText, 
			int barHeight, int basicBarWidth, boolean checkDigit, int maxBarWidth)
	{
		super(contents, font, foreColor, showText, barHeight, basicBarWidth, checkDigit);
		
		// A zero or negative maxBarWidth keeps the inherited wideBarWidth.
		if (maxBarWidth > 0)
			this.wideBarWidth = maxBarWidth;
	}
	
	void encode()
	{
		if (this.bars != null)
			return;
		
		this.bars = new ByteBuffer();
		
		String newData = this.data;
		if (this.checkDigitEnabled)
		{
			// The check character is computed on an uppercased copy and kept in checksum, and data
			// itself is left unchanged.
			this.checksum = "" + computeCheckChar(this.data.toUpperCase());
			newData += checksum;
		}
		
		newData = "*" + newData + "*";
		
		int len = newData.length();
		
		for (int i = 0; i < len; i++)
		{
			char chr = newData.charAt(i);
			// Every character, including delimiters and the check character, must be one that
			// charToIndex maps, since the result indexes charPatterns directly.
			int index = charToIndex(chr);
			int byteOfFive = this.charPatterns[index];
			int bitsOnTypes;
			
			for (int k = 0; k < 5; k++)
			{
				// For element k, bitMasks[k] selects bit 9-k, and the shift brings it to 0 or 1,
				// so a bar writes 1 or 2. The matching space uses bitMasks[k+5], bit 4-k, writing
				// 5 or 6.
				bitsOnTypes = (this.bitMasks[k] & byteOfFive) >> 9 - k;
				switch (bitsOnTypes)
				{
					case 0: case 2: this.bars.writeByte((byte)1); break; 
					case 1: case 3: this.bars.writeByte((byte)2); break;
					default: break;
				}
								 								 								
				bitsOnTypes = (this.bitMasks[k + 5] & byteOfFive) >> 4 - k;
				switch (bitsOnTypes)
				{
					case 0: case 2: this.bars.writeByte((byte)5); break; 
					case 1: case 3: this.bars.writeByte((byte)6); break;
					default: break;
				}								 								 								
			}
		}
	}
	
	protected short charToIndex(char chr)
	{
		short index = -1;
		
		if (chr >= '0' && chr <= '9')
		{
			index = (short)(chr - '0');
		}
		else if (chr >= 'a' && chr <= 'z')
		{
			index = (short)(chr - 'a' + 10);
		}
		else if (chr >= 'A' && chr <= 'Z')
		{
			index = (short)(chr - 'A' + 10);
		}
		else
		{
			switch (chr)
			{
				case '-': index = 36; break; 
				case '.': index = 40; break;
				case '$': index = 38; break;					
				case '/': index = 43; break;
				case '+': index = 41; break;
				case '%': index = 37; break;
				case ' ': index = 42; break;
				case '*': index = 39; break;
			}
		}
		
		return index;
	}
	
	/**
	 * Sums each character's position in checkData modulo 43. For "AB" that is 10 + 11 = 21, giving
	 * 'L'. checkData orders the symbols differently from charToIndex.
	 */
	protected static String computeCheckChar(String data)
	{
		int value = 0;		
		String checkData = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
		
		for (int i = 0; i < data.length(); i++)
		{
			value += checkData.indexOf(data.substring(i, i + 1));
		}
		
		value = value % 43;
		
		return checkData.substring(value, value + 1);
	}

	// Set of char patterns, indexed as in charToIndex.
	// The high five bits give the bars, the low five bits the spaces; a set bit marks a wide element.
	protected static int[] charPatterns = new int[]
	{
		0xC8, 		// 0
		0x228, 		// 1
		0x128, 		// 2
		0x308, 		// 3
		0xA8, 		// 4
		0x288, 		// 5
		0x188, 		// 6
		0x68, 		// 7
		0x248, 		// 8
		0x148, 		// 9
		0x224, 		// A
		0x124, 		// B
		0x304, 		// C
		0xA4, 		// D
		0x284, 		// E
		0x184, 		// F
		0x64, 		// G
		0x244, 		// H
		0x144, 		// I
		0xC4, 		// J
		0x222, 		// K
		0x122, 		// L
		0x302, 		// M
		0xA2, 		// N
		0x282, 		// O
		0x182, 		// P
		0x62, 		// Q
		0x242, 		// R
		0x142, 		// S
		0xC2, 		// T
		0x230, 		// U
		0x130, 		// V
		0x310, 		// W
		0xB0, 		// X
		0x290, 		// Y
		0x190, 		// Z
		0x70, 		// -
		0xE, 		// %
		0x1C, 		// $
		0xD0, 		// *
		0x250, 		// .
		0x16, 		// +
		0x150, 		// Whitespace
		0x1A 		// /
	};
	
	// Bit masks selecting each element of a char pattern.
	protected static int[] bitMasks = new int[]
	{ 
		0x200, 
		0x100, 
		0x80, 
		0x40, 
		0x20, 
		0x10, 
		0x8, 
		0x4, 
		0x2, 
		0x1 
	};
}
