/*
 * Encodes a six-digit zero-suppressed value. encode prefixes data with '0', expands it to UPC-A
 * digits to get the check digit, picks a parity string by that digit, and writes the six digits
 * with A or B patterns between the start and center guards, followed by one extra byte. It then
 * appends the check digit to data, leaving eight characters, which drawText splits into left,
 * middle and right text around the bars. bars acts as a done flag, so encode runs only once.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;

class UpcEBarcode extends UpcA {
    public UpcEBarcode(String data, Font font, Color foreground,
                       boolean showText, int narrowBarWidth, int barHeight,
                       String barWidthUnit, int maxBarWidth) {

        super(data, font, foreground, showText, narrowBarWidth, barHeight,
			  barWidthUnit, maxBarWidth);
		// Assigned after super, so it replaces whatever UpcA's constructor set.
		digitCount = 6;
    }

    public void encode() {
        if (bars != null)
            return;

		prepareSupplement();
		super.normalizeDigits();

		// expandToUpcA needs a seven-character string with '0' at index 0, so after normalization
		// data must hold six digits for the expansion to be non-empty.
		data = "0" + data;
		bars = new ByteBuffer();
		String d = expandToUpcA(data);
		checksum = "" + UpcA.computeChecksum(d);
		String parity = "";
        // The check digit selects which of the six data digits use B patterns; for example, check
        // digit 5 gives BAABBA.
        switch (checksum.charAt(0)) {
            case '0':
                parity = "BBBAAA";
                break;
            case '1':
                parity = "BBABAA";
                break;
            case '2':
                parity = "BBAABA";
                break;
            case '3':
                parity = "BBAAAB";
                break;
            case '4':
                parity = "BABBAA";
                break;
            case '5':
                parity = "BAABBA";
                break;
            case '6':
                parity = "BAAABB";
                break;
            case '7':
                parity = "BABABA";
                break;
            case '8':
                parity = "BABAAB";
                break;
            case '9':
                parity = "BAABAB";
                break;
        }

		bars.write(startGuard);

		// Index 0 is the added '0', so digits 1 to 6 are encoded, each using the parity letter at
		// i-1.
		for (int i = 1; i<7; i++)
		{
			if (parity.charAt(i-1) == 'A') {
				bars.write(leftPatterns[data.charAt(i)-'0']);
			} else if (parity.charAt(i-1) == 'B') {
				bars.write(bParityPatterns[data.charAt(i)-'0']);
			}
		}

		 bars.write(centerGuard);
		 bars.writeByte((byte) 0x01);

		 // drawText relies on this: its right-hand character is the check digit at index 7.
		 data = data + checksum;
    }


    public void drawText(Graphics2D g) {
        // Needs encode() first. The text is data, eight characters, split as [0,1)
        // left of the bars, [1,7) over them and [7,8) right of them.
        AttributedCharacterIterator aci =
            TextLayoutUtil.attributedString(data, font).getIterator();

        final FontRenderContext frc = g.getFontRenderContext();
        TextMeasurer tm = new TextMeasurer(aci, frc);

        TextLayout leftLayout = tm.getLayout(0, 1);
        // The first character ends 4 pixels left of x 0; y is half the ascent, so the glyphs sit
        // roughly centered on y 0.
        int x = -(int) (leftLayout.getBounds().getWidth() + 4);
        int y = (int) (leftLayout.getAscent() / 2);

        Color prevColor = g.getColor();
        g.setColor(g.getBackground());
        // Clears a strip 42 modules wide, starting 3 modules in and 2y+1 pixels tall around y 0,
        // so the middle digits are drawn over background rather than over bars.
        g.fillRect(3 * narrowBarWidth, -y,
                   42 * narrowBarWidth, 2 * y + 1);
        g.setColor(foreground);
        leftLayout.draw(g, x, y);

        TextLayout midLayout = tm.getLayout(1, 7);
        x = 0;
        int l = (int) midLayout.getBounds().getWidth();
        // Centers the middle six characters in the 42-module span when they fit, otherwise starts
        // at its left edge; with narrowBarWidth 2 and text width 60, x = (84-60)/2 + 6 = 18.
        if (l < 42 * narrowBarWidth) {
            x = (42 * narrowBarWidth - l) / 2;
        }
        x += 3 * narrowBarWidth;
        midLayout.draw(g, x, y);

        TextLayout rightLayout = tm.getLayout(7, 8);
        // The check digit starts 2 pixels past 51 modules.
        x = 51 * narrowBarWidth + 2;
        rightLayout.draw(g, x, y);

        g.setColor(prevColor);
    }


	// Expands a zero-suppressed UPC-E value to its UPC-A digits.
	private String expandToUpcA(String zdata)
	{
		char[] chs = zdata.toCharArray();
		String res = "";

		// Anything other than seven characters starting with '0' yields an empty string.
		if (chs[0] != '0' || chs.length != 7)
		{
			return "";
		}

		// The last digit decides where the zeros go: 0123452 gives 01220000345, 0123453 gives
		// 01230000045, 0123454 gives 01234000005 and 0123457 gives 01234500007.
		switch (chs[6])
		{
			case '0':
			case '1':
			case '2':
				res += chs[0];
				res += chs[1];
				res += chs[2];
				res += chs[6];
				res += "0000";
				res += chs[3];
				res += chs[4];
				res += chs[5];
				break;
			case '3':
				// With last digit 3, a fourth digit of 0, 1 or 2 returns null instead of a string.
				if (chs[3] == '0' || chs[3] == '1' || chs[3] == '2')
					return null;
				res += chs[0];
				res += chs[1];
				res += chs[2];
				res += chs[3];
				res += "00000";
				res += chs[4];
				res += chs[5];
				break;
			case '4':
				res += chs[0];
				res += chs[1];
				res += chs[2];
				res += chs[3];
				res += chs[4];
				res += "00000";
				res += chs[5];
				break;
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				res += chs[0];
				res += chs[1];
				res += chs[2];
				res += chs[3];
				res += chs[4];
				res += chs[5];
				res += "0000";
				res += chs[6];
				break;
		}

		// A non-digit last character matches no case, so the empty string is returned.
		return res;
	}

    /**
     * One seven-byte pattern per digit value, indexed by that digit, used wherever the parity
     * string says B.
     */
    public static byte[][] bParityPatterns = {		{5, 1, 5, 5, 1, 1, 1}, {5, 1, 1, 5, 5, 1, 1}, {5, 5, 1, 1, 5, 1, 1},
													{5, 1, 5, 5, 5, 5, 1}, {5, 5, 1, 1, 1, 5, 1}, {5, 1, 1, 1, 5, 5, 1},
													{5, 5, 5, 5, 1, 5, 1}, {5, 5, 1, 5, 5, 5, 1}, {5, 5, 5, 1, 5, 5, 1},
													{5, 5, 1, 5, 1, 1, 1}};

}
