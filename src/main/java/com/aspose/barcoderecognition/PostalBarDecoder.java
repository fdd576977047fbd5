/*
 * Turns a 65-character bar string of the letters T, F, A and D into a digit string. A static
 * initializer builds one table of every 13-bit value with five set bits and one with two, and
 * keeps a flat encoding table. decodeBars maps each bar position into one of ten 13-bit characters
 * and looks each character up in those tables. It then combines the indices as a mixed-radix
 * number and splits that number into digits. decode checks the length, optionally reads the string
 * backwards, and falls back to the raw string when decoding throws; isValidLength accepts exactly
 * the lengths decodeBars returns.
 */
package com.aspose.barcoderecognition;

import java.math.BigInteger;

class PostalBarDecoder {
    /**
     * Holds the 78 values with two set bits; indexOfTableValue maps them to 1287 to 1364, after
     * the 1287 five-set-bit values in combinationTable.
     */
    private static int[] smallCombinationTable = new int[78];
    private static int[] combinationTable = new int[1287];
    /**
     * Read in groups of five: for bar position j, entries j*5+1 to j*5+4 give a letter and slot
     * for the position's space bit, then a letter and slot for its bar bit; entry j*5 is never
     * read.
     */
    private static String[] encodingTable;

    static {
        // Both tables are filled once, when the class is loaded, so every later decode sees them
        // complete.
        fillCombinations(combinationTable, 5, 1287);
        fillCombinations(smallCombinationTable, 2, 78);
        String[] table = {"1", "H", "2", "E", "3", "2", "B", "10", "A", "0", "3", "J", "12", "C", "8", "4", "F", "5", "G", "11", "5", "I", "9", "D", "1", "6", "A", "1", "F", "12", "7", "C", "5", "B", "8", "8", "E", "4", "J", "11", "9", "G", "3", "I", "10", "10", "D", "9", "H", "6", "11", "F", "11", "B", "4", "12", "I", "5", "C", "12", "13", "J", "10", "A", "2", "14", "H", "1", "G", "7", "15", "D", "6", "E", "9", "16", "A", "3", "I", "6", "17", "G", "4", "C", "7", "18", "B", "1", "J", "9", "19", "H", "10", "F", "2", "20", "E", "0", "D", "8", "21", "G", "2", "A", "4", "22", "I", "11", "B", "0", "23", "J", "8", "D", "12", "24", "C", "6", "H", "7", "25", "F", "1", "E", "10", "26", "B", "12", "G", "9", "27", "H", "3", "I", "0", "28", "F", "8", "J", "7", "29", "E", "6", "C", "10", "30", "D", "4", "A", "5", "31", "I", "4", "F", "7", "32", "H", "11", "B", "9", "33", "G", "0", "J", "6", "34", "A", "6", "E", "8", "35", "C", "1", "D", "2", "36", "F", "9", "I", "12", "37", "E", "11", "G", "1", "38", "J", "5", "H", "4", "39", "D", "3", "B", "2", "40", "A", "7", "C", "0", "41", "B", "3", "E", "1", "42", "G", "10", "D", "5", "43", "I", "7", "J", "4", "44", "C", "11", "F", "6", "45", "A", "8", "H", "12", "46", "E", "2", "I", "1", "47", "F", "10", "D", "0", "48", "J", "3", "A", "9", "49", "G", "5", "C", "4", "50", "H", "8", "B", "7", "51", "F", "0", "E", "5", "52", "C", "3", "A", "10", "53", "G", "12", "J", "2", "54", "D", "11", "B", "6", "55", "I", "8", "H", "9", "56", "F", "4", "A", "11", "57", "B", "5", "C", "2", "58", "J", "1", "E", "12", "59", "I", "3", "G", "6", "60", "H", "0", "D", "7", "61", "E", "7", "H", "5", "62", "A", "12", "B", "11", "63", "C", "9", "J", "0", "64", "G", "8", "F", "3", "65", "D", "10", "I", "2"};
        encodingTable = table;
    }

    // Fills the table with all 13-bit values having the given number of set bits:
    // value/reversed pairs from the front, bit-symmetric values from the back.
    private static boolean fillCombinations(int[] targetTable, int numbers, int length) {
        // startIndex fills from the front and endIndex from the back; the result is true only when
        // the two meet exactly, that is when length equals the number of matching values.
        int startIndex = 0;
        int endIndex = length - 1;
        for (int i = 0; i < 8192; ++i) {
            int count = 0;
            for (int a = 0; a < 13; ++a) {
                if ((i & 1 << a) == 0) continue;
                ++count;
            }
            if (count != numbers) continue;
            // reverseBits reverses 16 bits, so shifting right by three leaves the 13-bit mirror.
            // With two set bits, i = 3 mirrors to 6144, so 3 and 6144 go in as a pair, while 4097
            // (bits 0 and 12) mirrors to itself and goes at the back.
            int revbin = PostalBarDecoder.reverseBits(i) >> 3;
            boolean selfRev = i == revbin;
            // When revbin < i, the pair was already stored while visiting revbin, so i is skipped
            // to avoid duplicates.
            if (revbin >= i) {
                if (selfRev) {
                    targetTable[endIndex] = i;
                    --endIndex;
                    continue;
                }
                targetTable[startIndex] = i;
                targetTable[++startIndex] = revbin;
                ++startIndex;
            }
        }
        return startIndex == endIndex + 1;
    }

