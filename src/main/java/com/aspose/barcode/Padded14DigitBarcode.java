/*
 * Extends the interleaved 2 of 5 encoder so that the text is cut to its first 14 digits and padded
 * with zeros on the right. A positive density replaces the wide bar width.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Padded14DigitBarcode extends Interleaved2Of5 {

    public Padded14DigitBarcode(String codeText, Font textFont, Color textColor, boolean dispCode, int narrowBarWidth,
                                int barHeight, boolean needChecksum, int densityDPI) {
        super(codeText, textFont, textColor, dispCode, narrowBarWidth, barHeight, needChecksum, densityDPI);
        if (densityDPI > 0)
            wideBarWidth = densityDPI;
    }

    // keeps up to 14 digits and pads the text with zeros to 14 digits
    protected void stripNonDigits() {
        String temp = "";
        int k = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c < '0' || c > '9')
                continue;
            temp += c;
            k++;
            if (k >= 14) break;
        }
        // k counts the kept digits, so 12 digits add two zeros and 14 digits add none.
        while (true) {
            k++;
            if (k > 14) break;
            temp += '0';
        }
        data = temp;
    }

}
