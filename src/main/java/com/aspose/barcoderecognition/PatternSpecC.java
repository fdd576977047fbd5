/*
 * Decodes one symbol of a run-length row by ranking its runs by width and matching the resulting
 * wide/narrow mask against the primary table inherited from CodeTableReader. decodeDigit normally
 * marks the three widest runs as '1' in a seven-char mask. When the primary table's length is not
 * 4 and the three picks are not all at even positions, it rebuilds the mask from two runs of
 * opposite parity instead. lookup turns the mask into 'q'/'r' chars before the table search.
 */
package com.aspose.barcoderecognition;

class PatternSpecC extends CodeTableReader
{
    static PatternSpecC create(IntegerList mainTable, IntegerList secondTable, int symbolLength)
    {
        return new PatternSpecC(mainTable, secondTable, symbolLength);
    }

    private PatternSpecC(IntegerList firstTable, IntegerList secondTable, int symbolLength)
    {
        super(firstTable, secondTable, symbolLength);
    }

    /**
     * Always sums seven runs, then divides by the symbol length to get an average width; any run
     * under a fifth of it or over three times it rejects the symbol. Example: symbol length 7 and
     * runs summing 70 give an average of 10, so each run must be 2 to 30.
     */
    int decodeDigit(BitRow samples, int offset)
    {
        int i = 0;
        if (offset + getSymbolLength() > samples.getLength()) return -1;
        for (int k = 0; k < 7; k++)
            i += samples.getBit(offset + k);
        int size = i / getSymbolLength();
        int[] strips = new int[getSymbolLength()];
        int[] stripIndices = new int[getSymbolLength()];

        for (int j = 0; j < getSymbolLength(); j++)
        {
            strips[j] = samples.getBit(offset + j);

            if (strips[j] < size / 5)
            {
                return -1;
            }
            if (strips[j] > size * 3)
            {
                return -1;
            }
        }

        // Selection by width: stripIndices lists run positions widest first, ties go to the lower
        // index, and each picked run is set to -1 so it is not picked again.
        for (int j = 0; j < getSymbolLength(); j++)
        {
            int avgStrip = 0;
            int avgIndex = 0;
            for (int k = 0; k < getSymbolLength(); k++)
            {
                if (strips[k] > avgStrip)
                {
                    avgStrip = strips[k];
                    avgIndex = k;
                }
            }
            stripIndices[j] = avgIndex;
            strips[avgIndex] = -1;
        }

        StringBuffer acc = new StringBuffer();
        acc.append("0000000");

        for (int j = 0; j < 3; j++)
        {
            acc.setCharAt(stripIndices[j], '1');
        }

        // The fallback keeps the widest run and pairs it with the next-widest run of opposite
        // parity, searching down to the fourth rank, and returns -1 if none exists. Example:
        // ranked indices 2, 4, 1 give the mask "0110000".
        if (getPrimaryTable().getLength() != 4 && (stripIndices[0] % 2 != 0 || stripIndices[1] % 2 != 0 || stripIndices[2] % 2 != 0))
        {
            for (int j = 0; j < 7; j++) acc.setCharAt(j, '0');

            boolean found = false;
            if (stripIndices[0] % 2 == 0 && stripIndices[1] % 2 == 0)
            {
                if (stripIndices[2] % 2 == 1)
                {
                    stripIndices[1] = stripIndices[2];
                    found = true;
                }
                else if (stripIndices[3] % 2 == 1)
                {
                    stripIndices[1] = stripIndices[3];
                    found = true;
                }
                else
                    return -1;
            }
            if (!found && stripIndices[0] % 2 == 1 && stripIndices[1] % 2 == 1)
            {
                if (stripIndices[2] % 2 == 0)
                {
                    stripIndices[1] = stripIndices[2];
                }
                else if (stripIndices[3] % 2 == 0)
                {
                    stripIndices[1] = stripIndices[3];
                }
                else
                    return -1;
            }
            acc.setCharAt(stripIndices[0], '1');
            acc.setCharAt(stripIndices[1], '1');

            return lookup(acc);
        }
        else
        {
            // The three-widest mask is used as it stands when the table length is 4 or all three
            // picks are at even positions.
            int decoded0 = lookup(acc);
            if (decoded0 >= 0)
            {
                return decoded0;
            }
        }
        return -1;
    }

    /**
     * Maps '0' to 'q' and '1' to 'r', so "1010100" becomes "rqrqrqq", then searches the primary
     * table with the inherited lookup.
     */
    private int lookup(StringBuffer mbuffer)
    {
        StringBuffer buffer0 = new StringBuffer();
        for (int i = 0; i < mbuffer.length(); i++)
        {
            buffer0.append((char)('q' + mbuffer.charAt(i) - '0'));
        }

        return lookup(getPrimaryTable(), buffer0);
    }
}
