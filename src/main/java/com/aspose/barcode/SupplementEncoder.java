/*
 * Encodes a 2- or 5-digit add-on into a ByteBuffer of pattern bytes: a start guard, then each
 * digit's 7-byte pattern, with a 2-byte separator between digits. A per-input row of parity flags
 * picks, digit by digit, which of two pattern sets to use; the row comes from the value mod 4 for
 * two digits and from a weighted checksum for five.
 */
package com.aspose.barcode;

class SupplementEncoder {

    private static final int[][] parityPatterns2 = {
        { 1, 1 }, { 1, 0 }, { 0, 1 }, { 0, 0 }
    };
    private static final int[][] parityPatterns5 = {
        { 0, 0, 1, 1, 1 }, { 0, 1, 0, 1, 1 }, { 0, 1, 1, 0, 1 },
        { 0, 1, 1, 1, 0 }, { 1, 0, 0, 1, 1 }, { 1, 1, 0, 0, 1 },
        { 1, 1, 1, 0, 0 }, { 1, 0, 1, 0, 1 }, { 1, 0, 1, 1, 0 },
        { 1, 1, 0, 1, 0 }
    };

    /**
     * Example: "12" gives 12 % 4 = 0, which selects row {1, 1}.
     */
    private static int parityIndex(String candidates) {
        return Integer.parseInt(candidates) % 4;
    }

    private static int checksum(String candidates) {
        int sum = 0;
        int mul;
        int i;
        for (i = 0; i < candidates.length(); i++) {
            // Weights alternate, 3 for even positions and 9 for odd ones: "12345" gives
            // 3+18+9+36+15 = 81, so row 1.
            mul = ((i % 2 * 6) + 3);
            sum += (candidates.charAt(i) - 48) * mul;
        }
        return sum % 10;
    }

    // digit patterns for the two parity sets, indexed by parity then digit
    private static byte[][][] digitPatterns = {
      { { 5, 1, 5, 5, 1, 1, 1, },
        { 5, 1, 1, 5, 5, 1, 1, },
        { 5, 5, 1, 1, 5, 1, 1, },
        { 5, 1, 5, 5, 5, 5, 1, },
        { 5, 5, 1, 1, 1, 5, 1, },
        { 5, 1, 1, 1, 5, 5, 1, },
        { 5, 5, 5, 5, 1, 5, 1, },
        { 5, 5, 1, 5, 5, 5, 1, },
        { 5, 5, 5, 1, 5, 5, 1, },
        { 5, 5, 1, 5, 1, 1, 1, } },
      { { 5, 5, 5, 1, 1, 5, 1, },
        { 5, 5, 1, 1, 5, 5, 1, },
        { 5, 5, 1, 5, 5, 1, 1, },
        { 5, 1, 1, 1, 1, 5, 1, },
        { 5, 1, 5, 5, 5, 1, 1, },
        { 5, 1, 1, 5, 5, 5, 1, },
        { 5, 1, 5, 1, 1, 1, 1, },
        { 5, 1, 1, 1, 5, 1, 1, },
        { 5, 1, 1, 5, 1, 1, 1, },
        { 5, 5, 5, 1, 5, 1, 1, } }
    };
    private static final byte[] startGuard = { 1, 5, 1, 1 };
    private static final byte[] separatorGuard = { 5, 1 };

    public static ByteBuffer encode(String isbn) {
        int isbnSize = isbn.length();
        int patternsRow;
        int i;

        ByteBuffer bits = new ByteBuffer();

        bits.write(startGuard);
        // Any length other than 2 takes the five-digit branch; the output is 4+7+2+7 = 20 bytes
        // for two digits and 4+5·7+4·2 = 47 for five.
        if (isbnSize == 2) {
            patternsRow = parityIndex(isbn);
            int[][] parity = parityPatterns2;
            for (i = 0; i < isbnSize; i++) {
                // charAt(i) - 48 turns an ASCII digit into its value.
                bits.write(digitPatterns[parity[patternsRow][i]][isbn.charAt(i) - 48]);
                if (i < isbnSize - 1) {                    
                    bits.write(separatorGuard);
                }
            }
        }
        else {
            patternsRow = checksum(isbn);
            int[][] parity = parityPatterns5;
            for (i = 0; i < isbnSize; i++) {
                bits.write(digitPatterns[parity[patternsRow][i]][isbn.charAt(i) - 48]);
                if (i < isbnSize - 1) {
                    bits.write(separatorGuard);
                }
            }
        }

        return bits;
    }

}
