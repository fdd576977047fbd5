package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * Postnet, and the base of Planet (NumericBarcode). Full bars are byte 1, short bars byte 4, which
 * BaseBarcode.drawBars draws guardHeight high at the bottom of the line.
 */
class NumericCheckBarcode extends CheckDigitBarcode2 {

    /**
     * A full frame bar and a space open the symbol; one full frame bar closes it.
     */
    static byte[] startPattern = {1, 5};
    static byte stopPattern = 1;

    /**
     * dpiX and dpiY are not used.
     */
    public NumericCheckBarcode(String codeText, Font textFont, Color textColor, boolean dispCode, int narrowBarWidth, int barHeight, int shortBarHeight, int dpiX, int dpiY) {
        super(codeText, textFont, textColor, dispCode, narrowBarWidth, barHeight, true);
        guardHeight = shortBarHeight;
    }

    /**
     * Keeps at most 11 digits (ZIP, ZIP+4 or delivery point) and skips other characters, then
     * appends the check digit that brings the digit sum to a multiple of 10.
     */
    public void encode() {
        if (bars != null)
            return;
        bars = new ByteBuffer();
        bars.write(startPattern);
        String valid = "";
        int checksum = 0;
        for (int i = 0, l = data.length(); i < l && valid.length() < 11; i++) {
            char c = data.charAt(i);
            if (c < '0' || c > '9')
                continue;
            valid += c;
            checksum += c - '0';
            bars.write(digitPatterns[c - '0']);
        }
        checksum = (10 - checksum % 10) % 10;
        data = valid;
        this.checksum = "" + checksum;
        bars.write(digitPatterns[checksum]);
        bars.writeByte(stopPattern);
    }

    /**
     * Two full bars and three short ones per digit, the complement of Planet's patterns.
     */
    private static byte[][] digitPatterns = {
            {1, 5, 1, 5, 4, 5, 4, 5, 4, 5},
            {4, 5, 4, 5, 4, 5, 1, 5, 1, 5},
            {4, 5, 4, 5, 1, 5, 4, 5, 1, 5},
            {4, 5, 4, 5, 1, 5, 1, 5, 4, 5},
            {4, 5, 1, 5, 4, 5, 4, 5, 1, 5},
            {4, 5, 1, 5, 4, 5, 1, 5, 4, 5},
            {4, 5, 1, 5, 1, 5, 4, 5, 4, 5},
            {1, 5, 4, 5, 4, 5, 4, 5, 1, 5},
            {1, 5, 4, 5, 4, 5, 1, 5, 4, 5},
            {1, 5, 4, 5, 1, 5, 4, 5, 4, 5},
    };
}
