package com.aspose.barcoderecognition;

/**
 * QR Code format information tables.
 */
class FormatTables
{
    /**
     * Set bits of each 4-bit value.
     */
    static final int[] nibbleBitCounts = new int[16];

    /**
     * Rows of {15-bit format codeword before the 0x5412 mask, 5-bit format data}, for all 32 data
     * values. The data is the error correction bits followed by the 3-bit mask pattern.
     */
    static final int[][] formatInfoLookup = new int[32][2];

    static
    {
        for (int i = 0; i < 16; i++)
        {
            nibbleBitCounts[i] = (i & 1) + ((i >> 1) & 1) + ((i >> 2) & 1) + ((i >> 3) & 1);
        }

        // BCH(15,5) code of the data with the generator 0x537.
        for (int data = 0; data < 32; data++)
        {
            int remainder = data << 10;
            for (int bit = 14; bit >= 10; bit--)
            {
                if ((remainder & (1 << bit)) != 0)
                {
                    remainder ^= 0x537 << (bit - 10);
                }
            }
            formatInfoLookup[data][0] = (data << 10) | remainder;
            formatInfoLookup[data][1] = data;
        }
    }
}
