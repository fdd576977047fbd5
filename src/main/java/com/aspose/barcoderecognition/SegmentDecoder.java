/*
 * Rewrites a Code 128 symbol-value string into readable text in place, starting from the code set
 * given by prefixChar and switching sets on the latch and shift values it meets. Values under 0x60
 * go through decodeChar for the current mode; higher values are passed through, act as switches,
 * or are dropped. Any value from 0x67 upward that is not caught by the numeric branch appends
 * nothing.
 */
package com.aspose.barcoderecognition;

class SegmentDecoder
{
    /**
     * Mode comes from prefixChar: 103, 104 and 105 give modes 1, 2 and 3, and anything else
     * returns false with the text untouched. The last text char is never decoded, and the text is
     * replaced only if something was appended.
     */
    static boolean decode(RecognizedSymbol csp)
    {
        char[] c = new char[csp.getText().length()];
        for (int i = 0; i < c.length; i++)
        {
            c[i] = csp.getText().charAt(i);
        }
        int iMode = csp.prefixChar - 103 + 1;
        int i = 0;
        if (iMode > MODE_NUMERIC || iMode < MODE_UPPER)
        {
            return false;
        }

        StringBuffer chars = new StringBuffer();
        for (int iCurrent = 0; iCurrent < c.length - 1; iCurrent++)
        {
            char curCode = c[iCurrent];
            // Example: in upper mode 33 becomes 'A' and 65 becomes char 1; in lower mode 65
            // becomes 'a'.
            if (curCode < 0x60)
            {
                chars.append(decodeChar(curCode, iMode));
            }
            else
            {
                // In numeric mode 0x60 to 0x63 are emitted as the numbers 96 to 99, so 0x63 there
                // never acts as a switch.
                if (iMode == MODE_NUMERIC && curCode < 0x64)
                {
                    chars.append((int) curCode);
                }
                else if (curCode == SHIFT_CHAR || curCode == LATCH_CHAR || curCode == LATCH_CHAR_F)
                {
                    // Reached for 0x60 and 0x61 only outside numeric mode; all three values are
                    // appended as raw chars.
                    chars.append(curCode);
                }
                else if (curCode == (char) 0x62 && iCurrent + 1 < c.length - 1) //SHIFT
                {
                    // Reached only in upper or lower mode, because numeric mode catches 0x62
                    // first. The next value is decoded once in the opposite mode without changing
                    // iMode; a shift with no decodable value after it appends nothing.
                    iCurrent++;
                    curCode = c[iCurrent];
                    chars.append(decodeChar(curCode, iMode == MODE_UPPER ? MODE_LOWER : MODE_UPPER));
                }
                else if (curCode == (char) 0x63) //Code C
                {
                    iMode = MODE_NUMERIC;
                }
                else if (curCode == (char) 0x64)
                { //Code B
                    // 0x64 in lower mode and 0x65 in upper mode are appended as raw chars instead
                    // of switching mode.
                    if (iMode == MODE_LOWER)
                        chars.append(curCode);
                    else
                        iMode = MODE_LOWER;
                }
                else if (curCode == (char) 0x65)
                { //Code A
                    if (iMode == MODE_UPPER)
                        chars.append(curCode);
                    else
                        iMode = MODE_UPPER;
                }
            }
        }

        if (chars.length() > 0)
            csp.setText(chars.toString());

        return true;
    }

    /**
     * Returns an Object so append can take a Character, a zero-padded String or an Integer; in
     * numeric mode 7 gives "07" and 42 gives 42.
     */
    private static Object decodeChar(char c, int mode)
    {
        if (mode == MODE_UPPER)
        {
            if (c <= 63)
                return new Character((char) (c + 32));
            else
                return new Character((char) (c - 64));
        }
        else if (mode == MODE_LOWER)
            return new Character((char) (c + 32));
        else if(c < 10)
            return "0"+(int)c;
        return new Integer((int)c);
    }

    /**
     * These equal prefixChar - 102, so decode's range check depends on UPPER being the lowest mode
     * and NUMERIC the highest.
     */
    private static int MODE_UPPER = 1;
    private static int MODE_LOWER = 2;
    private static int MODE_NUMERIC = 3;

    private static char SHIFT_CHAR = 0x60;
    private static char LATCH_CHAR = 0x61;
    private static char LATCH_CHAR_F = 0x66;
}
