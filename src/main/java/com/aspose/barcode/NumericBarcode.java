/*
 * Encodes the digits of the text into bar-width patterns between a start pattern and a stop
 * pattern. It keeps at most 13 digits and adds one mod-10 check digit, storing both its pattern
 * and its text.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class NumericBarcode extends NumericCheckBarcode {

    public NumericBarcode(String codeText, Font textFont, Color textColor, boolean dispCode, int narrowBarWidth, int barHeight, int xDimensionDPI, int barLengthDPI, int resolution) {
        super(codeText, textFont, textColor, dispCode, narrowBarWidth, barHeight, xDimensionDPI, barLengthDPI, resolution);
    }

    public void encode() {
        if (bars != null)
            return;
        bars = new ByteBuffer();
        bars.write(startPattern);
        String valid = "";
        int checksum = 0;
        int length = 0;
        for (int i = 0, l = data.length(); i < l; i++) {
            char c = data.charAt(i);
            if (c < '0' || c > '9')
                continue;
            valid += c;
            int k = c - '0';
            checksum += k;
            bars.write(digitPatterns[k]);
            length++;
            // Digits after the thirteenth are dropped from both the bars and data.
            if (length >= 13) break;
        }
        // The check digit makes the digit sum a multiple of 10: for "123" the sum 6 gives 4, and a
        // sum of 20 gives 0 rather than 10.
        checksum = (10 - checksum % 10) % 10;
        data = valid;
        this.checksum = "" + checksum;
        bars.write(digitPatterns[checksum]);
        bars.writeByte(stopPattern);
    }

    private static byte[][] digitPatterns = {
            {4, 5, 4, 5, 1, 5, 1, 5, 1, 5},
            {1, 5, 1, 5, 1, 5, 4, 5, 4, 5},
            {1, 5, 1, 5, 4, 5, 1, 5, 4, 5},
            {1, 5, 1, 5, 4, 5, 4, 5, 1, 5},
            {1, 5, 4, 5, 1, 5, 1, 5, 4, 5},
            {1, 5, 4, 5, 1, 5, 4, 5, 1, 5},
            {1, 5, 4, 5, 4, 5, 1, 5, 1, 5},
            {4, 5, 1, 5, 1, 5, 1, 5, 4, 5},
            {4, 5, 1, 5, 1, 5, 4, 5, 1, 5},
            {4, 5, 1, 5, 4, 5, 1, 5, 1, 5},
    };
}
