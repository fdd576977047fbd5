/*
 * Decodes one digit from seven consecutive element widths by rating each as narrow or wide, and
 * maps a digit index to its entry in PatchNames.
 */
package com.aspose.barcoderecognition;

class PatchCodeDecoder
{
    static PatchCodeDecoder create() {
        return new PatchCodeDecoder();
    }

    private PatchCodeDecoder() {}

    /**
     * Returns -1 if fewer than seven widths remain, their sum is under 40, any width is under
     * avg/4 or over 4×avg, or the pattern is not in the table. Example: widths 6,6,6,6,12,6,12 sum
     * to 54, so avg is 9; this gives 1111212, which returns 4.
     */
    int decodeDigit(BitRow row, int b)
    {
        if (b + 7 > row.getLength())
            return -1;

        int widthsum = 0;

        for (int i = 0; i < 7; i++)
            widthsum += row.getBit(b + i);

        if (widthsum < 40)
            return -1;

        int avg = widthsum / 6;

        // one digit per element: 1 for narrow, 2 for wide
        int hash = 0;

        for (int i = 0; i < 7; i++)
        {
            hash *= 10;
            if (row.getBit(b + i) < avg / 4)
                return -1;
            else if (row.getBit(b + i) <= avg)
                hash++;
            else if (row.getBit(b + i) <= avg * 4)
                hash += 2;
            else
                return -1;
        }

        switch (hash)
        {
            case 1111212:
                return 4;
            case 1121112:
                return 5;
            case 1121211:
                return 3;
            case 2111112:
                return 1;
            case 2111211:
                return 2;
            case 2121111:
                return 0;
            default: 
                return -1;
        }
    }

    /**
     * Returns null for any index outside the name table.
     */
    String getSymbol(int pf)
    {
        if (pf >= 0 && pf < PatchNames.patchNames.length)
            return PatchNames.patchNames[pf];
        else
            return null;
    }
}
