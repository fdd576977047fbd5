package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Interleaved2Of5 extends CheckDigitBarcode2 {

    /**
     * 
     * Create a new Interleaved2of5 bar code.
     * 
     * @param data digits
     * @param wideModuleWidth width of a wide bar, used only if greater than zero
     */
    public Interleaved2Of5(String data, Font textFont, Color foreground, 
            boolean drawText, int moduleWidth, int height, boolean checkDigitEnabled, int wideModuleWidth) {
        
        super(data, textFont, foreground, drawText, moduleWidth, height, checkDigitEnabled);
        // Zero or a negative width leaves the wide bar width set by the superclass.
        if (wideModuleWidth > 0) {
            this.wideBarWidth = wideModuleWidth;
        }
    }

    /**
     * Encode this barcode.
     */
    public void encode() {
        // Encoding runs once. A non-null bars means it is already done.
        if (bars != null) {
            return;
        }
        bars = new ByteBuffer();
        stripNonDigits();

        // If we use the check digit we always need an odd number of digits, 
        // if not we always need an even number.
        
        if ((!checkDigitEnabled && (data.length() % 2 == 1))
                || (checkDigitEnabled && (data.length() % 2 == 0))) {
            // Digits are encoded in pairs, so data plus any check digit must be even in length. A
            // leading zero keeps the value, e.g. "123" with no check digit becomes "0123".
            data = "0" + data;
        }
        
        // Now convert the string into a pattern
        
        String pattern = "";
        String tmp_data = data;
        int tmp_len = data.length();
        
        // Do we need the check digit?
        
        if (checkDigitEnabled) {
            // Weight 3 goes on the rightmost digit and alternates 3, 1 leftwards. Example: "123"
            // gives 3*3 + 2 + 1*3 = 14, so the check digit is 10 - 4 = 6.
            int tmp = 0;
            for (int i=0; i < tmp_len; i++) {
                if ((i % 2) == 0) {
                    tmp += (data.charAt(tmp_len-i-1) - '0')*3;
                }
                else {
                    tmp += (data.charAt(tmp_len-i-1) - '0');
                }
            }
            tmp %= 10;
            char check_digit;
            if (tmp == 0) {
                check_digit = '0';
            }
            else {
                check_digit = (char) ('0' + (10 - tmp));
            }
            checksum = "" + check_digit;
            // The check digit is appended only to the encoded copy. data keeps the digits without
            // it.
            tmp_data += check_digit;
            tmp_len++;
        }
        
        for (int i=0; i < tmp_len; i += 2) {
            int tmp = (tmp_data.charAt(i) - '0')*10 + (tmp_data.charAt(i+1) - '0');
            // The first digit of each pair fills the even (bar) positions and the second fills the
            // odd (space) positions.
            for (int j=0; j<5; j++) {
                // We interleave the two digits!
                pattern += digitPatterns[tmp / 10].charAt(j);
                pattern += digitPatterns[tmp % 10].charAt(j);
            }
        }

        // Write the start pattern
            
        bars.write(startPattern);
        
        // Write the bars
        
        writeBars(pattern);

        // Write the end pattern

        bars.write(stopPattern);
    }
    
    /** Write the pattern to the bars array.
     * 
     * @param pattern string of 'n' (narrow) and 'w' (wide) elements; even
     * positions are bars (1 or 2), odd positions are spaces (5 or 6).
     */
    protected void writeBars(String pattern) {
        int pattern_len = pattern.length();
        for (int i=0; i < pattern_len; i++) {
            // Even positions are bars (1 narrow, 2 wide) and odd positions are spaces (5 narrow, 6
            // wide). Chars other than 'n' and 'w' write nothing.
            if ((i%2) == 0) {
                if (pattern.charAt(i) == 'n') {
                    bars.writeByte((byte)1);
                }
                else if (pattern.charAt(i) == 'w') {
                    bars.writeByte((byte)2);
                }
            }
            else {
                if (pattern.charAt(i) == 'n') {
                    bars.writeByte((byte)5);
                }
                else if (pattern.charAt(i) == 'w') {
                    bars.writeByte((byte)6);
                }
            }
        }       
    }
    
    /**
     * Strip the data of all non-digit characters.
     */
    protected void stripNonDigits() {
        // The result may be empty, and then encode() emits only the start and stop patterns.
        String str = "";
        int len = data.length();
        for (int i=0; i<len; i++) {
            char c = data.charAt(i);
            if (c >= '0' && c <= '9') {
                str += c;
            }
        }
        data = str;
    }
    
    /**
     * Each pattern has five elements with exactly two 'w'.
     */
    private static String[] digitPatterns = { "nnwwn", "wnnnw", "nwnnw",
            "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn" };

    /**
     * Start pattern for the interleaved 2 of 5 bar code: narrow bar,
     * narrow space, narrow bar, narrow space.
     */
    private static byte[] startPattern = { 1, 5, 1, 5 }; // nnnn

    /**
     * basic end pattern for the interleaved 2 of 5 bar code.
     */
    private static byte[] stopPattern = { 2, 5, 1 }; // wnn
}
