package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * EAN-14: quietZone (13) data digits and their GS1 check digit as plain Code 128, without FNC1,
 * so the symbol reads back as the 14 digits (the recognition side's EAN-14 reader keeps Code 128
 * results of exactly 14 chars).
 */
class Ean14Barcode extends Ean128Barcode {

    /**
     * The number of data digits before the check digit.
     */
    protected int quietZone = 13;

    public Ean14Barcode(String codeText
        , Font codeTextFont
        , Color codeTextColor
        , boolean codeTextVisible
        , int xDimension
        , int barHeight)
    {
        super(codeText, codeTextFont, codeTextColor, codeTextVisible, xDimension, barHeight);
    }

    /**
     * Keeps the first quietZone digits, pads them on the left with '0' and appends the GS1 check
     * digit: "1234567890123" gives "12345678901231".
     */
    String symbolText(String text) {
        String digits = "";
        for (int i = 0; i < text.length() && digits.length() < quietZone; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits += c;
            }
        }
        while (digits.length() < quietZone) {
            digits = '0' + digits;
        }
        return digits + UpcA.computeChecksum(digits);
    }

}