    /**
     * Reverses the low 16 bits of a; higher bits are dropped.
     */
    private static int reverseBits(int a) {
        int b = 0;
        for (int i = 0; i < 16; ++i) {
            b = b << 1 | a & 1;
            a >>= 1;
        }
        return b;
    }

    static String decode(String in_code, boolean reverse) {
        if (in_code.length() != 65) {
            return null;
        }
        String barcode = in_code;
        // The string is reversed and A and D are exchanged, while T and F keep their letters; in
        // decodeBars this swaps the bar and space bits of the A and D positions.
        if (reverse) {
            StringBuffer buf = new StringBuffer(barcode.length());
            for (int i = barcode.length() - 1; i >= 0; --i) {
                if (barcode.charAt(i) == 'D') {
                    buf.append('A');
                    continue;
                }
                if (barcode.charAt(i) == 'A') {
                    buf.append('D');
                    continue;
                }
                buf.append(barcode.charAt(i));
            }
            barcode = buf.toString();
        }
        // Any exception, including BarcodeException for a bad letter or an unmatched character,
        // leaves the 65-character bar string (reversed if requested), so the result is non-null
        // and isValidLength tells failure apart.
        try {
            barcode = PostalBarDecoder.decodeBars(barcode);
        }
        catch (Exception e) {
            // on failure the bar string itself is returned
        }
        return barcode;
    }

    /**
     * A 20-digit group plus a postal part of 0, 5, 9 or 11 digits gives exactly these lengths;
     * null and the 65-character fallback of decode both fail.
     */
    static boolean isValidLength(String code) {
        if (code != null && (code.length() == 20 || code.length() == 25 || code.length() == 29 || code.length() == 31)) {
            return true;
        }
        return false;
    }

