/*
 * Encodes digit data into a bar byte buffer from per-digit wide and narrow patterns, framed by
 * start and stop guard bytes, with an optional check digit. encode strips non-digits from data,
 * computes a weighted check digit, concatenates the patterns into an n/w string and hands that
 * string to writeBars for conversion into bytes. The bars field doubles as a done flag, so only
 * the first encode call builds output.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Interleaved2Of5Barcode extends CheckDigitBarcode2 {
	public Interleaved2Of5Barcode(String data, Font font, Color foreground, boolean showText,
                                  int narrowBarWidth, int barHeight,
								 boolean calcCS,int wideBarWidth) {
	    super(data, font, foreground, showText, narrowBarWidth, barHeight,calcCS);
	    // A non-positive width leaves the inherited wideBarWidth in place.
	    if (wideBarWidth>0) {
	    	this.wideBarWidth = wideBarWidth;
		}
	}

    public void encode() {
        if (bars != null) {
            return;
        }

		bars = new ByteBuffer();

		int sum = 0;
		String encoded = "";

		keepDigitsOnly();
        int zeroConstant = '0';

		int l = data.length();
		for (int i=0; i<l; i++)
		{
			// Weights start at the rightmost digit and alternate 3, 1, 3, 1. For 1234 the sum is
			// 4*3 + 3 + 2*3 + 1 = 22.
			if (i % 2 == 0)
			{
				sum += 3 * (data.charAt(l - i - 1) - zeroConstant);
			}
			else
			{
				sum += (data.charAt(l - i - 1) - zeroConstant);
			}

			encoded += digitPatterns[data.charAt(i) - zeroConstant];
		}

		// The check digit is 10 minus the sum mod 10, or 0 when that remainder is 0; 22 leaves 2,
		// so the check digit is 8.
		int modulo = sum % 10;
		char ch = 0;
		if (modulo != 0)
		{
			ch = (char) ((10 - modulo) + zeroConstant);
		}
		else
		{
			ch = (char) zeroConstant;
		}

		// The check digit is always computed but is only encoded when enabled.
		if (checkDigitEnabled) {
			encoded += digitPatterns[ch - zeroConstant];
		}

		bars.write(startGuard);
		writeBars(encoded);
		bars.write(stopGuard);
    }

    protected void writeBars(String encoded) {
    	int l = encoded.length();
		for (int i = 0; i < l; i++) {
			// Even positions of the n/w string become byte 1 or 2 and odd positions byte 5 or 6;
			// any other character writes nothing.
			if (i % 2 == 0) {
				if (encoded.charAt(i) == 'n') {
					bars.writeByte((byte) 0x01);
				} else if (encoded.charAt(i) == 'w') {
					bars.writeByte((byte) 0x02);
				}
			} else {
				if (encoded.charAt(i) == 'n') {
					bars.writeByte((byte) 0x05);
				} else if (encoded.charAt(i) == 'w') {
					bars.writeByte((byte) 0x06);
				}
			}
		}
	}

    /**
     * Rewrites data in place, so later readers of data see the digits-only string.
     */
    protected void keepDigitsOnly() {
		String d = "";
		for (int i = 0; i < data.length(); i++) {
			char ch = data.charAt(i);
			if (ch >= '0' && ch <= '9') {
				d += ch;
			}
		}
		data = d;
	}

    static protected byte[] startGuard = {0x01, 0x01, 0x05, 0x01, 0x01, 0x05,
								0x01, 0x05};

    static protected byte[] stopGuard = {0x01, 0x01, 0x05, 0x01, 0x05, 0x01,
							   0x01, 0x05};

    static protected String[] digitPatterns =
										{"nnnnwnwnnn",
										 "wnnnnnnnwn",
								         "nnwnnnnnwn",
										 "wnwnnnnnnn",
										 "nnnnwnnnwn",
										 "wnnnwnnnnn",
										 "nnwnwnnnnn",
										 "nnnnnnwnwn",
								         "wnnnnnwnnn",
								         "nnwnnnwnnn"};
}
