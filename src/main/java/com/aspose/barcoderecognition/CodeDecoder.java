package com.aspose.barcoderecognition;

/**
 * Decodes a 37-, 52- or 67-bar four-state string over F, A, D, T (bar values 0 to 3) into the
 * format control code, the 8-digit sorting code and, for 52 and 67 bars, the customer information.
 * Bars: start "13", format 2 digits and sorting code 8 digits at 2 bars each, customer information
 * at 3 bars per character (or one filler bar), 4 Reed-Solomon check symbols of 3 bars, stop "13".
 */
class CodeDecoder {
    /**
     * Customer information characters, 3 bars each: A-Z, a-z, 0-9, space, '#'.
     */
    private static String characterTable =
            "000001002010011012020021022100101102110111112120121122200201202210211212220221"
                    + "023030031032033103113123130131132133203213223230231232233303313323330331332333"
                    + "222300301302310311312320321322003013";

    private static String characters =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 #";

    /**
     * The character of each 3-bar value 16a + 4b + c.
     */
    private static char[] characterOf = new char[64];

    static {
        for (int k = 0; k < 64; ++k) {
            int a = characterTable.charAt(3 * k) - '0';
            int b = characterTable.charAt(3 * k + 1) - '0';
            int c = characterTable.charAt(3 * k + 2) - '0';
            characterOf[a * 16 + b * 4 + c] = characters.charAt(k);
        }
    }

    /**
     * Low four coefficients of the Reed-Solomon generator over GF(64); the leading one is 1.
     */
    private static int[] generator = {48, 17, 29, 30};

    /**
     * Returns null when the length, a bar letter, the start or stop bars, a digit pair or the
     * check symbols do not fit. inverted reads the symbol upside down: the order is reversed and A
     * and D are swapped.
     */
    static String decode(String bars, boolean inverted) {
        int n = bars.length();
        if (n != 37 && n != 52 && n != 67) {
            return null;
        }
        int[] v = new int[n];
        for (int i = 0; i < n; ++i) {
            int value = "FADT".indexOf(bars.charAt(inverted ? n - 1 - i : i));
            if (value < 0) {
                return null;
            }
            v[i] = (inverted && value > 0 && value < 3) ? 3 - value : value;
        }
        if (v[0] != 1 || v[1] != 3 || v[n - 2] != 1 || v[n - 1] != 3) {
            return null;
        }
        // The data symbols are the bars between the start bars and the check bars, 3 per symbol.
        int[] data = new int[(n - 16) / 3];
        for (int i = 0; i < data.length; ++i) {
            data[i] = v[2 + 3 * i] * 16 + v[3 + 3 * i] * 4 + v[4 + 3 * i];
        }
        int[] check = computeCheck(data);
        for (int i = 0; i < 4; ++i) {
            int at = n - 14 + 3 * i;
            if (check[i] != v[at] * 16 + v[at + 1] * 4 + v[at + 2]) {
                return null;
            }
        }
        StringBuffer text = new StringBuffer();
        // format control code and sorting code: 10 digits of 2 bars, "00" to "22" then "30"
        for (int i = 2; i < 22; i += 2) {
            int digit = v[i] * 3 + v[i + 1];
            if (v[i + 1] > 2 || digit > 9) {
                return null;
            }
            text.append((char) ('0' + digit));
        }
        // customer information, up to the filler bars of value 3 that pad it
        for (int i = 22; i + 3 <= n - 14 && !isFiller(v, i, n - 14); i += 3) {
            text.append(characterOf[v[i] * 16 + v[i + 1] * 4 + v[i + 2]]);
        }
        return text.toString();
    }

    /**
     * True when the decoded text starts with the 10 digits of format control code and sorting
     * code. null gives false.
     */
    static boolean hasDigitPrefix(String s) {
        if (s == null || s.length() < 10) {
            return false;
        }
        for (int i = 0; i < 10; ++i) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean isFiller(int[] v, int from, int to) {
        for (int i = from; i < to; ++i) {
            if (v[i] != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * The 4 check symbols of the data, highest degree first: the remainder of data * x^4 divided by
     * the generator.
     */
    private static int[] computeCheck(int[] data) {
        int[] x = new int[data.length + 4];
        for (int i = 0; i < data.length; ++i) {
            x[data.length + 3 - i] = data[i];
        }
        for (int i = data.length - 1; i >= 0; --i) {
            for (int j = 0; j < 4; ++j) {
                x[i + j] ^= multiply(generator[j], x[i + 4]);
            }
        }
        return new int[]{x[3], x[2], x[1], x[0]};
    }

    /**
     * Product in GF(64) with the field polynomial x^6 + x + 1 (67).
     */
    private static int multiply(int a, int b) {
        int product = 0;
        for (; b != 0; b >>= 1) {
            if ((b & 1) != 0) {
                product ^= a;
            }
            a <<= 1;
            if (a >= 64) {
                a ^= 67;
            }
        }
        return product;
    }
}
