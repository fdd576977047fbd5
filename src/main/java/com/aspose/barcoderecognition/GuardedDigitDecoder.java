/*
 * Decodes one symbol from 10 + extraDigits consecutive run widths. readRuns checks the widths
 * against a unit size derived from barWidthRatio and copies them. decodeRow then flags the widest
 * even-index and odd-index runs, checks the guard flags, and looks up the ten flags after the
 * guard in the primary table. The result is the lookup value, or -1.
 */
package com.aspose.barcoderecognition;

// Decodes a symbol by marking its widest runs and looking up the resulting pattern.


class GuardedDigitDecoder extends CodeTableReader 
{
    private int extraDigits;
    private int barWidthRatio;

    static GuardedDigitDecoder create(IntegerList valueTable,IntegerList valuationTable, int symbolLength, int extraDigits, int barWidthRatio)
    {
        return new GuardedDigitDecoder(valueTable, valuationTable, symbolLength, extraDigits, barWidthRatio);
    }

    private GuardedDigitDecoder(IntegerList valueTable,IntegerList valuationTable, int symbolLength, int extraDigits, int barWidthRatio) 
    {
        super(valueTable, valuationTable, symbolLength);
        this.extraDigits = extraDigits;
        this.barWidthRatio = barWidthRatio;
    }

    int decodeRow(BitRow row, int startOffset) 
    {
        if (startOffset + getSymbolLength() > row.getLength()) return -1;
            int totalRuns = 10 + extraDigits;
        int[] runs = new int[totalRuns];
        int[] r = new int[totalRuns];
        int total = readRuns(totalRuns, row, barWidthRatio, startOffset, runs, r);
        if (total == -1) return -1;
        int max, pos = 0;
        int numWhites = 2;
        if (extraDigits == 3)
            numWhites = 3;
    // mark the widest runs at even positions
        for (int i = 0; i < numWhites; i++) 
        {
            pos = 0;
            max = 0;
            // Strict > keeps the first of several equal widths. A flagged run is set to -1, so the
            // next pass picks the next widest. If no run exceeds 0, pos stays 0 and run 0 is
            // flagged.
            for (int k = 0; k < totalRuns; k += 2) 
            {
                if (runs[k] > max) 
                {
                    max = runs[k];
                    pos = k;
                }
            }
            runs[pos] = -1;
            r[pos] = 1;
        }
    // mark the widest runs at odd positions
        for (int i = 0; i < 2; i++) 
        {
            pos = 0;
            max = 0;
            for (int k = 1; k < totalRuns; k += 2) 
            {
                if (runs[k] > max) 
                {
                    max = runs[k];
                    pos = k;
                }
            }
        runs[pos] = -1;
        r[pos] = 1;
        }
        StringBuffer buf = new StringBuffer();
            int dig;
        int start = 0;
        // With four extra digits, the first four runs act as a guard and must be unflagged, so the
        // key starts at run 4. With three, runs 10 to 12 must be flagged 1, 0, 0, and the key is
        // runs 0 to 9.
        if (extraDigits == 4) 
        {
            if (r[0] != 0 || r[1] != 0 || r[2] != 0 || r[3] != 0)	return -1;
            start = 4;
        }
        else 
            if (extraDigits == 3 && (r[10] != 1 || r[11] != 0 || r[12] != 0)) return -1;
        for (int j = start; j < start + 10; j++) 
        {
            // Each flag adds 0 or 1 to code 113, giving one of two characters per run in a
            // ten-character key.
            buf.append((char) (113 + r[j]));
        }
        dig = lookup(getPrimaryTable(), buf);
        return dig;
    }

    private int readRuns(int countOfRuns, BitRow row, int coef,int startOffset,int[] runs,int[] r)
    {
        int summ = 0;
        int j = 0;

        for (j = 0; j < countOfRuns; j++) 
        {
            summ += row.getBit(startOffset + j);
        }
        // Example: 12 runs summing 120 with coef 10 give unitSize 360 / 20 = 18, so every run must
        // lie between 6 and 72. A coef of 0 throws ArithmeticException.
        int unitSize = summ * 3 / (coef * 2);
        for (j = 0; j < countOfRuns; j++) 
        {
            int k = row.getBit(startOffset + j);
            if (k < unitSize / 3 || k > unitSize * 4) 
            {
                return (-1);
            }
        }
        for (j = 0; j < countOfRuns; j++) 
        {
            runs[j] = row.getBit(startOffset + j);
            r[j] = 0;
        }
        return summ;
    } 
}
