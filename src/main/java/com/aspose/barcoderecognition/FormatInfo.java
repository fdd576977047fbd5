/*
 * Decodes a format word into a mask number and a level by finding it in
 * FormatTables.formatInfoLookup, either exactly or as the nearest row within a Hamming distance of
 * 3. decodeFormat tries the word XOR 0x5412 first. When that fails it tries the word as given,
 * because findClosest applies the same XOR and the two cancel.
 */
package com.aspose.barcoderecognition;

class FormatInfo
{
    private int mask;
    private byte level;
    private FormatInfo(int maskedFormatInfo)
    {
        // Bits 3 and 4 choose the mask, swapped in pairs: 0 gives 1, 1 gives 0, 2 gives 3 and 3
        // gives 2. A two-bit value never reaches the default.
        switch ((maskedFormatInfo >> 3) & 0x03)
        {
            case 0:
                this.mask = 0x01;
                break;
            case 1:
                this.mask = 0x00;
                break;
            case 2:
                this.mask = 0x03;
                break;
            case 3:
                this.mask = 0x02;
                break;
            default:
                this.mask = 0;
                break;
        }

        this.level = (byte)(maskedFormatInfo & 0x07);
    }

    /**
     * Sums FormatTables.nibbleBitCounts over the eight 4-bit groups of the XOR, covering all 32
     * bits. Masking each group with 0x0F keeps the arithmetic shift harmless for negative inputs.
     */
    static int hammingDistance(int firstInteger, int secondInteger)
    {
        int common = firstInteger ^ secondInteger;

        int distance =
            FormatTables.nibbleBitCounts[common & 0x000F] +
            FormatTables.nibbleBitCounts[(common >> 4) & 0x000F] +
            FormatTables.nibbleBitCounts[(common >> 8) & 0x000F] +
            FormatTables.nibbleBitCounts[(common >> 12) & 0x000F] +
            FormatTables.nibbleBitCounts[(common >> 16) & 0x000F] +
            FormatTables.nibbleBitCounts[(common >> 20) & 0x000F] +
            FormatTables.nibbleBitCounts[(common >> 24) & 0x000F] +
            FormatTables.nibbleBitCounts[(common >> 28) & 0x000F];

        return distance;
    }

    static FormatInfo decodeFormat(int bl)
    {
        FormatInfo fi = findClosest(bl);
        if (null != fi)
        {
            return fi;
        }
        return findClosest((bl ^ 0x5412));
    }


    private static FormatInfo findClosest(int formatInfo)
    {
        formatInfo = formatInfo ^ 0x5412;

        int minDiff = Integer.MAX_VALUE;
        int bestLevel = 0, hammingDif = 0;

        // The first exact row returns at once. Otherwise the strict less-than keeps the earliest
        // row among equal distances; a best distance of 3 is accepted and 4 returns null.
        for (int i = 0; i < FormatTables.formatInfoLookup.length; i++)
        {
            int[] level = FormatTables.formatInfoLookup[i];

            if (level[0] == formatInfo)
            {
                return new FormatInfo(level[1]);
            }

            hammingDif = hammingDistance(formatInfo, level[0]);
            if (hammingDif < minDiff)
            {
                minDiff = hammingDif;
                bestLevel = level[1];
            }
        }

        if (minDiff <= 3)
        {
            return new FormatInfo(bestLevel);
        }
        else
        {
            return null;
        }
    }
    int getMask()
    {
        return mask;
    }

    byte getLevel()
    {
        return level;
    }
}
