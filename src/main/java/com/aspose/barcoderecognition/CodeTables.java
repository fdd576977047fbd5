package com.aspose.barcoderecognition;

/**
 * QR Code version tables. Rows are indexed by version - 1 and columns by error correction level,
 * in the order L, M, Q, H.
 */
class CodeTables
{
    /**
     * Error correction codewords in each block.
     */
    private static final int[][] codewordsPerBlock = {
        {7, 10, 13, 17}, {10, 16, 22, 28}, {15, 26, 18, 22}, {20, 18, 26, 16}, {26, 24, 18, 22},
        {18, 16, 24, 28}, {20, 18, 18, 26}, {24, 22, 22, 26}, {30, 22, 20, 24}, {18, 26, 24, 28},
        {20, 30, 28, 24}, {24, 22, 26, 28}, {26, 22, 24, 22}, {30, 24, 20, 24}, {22, 24, 30, 24},
        {24, 28, 24, 30}, {28, 28, 28, 28}, {30, 26, 28, 28}, {28, 26, 26, 26}, {28, 26, 30, 28},
        {28, 26, 28, 30}, {28, 28, 30, 24}, {30, 28, 30, 30}, {30, 28, 30, 30}, {26, 28, 30, 30},
        {28, 28, 28, 30}, {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30},
        {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30},
        {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30}, {30, 28, 30, 30}};

    /**
     * Number of error correction blocks.
     */
    private static final int[][] blockCounts = {
        {1, 1, 1, 1}, {1, 1, 1, 1}, {1, 1, 2, 2}, {1, 2, 2, 4}, {1, 2, 4, 4},
        {2, 4, 4, 4}, {2, 4, 6, 5}, {2, 4, 6, 6}, {2, 5, 8, 8}, {4, 5, 8, 8},
        {4, 5, 8, 11}, {4, 8, 10, 11}, {4, 9, 12, 16}, {4, 9, 16, 16}, {6, 10, 12, 18},
        {6, 10, 17, 16}, {6, 11, 16, 19}, {6, 13, 18, 21}, {7, 14, 21, 25}, {8, 16, 20, 25},
        {8, 17, 23, 25}, {9, 17, 23, 34}, {9, 18, 25, 30}, {10, 20, 27, 32}, {12, 21, 29, 35},
        {12, 23, 34, 37}, {12, 25, 34, 40}, {13, 26, 35, 42}, {14, 28, 38, 45}, {15, 29, 40, 48},
        {16, 31, 43, 51}, {17, 33, 45, 54}, {18, 35, 48, 57}, {19, 37, 51, 60}, {19, 38, 53, 63},
        {20, 40, 56, 66}, {21, 43, 59, 70}, {22, 45, 62, 74}, {24, 47, 65, 77}, {25, 49, 68, 81}};

    /**
     * Data and error correction codewords of the whole symbol.
     */
    static final int[] totalCodewords = new int[40];

    /**
     * Error correction codewords of the whole symbol, over all its blocks.
     */
    static final int[][] errorCorrectionCodewords = new int[40][4];

    /**
     * Blocks with the shorter data length.
     */
    static final int[][] group1Blocks = new int[40][4];

    /**
     * Blocks with one data codeword more; 0 when all blocks have the same length.
     */
    static final int[][] group2Blocks = new int[40][4];

    /**
     * The 18-bit version information of versions 7 to 40, at index version - 7.
     */
    static final int[] versionInfoBits = new int[34];

    /**
     * Row and column coordinates of the alignment pattern centres; empty for version 1.
     */
    static final int[][] alignmentPositions = new int[40][];

    /**
     * The alphanumeric mode characters by value; numeric mode uses the first ten.
     */
    static final char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    static
    {
        for (int version = 1; version <= 40; version++)
        {
            int v = version - 1;
            int count = version == 1 ? 0 : version / 7 + 2;
            // Modules left after the finder, separator, format, timing and alignment patterns and
            // the version information; the remainder bits of the last byte are not codewords.
            int modules = (16 * version + 128) * version + 64;
            if (count > 0)
            {
                modules -= (25 * count - 10) * count - 55;
            }
            if (version >= 7)
            {
                modules -= 36;
            }
            totalCodewords[v] = modules / 8;

            for (int level = 0; level < 4; level++)
            {
                int blocks = blockCounts[v][level];
                errorCorrectionCodewords[v][level] = codewordsPerBlock[v][level] * blocks;
                group2Blocks[v][level] = (totalCodewords[v] - errorCorrectionCodewords[v][level]) % blocks;
                group1Blocks[v][level] = blocks - group2Blocks[v][level];
            }

            // The centres run from 6 to dimension - 7 in equal even steps; only the step after 6
            // may be shorter. Version 32 is the one exception to the step rule.
            alignmentPositions[v] = new int[count];
            if (count > 0)
            {
                int step = version == 32 ? 26 : (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
                alignmentPositions[v][0] = 6;
                for (int i = count - 1, position = version * 4 + 10; i > 0; i--, position -= step)
                {
                    alignmentPositions[v][i] = position;
                }
            }

            // BCH(18,6) code of the version number with the generator 0x1F25.
            if (version >= 7)
            {
                int remainder = version << 12;
                for (int bit = 17; bit >= 12; bit--)
                {
                    if ((remainder & (1 << bit)) != 0)
                    {
                        remainder ^= 0x1F25 << (bit - 12);
                    }
                }
                versionInfoBits[version - 7] = (version << 12) | remainder;
            }
        }
    }
}
