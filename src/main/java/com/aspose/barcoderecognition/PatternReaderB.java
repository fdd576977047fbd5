/*
 * Reads a four-bits-per-digit narrow/wide code tagged with the MSI mask, judging each adjacent
 * pair of runs by its width ratio. A ratio in (1.75, 2.25) is a 1 bit, one in (0.4, 0.6) is a 0
 * bit, and anything else rejects. scanRow slides a window along the row, tests for a start (wide
 * border pair plus one digit) or an end (one digit plus closing border), and passes hits to
 * scanHorizontal or scanVertical with the marker chars 0x80 and 0x81. createResult reads a full
 * candidate row as 8-run digit groups after two leading runs.
 */
package com.aspose.barcoderecognition;

class PatternReaderB extends AbstractScanner2
{
    static PatternReaderB create()
    {
        return new PatternReaderB();
    }

    private PatternReaderB()
    {
        spec = ServiceLocator.getCodabarReader();
    }

    void scanRow(ScanLine2 row)
    {
        int i = 0;
        int size = 0;
        int width = row.getLength();
        if (width < spec.getPatternLength())
        {
            return;
        }
        // size starts as the summed width of the first pattern-length runs, and each step of the
        // loop below slides it by one run.
        for (int k = 0; k < spec.getPatternLength(); k++)
            size += row.getBit(i + k);


        while (i + 10 < width)
        {
            // Start candidate: the run before i, if any, is wider than a quarter of the window,
            // and run i + 8 is narrower than half. The end branch is tried only when this
            // geometric test fails, not when decoding fails.
            if ((i == 0 || row.getBit(i - 1) > size / 4) && row.getBit(i + 8) < (size / 2))
            {
                int digit = decodeDigit(row, i);
                if (digit != -1)
                {
                    scanHorizontal(row, i, spec.getStartQuietZone(), (char) 0x80, BarCodeReadType.msiMask);
                }
            }
            else if (i > 8 && row.getBit(i - 1) < (size / 2) && (i + 10 == width - 1 || (i + 11 < width && row.getBit(i + 11) > size / 4)))
            {
                int endValue = decodeTail(row, i);
                if (endValue != -1)
                {
                    scanVertical(row, i + spec.getPatternLength(), spec.getEndQuietZone(), (char) 0x81, BarCodeReadType.msiMask);
                }
            }

            // Dropping run i and adding run i + patternLength keeps size equal to the sum of runs
            // i+1 through i+patternLength for the next index.
            size = size - row.getBit(i) + row.getBit(i + spec.getPatternLength());
            i++;
        }
    }

    /**
     * Runs start and start + 1 must have a wide ratio, then four run pairs give bits, most
     * significant first, and values above 9 are rejected. Example: ratios 2.0, 0.5, 0.5, 2.0 give
     * binary 1001 = 9. A zero-width run in a bit pair makes the ratio infinite or NaN, which
     * matches neither range and returns -1.
     */
    private int decodeDigit(BitRow pat, int start)
    {
        int result = 0;
        if (start < 0)
        {
            return -1;
        }
        double delta0 = pat.getBit(start);
        double delta1 = pat.getBit(start + 1);
        double borderRatio = ((double) delta0) / ((double) delta1);
        if (borderRatio < lowerWide || borderRatio > upperWide)
        {
            return -1;
        }
        start = start + 2;
        for (int i = 0; i < 8; i += 2)
        {
            result = result << 1;
            delta0 = (double) pat.getBit(start + i);
            delta1 = (double) pat.getBit(start + i + 1);
            double ratio = delta0 / delta1;
            if (ratio < upperWide && ratio > lowerWide)
            {
                result++;
            }
            else
            {
                if (ratio < upperNarrow && ratio > lowerNarrow)
                    continue;
                else
                    return -1;
            }
        }
        if (result > 0x09)
        {
            return -1;
        }
        return result;
    }

    /**
     * The digit is read first from runs start to start + 7. Then runs start+8/start+9 must have a
     * narrow ratio and runs start+9/start+10 a wide one, so a tail needs 11 runs from start, which
     * matches scanRow's i + 10 < width bound.
     */
    private int decodeTail(BitRow pat, int start)
    {
        int result = 0;
        double delta0 = 0.0;
        double delta1 = 0.0;
        for (int i = 0; i < 8; i += 2)
        {
            result = result << 1;
            delta0 = (double) pat.getBit(start + i);
            delta1 = (double) pat.getBit(start + i + 1);
            double ratio = delta0 / delta1;
            if (ratio < upperWide && ratio > lowerWide)
            {
                result++;
            }
            else
            {
                if (ratio < upperNarrow && ratio > lowerNarrow)
                    continue;
                else
                    return -1;
            }
        }
        if (result > 0x09)
        {
            return -1;
        }
        start += 8;
        delta0 = (double) pat.getBit(start);
        delta1 = (double) pat.getBit(start + 1);
        double borderRatio = (double) delta0 / (double) delta1;
        if (borderRatio > upperNarrow || borderRatio < lowerNarrow)
        {
            return -1;
        }
        delta0 = (double) pat.getBit(start + 1);
        delta1 = (double) pat.getBit(start + 2);
        borderRatio = (double) delta0 / (double) delta1;
        if (borderRatio > upperWide || borderRatio < lowerWide)
        {
            return -1;
        }
        return result;
    }

    /**
     * The row must reach the spec's minimum and leave a remainder of 5 when divided by the pattern
     * length; with pattern length P, a row of 3P + 5 runs passes. Digits are then read in steps of
     * 8 runs starting at run 2.
     */
    CodeRecord createResult(ScanLineSource samples, int rowId)
    {
        if (rowId == -1)
            rowId = samples.getRowNumber();

        IntegerList row = samples.getRow(rowId);
        int length = row.getLength();
        if (length < spec.getMinValue() || length % spec.getPatternLength() != 5)
        {
            return null;
        }

        CharList acc = new CharList();
        double delta0 = 0.0;
        double delta1 = 0.0;
        double ratio = 0;
        int bitpacket = 0;
        double borderRatio = (double) row.getBit(0) / (double) row.getBit(length - 1);
        for (int i = 2; i + spec.getPatternLength() <= length; i += 8)
        {
            bitpacket = 0;
            for (int k = 0; k < 8; k += 2)
            {
                bitpacket = bitpacket << 1;
                delta0 = (double) row.getBit(i + k);
                delta1 = (double) row.getBit(i + k + 1);
                ratio = delta0 / delta1;
                if (ratio > lowerWide && ratio < upperWide)
                {
                    bitpacket = bitpacket + 1;
                }
                else if (ratio > lowerNarrow && ratio < upperNarrow)
                {
                    continue;
                }
                else
                    return null;
            }
            if (bitpacket > 0x09 || bitpacket < 0x00)
                return null;
            // Each accepted value 0 to 9 becomes the ASCII digit '0' to '9'.
            acc.append((char) ('0' + bitpacket));
        }
        String obsessedValue = new String(acc.toCharArray());
        return new CodeRecord(obsessedValue, spec.getReadType());
    }
    private PatternSpecB spec;
    /**
     * These bounds are exclusive, so ratios from 0.6 to 1.75, and exactly 0.4 or 2.25, match
     * neither class and reject.
     */
    private final double upperWide = 2.25;
    private final double lowerWide = 1.75;
    private final double upperNarrow = 0.6;
    private final double lowerNarrow = 0.4;
}
