package com.aspose.barcode;

import com.google.zxing.pdf417.PDF417Common;

/**
 * Tables for Pdf417Encoder2. The bar patterns come from zxing's PDF417 symbol table and the
 * Reed-Solomon factors are computed, both once at class load.
 */
class Pdf417Tables {

    /**
     * Cluster 0, 3 and 6 (index 0..2), then codeword 0..928: the 17-module pattern, first module
     * in bit 16, 1 = bar.
     */
    static final int[][] clusterPatterns = new int[3][929];

    /**
     * Level s (0..8): the 2 << s low coefficients of g(x) = (x - 3)(x - 3^2)...(x - 3^(2 << s))
     * mod 929, entry j for x^j. For level 0 that is {27, 917}.
     */
    static final int[][] errorCorrectionFactors = new int[9][];

    static {
        // The cluster of a pattern is (b1 - b2 + b3 - b4 + 9) mod 9 over its four bar widths.
        for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; i++) {
            int symbol = PDF417Common.SYMBOL_TABLE[i];
            int[] widths = new int[8];
            int element = 0;
            for (int bit = 16; bit >= 0; bit--) {
                if (bit < 16 && ((symbol >> bit) & 1) != ((symbol >> (bit + 1)) & 1)) {
                    element++;
                }
                widths[element]++;
            }
            int cluster = (widths[0] - widths[2] + widths[4] - widths[6] + 9) % 9;
            clusterPatterns[cluster / 3][PDF417Common.getCodeword(symbol)] = symbol;
        }

        for (int s = 0; s < 9; s++) {
            int k = 2 << s;
            int[] g = new int[k + 1];
            g[0] = 1;
            int root = 1;
            // Multiplies g by (x - root) for each root 3, 3^2, ... 3^k.
            for (int i = 1; i <= k; i++) {
                root = root * 3 % 929;
                for (int j = i; j > 0; j--) {
                    g[j] = (g[j - 1] + 929 - root * g[j] % 929) % 929;
                }
                g[0] = (929 - root * g[0] % 929) % 929;
            }
            errorCorrectionFactors[s] = new int[k];
            System.arraycopy(g, 0, errorCorrectionFactors[s], 0, k);
        }
    }
}
