package com.aspose.barcode;

final class Base64Decoder {
    /**
     * Indexes 0 to 254 are covered. An entry of -1 marks a char outside the Base64 alphabet, which
     * isBase64Char() relies on; it treats chars past the table as outside too.
     */
    static private final byte[] decodeTable = new byte[255];
    static private final char[] encodeTable = new char[64];
    
    static {
        for (int i=0; i<255; i++) {
            decodeTable[i] = -1;
        }
        // 'A' to 'Z' map to 0 to 25, for example 'C' gives 2.
        for (int i='Z'; i>='A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i>='a'; i--) {
            // 'a' to 'z' map to 26 to 51, for example 'c' gives 28.
            decodeTable[i] = (byte) (i - 'a' + 26); 
        }
        for (int i = '9'; i>='0'; i--) {
            // '0' to '9' map to 52 to 61, for example '3' gives 55.
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        int i=0;
        for (i=0; i<26; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        int j = 0;
        for (i=26; i<52; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }
        for (i=52, j=0; i<62; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Returns true if <code>c</code> is a valid Base 64 encoded whitespace.
     */
    static boolean isWhiteSpace(char c) {
        return (c==' ' || c=='\r' || c=='\n' || c=='\t');
    }

    /**
     * Returns true if <code>c</code> is a valid Base 64 encoded character equivalent to '='
     */
    static boolean isPadding(char c) {
        return (c=='=');
    }

    /**
     * Returns true if <code>c</code> is a valid Base 64 encoded character (not whitespace,
     * nor padding).
     */
    static boolean isBase64Char(char c) {
        return (c < decodeTable.length && decodeTable[c] != -1);
    }

    /**
     * Returns a decoded representation of a Base64 encoded string. Returns null if the 
     * given string is not a valid encoding.
     */
    static byte[] decode(String base64) {
        if (base64 == null) {
            return null;
        }
        
        char[] chars = base64.toCharArray(); 
        
        // Whitespace is removed in place before the length check, so "TWFu\nTWFu" counts as 8
        // chars.
        int countStrippedChars = stripWhitespace(chars);
        // After stripping, the length must be a multiple of 4. Any other length is rejected with
        // null.
        if (countStrippedChars % 4 != 0) {
            return null;
        }
        
        int count = countStrippedChars / 4;
        // Empty or whitespace-only input decodes to an empty array, not null.
        if (count == 0) {
            return new byte[0];
        }
        
        byte by1 = 0;
        byte by2 = 0;
        byte by3 = 0;
        byte by4 = 0;
        
        byte[] output = null;
        int bytes = 0;
        int ndx = 0;
        int charCount = 0;
        
        // Sized for full groups, for example 8 chars give 6 bytes. It is replaced by a shorter
        // copy when the last group carries padding.
        output = new byte[count*3];
        // Every group except the last must be four alphabet chars. Padding is accepted only in the
        // final group.
        while (charCount < (count - 1)) {
            char c1 = chars[ndx++];
            char c2 = chars[ndx++];
            char c3 = chars[ndx++];
            char c4 = chars[ndx++];

            if (!isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3) || !isBase64Char(c4)) {
                return null;
            }
            
            by1 = decodeTable[c1];
            by2 = decodeTable[c2];
            by3 = decodeTable[c3];
            by4 = decodeTable[c4];
            
            // Example: "TWFu" gives 19, 22, 5, 46 and decodes to 77, 97, 110. The byte casts drop
            // bits shifted past 8, e.g. (5 << 6) | 46 = 366 becomes 110.
            output[bytes++] = (byte) ((by1 << 2) | (by2 >> 4));
            output[bytes++] = (byte) (((by2 & 0xf) << 4) | ((by3 >> 2) & 0xf));
            output[bytes++] = (byte) ((by3 << 6) | by4);
            charCount++;
        }
        
        char c1 = chars[ndx++];
        char c2 = chars[ndx++];
        if (!isBase64Char(c1) || !isBase64Char(c2)) {
            return null; // First two characters are required
        }
        
        byte b1 = decodeTable[c1];
        byte b2 = decodeTable[c2];
        c1 = chars[ndx++];
        c2 = chars[ndx++];

        if (isBase64Char(c1) && isBase64Char(c2)) {
            byte b3 = decodeTable[c1];
            byte b4 = decodeTable[c2];
            output[bytes++] = (byte) ((b1 << 2) | (b2 >> 4));
            output[bytes++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            output[bytes++] = (byte) ((b3 << 6) | b4);
            return output;
        }
        else if (isPadding(c1) && isPadding(c2)) {
            // "xx==" yields one byte. The second char's low four bits carry no data and must be
            // zero.
            if ((b2 & 15) != 0) {
                return null;
            }
            // One byte for the last group, e.g. 8 chars ending in "==" give 3 + 1 = 4 bytes.
            byte[] output2 = new byte[(count-1)*3 + 1];
            System.arraycopy(output, 0, output2, 0, (count-1)*3);
            output2[bytes] = (byte) ((b1 << 2) | (b2 >> 4));
            return output2;            
        }
        else if (isBase64Char(c1) && isPadding(c2)) {
            byte b3 = decodeTable[c1];
            // "xxx=" yields two bytes. The third char's low two bits carry no data and must be
            // zero.
            if ((b3 & 3) != 0) {
                return null;
            }
            byte[] output2 = new byte[(count-1)*3 + 2];
            System.arraycopy(output, 0, output2, 0, (count-1)*3);
            output2[bytes++] = (byte) ((b1 << 2) | (b2 >> 4));
            output2[bytes] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            return output2;            
        }
        else {
            // Any other final pair, such as "=x" or a char outside the alphabet, is rejected.
            return null;
        }
    }
    
    /**
     *  Modifies the original array to omit all whitespace contained therein.
     *  The supplied array will have the non-whitespace characters at its
     *  beginning. For efficiency there is no defensive copy. Returns the
     *  number of non-whitespace characters.
     */
    static int stripWhitespace(char[] ba) {
        // A null array counts as zero characters.
        if (ba == null) {
            return 0;
        }
        int ndx = 0;
        int len = ba.length; 
        for (int i=0; i < len; i++) {
            if (!isWhiteSpace(ba[i])) {
                // Kept chars are compacted to the front in order. Slots past the returned count
                // keep their old contents.
                ba[ndx++] = ba[i];
            }
        }
        return ndx;
    }

}
