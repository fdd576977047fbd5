/*
 * Draws a supplement of up to five digits to the right of the main barcode. The constructor
 * normalizes the digits, and prepareSupplement encodes them into supplementBits. draw and
 * calculateSize include the supplement only once those bits exist. Because calculateSize caches
 * its result, prepareSupplement must run before the first size query.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;

class SupplementedBarcode extends CheckDigitBarcode2
{
	protected String supplementText = "";
	protected int supplementGap = 30;
	protected BitStream supplementBits = null;
		
	SupplementedBarcode(String contents, Font font, Color foreColor, 
			boolean showText, int barHeight, int basicBarWidth, 
			boolean checkDigit, String supplement, int supplementGap)
	{
		super(contents, font, foreColor, showText, barHeight, basicBarWidth, checkDigit);
		
		this.supplementText = normalizeSupplement(supplement);
		this.checkDigitEnabled = checkDigit;
		
		// A gap of 30 or less keeps the default of 30.
		if (supplementGap > 30)
		{
			this.supplementGap = supplementGap;
		}
	}

	void prepareSupplement()
	{
		if (this.supplementText.length() > 0)
		{
			this.supplementBits = SupplementEncoder.encode(supplementText);
		}
	}
	
	void draw(Graphics2D graphics)
	{
		super.draw(graphics);
		
		if (this.supplementBits != null)
			drawSupplement(graphics);
	}
	
	protected  void drawSupplement(Graphics2D graphics)
	{
		if (this.supplementBits == null)
			return;
		
		AttributedCharacterIterator iter = TextLayoutUtil.attributedString(this.supplementText, this.font).getIterator();
		FontRenderContext frc = graphics.getFontRenderContext();
		TextMeasurer measurer = new TextMeasurer(iter, frc);
		TextLayout layout = measurer.getLayout(0, this.supplementText.length());
		
		// Bars are shortened by the rounded text height so the digits fit above them. They span
		// from y = -height to 0 and start supplementGap past the main width.
		int textHeight = (int)(layout.getBounds().getHeight() + 0.5);
		int height = this.barHeight - textHeight;
		int startX = this.width + this.supplementGap, x = startX;
		int y = -height;	
		int bar;
		int textWidth, barsWidth = 0;
		
		this.supplementBits.rewind();
		
		// Reading stops at the first byte that is not above zero. Each element advances x by
		// narrowBarWidth, but only a value of 1 is painted.
		while ((bar = this.supplementBits.readByte()) > 0)
		{
			barsWidth += this.narrowBarWidth;

			if (bar == 1)
				graphics.fillRect(x, y, this.narrowBarWidth, height);
			
			x += this.narrowBarWidth;
		}
		
		if (showText)
		{
			Color oldColor = graphics.getColor();
		
			graphics.setColor(this.foreground);
			
			// center the text over the supplement bars when it is narrower
			textWidth = (int)(layout.getBounds().getWidth() + 0.5);
			if (textWidth < barsWidth)
				textWidth = (int)((barsWidth - textWidth + 0.5) / 2);
			else
				textWidth = 0;
			
			layout.draw(graphics, startX + textWidth, y - 4);
			
			graphics.setColor(oldColor);
		}
	}
	
	Dimension calculateSize(Graphics2D graphics)
	{
		if (this.cachedSize != null)
			return this.cachedSize;
	
		Dimension preSize = super.calculateSize(graphics);		
		int width = preSize.width, height = preSize.height;
		
		if (this.supplementBits != null)
			width += this.supplementBits.getLength() * this.narrowBarWidth + this.supplementGap;
		
		this.cachedSize = new Dimension(width, height);
		
		return this.cachedSize;
	}
	
	/**
	 * Keeps the first five digits and drops everything else, then pads with zeros. One digit
	 * becomes two, and three or four become five, so "1a23" yields "12300".
	 */
	protected String normalizeSupplement(String text)
	{
		if (text == null)
			return "";

		String res = "";
		int count = 0;
		
		for (int i = 0 , len = text.length(); i < len; i++)
		{
			char chr = text.charAt(i);
			
			if (chr >= '0' && chr <= '9')
			{
				count++;
				res += chr;				

				if (count >= 5)
					break;
			}
		}

		// complete missed digits
		switch (count)
		{
			case 1:
				res += '0';
				break;
			case 3:
				res += "00";
				break;
			case 4:
				res += '0';
				break;
				
		}
		
		return res;
	}
}
