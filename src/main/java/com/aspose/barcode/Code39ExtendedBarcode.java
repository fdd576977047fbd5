package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * Code 39 full ASCII: each character outside the Code 39 set is drawn as a pair such as "+A" for
 * 'a' or "%U" for NUL. The pairs come from Code93Barcode.asciiEncodings without the parentheses.
 * The check character covers the pairs, and the text shows the original characters.
 */
class Code39ExtendedBarcode extends Code39
{
	Code39ExtendedBarcode(String contents, Font font, Color foreColor, boolean showText,
			int barHeight, int basicBarWidth, boolean checkDigit, int maxBarWidth)
	{
		super(contents, font, foreColor, showText, barHeight, basicBarWidth, checkDigit, maxBarWidth);
	}

	void encode()
	{
		if (this.bars != null)
			return;

		String text = this.data;
		String pairs = "";
		for (int i = 0; i < text.length(); i++)
		{
			char chr = text.charAt(i);
			// As in Code 93, characters above 127 have no pair and are dropped.
			if (chr <= 127)
				pairs += Code93Barcode.asciiEncodings[chr].replace("(", "").replace(")", "");
		}

		this.data = pairs;
		super.encode();
		this.data = text;
	}
}