    /**
     * Needs at least 65 characters and throws BarcodeException for a letter other than T, F, A or
     * D, for a character matching neither or both table forms, or for a leading value above K2.
     */
    static String decodeBars(String code) {
        int i;
        String postalCode;
        BigInteger accum;
        int[] bar = new int[65];
        int[] space = new int[65];
        // The case labels are character codes: 84 'T' clears both bits, 70 'F' sets both, 65 'A'
        // sets only the bar bit and 68 'D' sets only the space bit.
        for (int pos = 0; pos < 65; ++pos) {
            switch (code.charAt(pos)) {
                case 84: {
                    bar[pos] = 0;
                    space[pos] = 0;
                    break;
                }
                case 70: {
                    bar[pos] = 1;
                    space[pos] = 1;
                    break;
                }
                case 65: {
                    bar[pos] = 1;
                    space[pos] = 0;
                    break;
                }
                case 68: {
                    bar[pos] = 0;
                    space[pos] = 1;
                    break;
                }
                default: {
                    throw new BarcodeException();
                }
            }
        }
        String[][] tableLookup = new String[65][];
        for (int j = 0; j < tableLookup.length; ++j) {
            tableLookup[j] = new String[]{PostalBarDecoder.encodingTable[j * 5 + 1], PostalBarDecoder.encodingTable[j * 5 + 2], PostalBarDecoder.encodingTable[j * 5 + 3], PostalBarDecoder.encodingTable[j * 5 + 4]};
        }
        int[][] charSeq = new int[10][];
        for (int ch = 0; ch < 10; ++ch) {
            charSeq[ch] = new int[13];
        }
        // For position n, the first letter/slot pair stores -(n+1) and the second stores n+1. The
        // sign later selects the space or bar bit, and the magnitude minus one gives the position;
        // letters are offset from 'A' to index characters 0 to 9.
        for (int n = 0; n < tableLookup.length; ++n) {
            String[] c = tableLookup[n];
            int index_c1 = c[0].charAt(0) - 65;
            int index_p1 = Integer.parseInt(c[1]);
            charSeq[index_c1][index_p1] = - (n + 1);
            int index_c2 = c[2].charAt(0) - 65;
            int index_p2 = Integer.parseInt(c[3]);
            charSeq[index_c2][index_p2] = n + 1;
        }
        String[] strBar = new String[10];
        String[] strSpace = new String[10];
        int[] iBar = new int[10];
        int[] iSpace = new int[10];
        int[] indBar = new int[10];
        int[] indSpace = new int[10];
        for (int n = 0; n < 10; ++n) {
            strBar[n] = "";
            strSpace[n] = "";
            int[] chars = charSeq[n];
            // Each bit is prepended, so slot 12 becomes the most significant of the 13 bits;
            // strBar collects the bits as read and strSpace their complements, and both are parsed
            // base 2.
            for (int slot = 0; slot < chars.length; ++slot) {
                int entry = chars[slot];
                if (entry > 0) {
                    strBar[n] = bar[entry - 1] + strBar[n];
                    strSpace[n] = (1 & ~ bar[entry - 1]) + strSpace[n];
                    continue;
                }
                strBar[n] = space[- entry - 1] + strBar[n];
                strSpace[n] = (1 & ~ space[- entry - 1]) + strSpace[n];
            }
            iBar[n] = Integer.parseInt(strBar[n], 2);
            iSpace[n] = Integer.parseInt(strSpace[n], 2);
            indBar[n] = PostalBarDecoder.indexOfTableValue(iBar[n]);
            indSpace[n] = PostalBarDecoder.indexOfTableValue(iSpace[n]);
        }
        String b = "";
        int[] ic = new int[10];
        // Each character must match a table value in exactly one form, as read or complemented; no
        // match or two matches throws, so ic[i] ends up as an index from 0 to 1364.
        for (i = 0; i < indBar.length; ++i) {
            int ind_b = indBar[i];
            int ind_s = indSpace[i];
            if (ind_b == -1 && ind_s == -1) {
                throw new BarcodeException();
            }
            if (ind_b > -1 && ind_s > -1) {
                throw new BarcodeException();
            }
            if (ind_b > -1) {
                ic[i] = ind_b;
                b = "0" + b;
                continue;
            }
            ic[i] = ind_s;
            b = "1" + b;
        }
        if (ic[0] >= 659) {
            b = "1" + b;
            ic[0] = ic[0] - 659;
        }
        if (ic[9] % 2 == 0) {
            b = "0" + b;
            ic[9] = ic[9] / 2;
        }
        accum = new BigInteger("0");
        accum = new BigInteger("0");
        // Builds a mixed-radix number: ic[0] to ic[7] are base-1365 digits, then the total plus
        // ic[8] is scaled by 636 and ic[9] is added. With only ic[8] = 1 the result is 636; with
        // all others zero it is just ic[9].
        for (i = 0; i < 8; ++i) {
            accum = accum.add(new BigInteger("" + ic[i])).multiply(new BigInteger("1365"));
        }
        accum = accum.add(new BigInteger("" + ic[8])).multiply(new BigInteger("636"));
        accum = accum.add(new BigInteger("" + ic[9]));
        String digits = accum.toString(10);
        // Padded to 19 digits: with no routing code and tracking digits "00" the value is shorter.
        while (digits.length() < 19) {
            digits = "0" + digits;
        }
        // The last 18 digits are kept as they are, and the leading digits form numPart. One base-5
        // digit and then one base-10 digit are taken from numPart and prepended, so group always
        // has 20 characters. For numPart 1234: 1234 mod 5 = 4, then 246 mod 10 = 6, so group
        // starts "64" and 24 is left.
        String strRest = digits.substring(digits.length() - 18);
        String strNumPart = digits.substring(0, digits.length() - 18);
        BigInteger numPart = new BigInteger(strNumPart);
        String lastDigit = "" + numPart.mod(new BigInteger("5"));
        String group = lastDigit + strRest;
        numPart = numPart.divide(new BigInteger("5"));
        lastDigit = "" + numPart.mod(new BigInteger("10"));
        group = lastDigit + group;
        numPart = numPart.divide(new BigInteger("10"));
        long K2 = 101000100000L;
        long K3 = 1000100000L;
        long K4 = 100000L;
        // The remaining value sets the postal part: above K3 an 11-digit code minus K3+1, above K4
        // a 9-digit code minus 100001, above 0 a 5-digit code minus 1, and for 0 none. In the
        // example, 24 gives "00023". Above K2 the code would need 12 digits, so such values throw.
        if (numPart.compareTo(new BigInteger("" + K2)) == 1) {
            throw new BarcodeException("Wrong rounting code!");
        }
        if (numPart.compareTo(new BigInteger("" + K3)) == 1) {
            postalCode = numPart.subtract(new BigInteger("" + (K3 + 1L))).toString();
            while (postalCode.length() < 11) {
                postalCode = "0" + postalCode;
            }
        } else if (numPart.compareTo(new BigInteger("" + K4)) == 1) {
            postalCode = numPart.subtract(new BigInteger("100001")).toString();
            while (postalCode.length() < 9) {
                postalCode = "0" + postalCode;
            }
        } else if (numPart.compareTo(new BigInteger("0")) == 1) {
            postalCode = numPart.subtract(new BigInteger("1")).toString();
            while (postalCode.length() < 5) {
                postalCode = "0" + postalCode;
            }
        } else {
            postalCode = "";
        }
        postalCode = group + postalCode;
        return postalCode;
    }

    /**
     * Returns -1 for no match; each lookup is a linear scan, and no value can be in both tables
     * since their set-bit counts differ.
     */
    private static int indexOfTableValue(int x) {
        int i;
        for (i = 0; i < smallCombinationTable.length; ++i) {
            if (x != smallCombinationTable[i]) continue;
            return 1287 + i;
        }
        for (i = 0; i < combinationTable.length; ++i) {
            if (x != combinationTable[i]) continue;
            return i;
        }
        return - 1;
    }
}
