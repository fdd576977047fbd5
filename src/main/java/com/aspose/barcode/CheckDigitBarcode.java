/*
 * Turns the text into bar-width patterns. encode keeps only digits and '-', writes one pattern per
 * kept character between a start pattern and a stop pattern, and, when check digits are on, adds
 * one or two mod-11 check characters from computeCheckDigits. charToIndex and indexToChar map
 * between characters and the values 0 to 10, which serve both as pattern rows and in the check
 * sums.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class CheckDigitBarcode extends CheckDigitBarcode2 {

    CheckDigitBarcode(String codeText, Font textFont, Color textColor, boolean dispCode, int narrowBarWidth,
                      int barHeight, boolean needChecksum) {
        super(codeText, textFont, textColor, dispCode, narrowBarWidth, barHeight, needChecksum);
    }

    void encode() {
        // Encoding runs once; later calls keep the existing bars.
        if (bars != null)
            return;
        bars = new ByteBuffer();
        bars.write(codePatterns[11]);
        String valid = "";
        int length = data.length();
        for (int i = 0; i < length; i++) {
            char ch = data.charAt(i);
            int k = charToIndex(ch);
            if (k < 0)
                continue;
            valid += ch;
            bars.write(codePatterns[k]);
        }
        // From here on, data holds only the characters that were encoded, and the check digits are
        // computed over this same filtered text.
        data = valid;

        if (checkDigitEnabled) {
            checksum = computeCheckDigits(valid);
            for (int i = 0; i < checksum.length(); i++) {
                int k = charToIndex(checksum.charAt(i));
                bars.write(codePatterns[k]);
            }
        }
        bars.write(codePatterns[11]);
    }

    /**
     * Weights run from 1 on the last character up toward the first, and the sum is taken mod 11,
     * where 10 prints as '-'. For example, "12" gives 2*1 + 1*2 = 4, which prints '4'. From 10
     * characters on, a second check character is added over the text and the first check. The
     * weights restart at 1 after 10 for the first check and after 9 for the second.
     */
    private String computeCheckDigits(String str) {
        String result = "";
        int s1 = 0;
        int s2 = 0;
        for (int i = str.length() - 1; i >= 0; i--) {
            int k = charToIndex(str.charAt(i));
            s1 += k * ((str.length() - i - 1) % 10 + 1);
            s2 += k * ((str.length() - i) % 9 + 1);
        }
        char ck1 = indexToChar((short) (s1 % 11));
        result += ck1;
        if (str.length() >= 10) {
            // The first check character enters the second sum with weight 1, which is why the
            // text's weights in s2 begin at 2.
            s2 += s1 % 11;
            char ck2 = indexToChar((short) (s2 % 11));
            result += ck2;
        }
        return result;
    }

    /**
     * Returns -1 for any character other than a digit or '-', and encode uses that to skip the
     * character.
     */
    private int charToIndex(char c) {
        int k = -1;
        if (c >= '0' && c <= '9')
            k = (short) c - (short) '0';
        else if (c == '-')
            k = 10;
        return k;
    }

    private static char indexToChar(short k) {
        char c = ' ';
        if (k < 10)
            c = (char) ('0' + k);
        else if (k == 10)
            c = '-';
        return c;
    }

    /**
     * Rows 0 to 9 encode the digits, row 10 encodes '-', and row 11 is written at both ends.
     */
    private static byte[][] codePatterns = {
            {1, 5, 1, 5, 1, 1, 5},
            {1, 1, 5, 1, 5, 1, 1, 5},
            {1, 5, 5, 1, 5, 1, 1, 5},
            {1, 1, 5, 5, 1, 5, 1, 5},
            {1, 5, 1, 1, 5, 1, 1, 5},
            {1, 1, 5, 1, 1, 5, 1, 5},
            {1, 5, 5, 1, 1, 5, 1, 5},
            {1, 5, 1, 5, 5, 1, 1, 5},
            {1, 1, 5, 1, 5, 5, 1, 5},
            {1, 1, 5, 1, 5, 1, 5},
            {1, 5, 1, 1, 5, 1, 5},
            {1, 5, 1, 1, 5, 5, 1, 5},
    };
}
