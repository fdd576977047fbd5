/*
 * Decodes one symbol from a row of element widths by turning the widths into module counts and
 * looking the count pattern up in the primary table. matchPattern scales each width by moduleCount
 * over the symbol's total width. It then tries up to four rounding passes in turn and stops at the
 * first whose key is found. The left-to-right and right-to-left passes write rounding errors into
 * a shared array, and the pass after each reads it to pick one element to round the other way.
 */
package com.aspose.barcoderecognition;

class CodabarDecoder extends CodeTableReader
{
    /**
     * Modules one symbol spans; scaling by it makes width * moduleCount / total the module count
     * of each element.
     */
    private int moduleCount;

    private CodabarDecoder(IntegerList patterns, IntegerList symbols, int patternLength, int moduleCount)
    {
        super(patterns, symbols, patternLength);
        this.moduleCount = moduleCount;
    }

    static CodabarDecoder create(IntegerList patterns, IntegerList symbols, int patternLength, int moduleCount)
    {
        return new CodabarDecoder(patterns, symbols, patternLength, moduleCount);
    }

    int matchPattern(BitRow row, int start)
    {
        // Returns -1 when the symbol would run past the end of the row.
        if (start + getSymbolLength() > row.getLength())
            return -1;
        int total = 0;
        int[] scaled = new int[getSymbolLength()];
        for (int j = 0; j < getSymbolLength(); j++)
        {
            // Example: widths 3, 1, 2 with moduleCount 4 give total 6 and scaled 12, 4, 8, that is
            // 2, 0.67 and 1.33 modules.
            scaled[j] = (row.getBit(start + j) * this.moduleCount);
            total += row.getBit(start + j);
        }
        int[] digits = new int[getSymbolLength()];
        int[] errors = new int[getSymbolLength()];
        for (int k = 0; k < getSymbolLength(); k++)
            digits[k] = scaled[k];
        int result = correctFromLeft(getSymbolLength(), digits, total, errors);
        if (result < 0)
            result = correctFromMiddle(errors, getSymbolLength(), digits, scaled, total);
        if (result < 0)
            result = correctFromStart(getSymbolLength(), digits, scaled, errors, total);
        if (result < 0)
            result = correctFromEnd(getSymbolLength(), errors, digits, scaled, total);
        return result;
    }

    // Rounds the scaled widths to module counts, carrying each remainder to the preceding element;
    // the element with the largest error is rounded the other way
    private int correctFromEnd(int length, int[] errors, int[] digits, int[] scaled, int total)
    {
        // Candidates are checked from the last index down to 1, so index 0 is picked only when the
        // symbol has a single element.
        int maxIndex = length - 1;
        int maxError = Math.abs(errors[(length - 1)]);
        for (int k = length - 1; k > 0; k--)
            if (Math.abs(errors[k]) > maxError)
            {
                maxError = Math.abs(errors[k]);
                maxIndex = k;
            }
        for (int k = 0; k < length; k++)
            digits[k] = scaled[k];
        for (int k = length - 1; k >= 0; k--)
        {
            int quotient = digits[k] / total;
            int remainder = digits[k] % total;
            if (quotient == 0)
            {
                quotient++;
                remainder -= total;
            } else if (k == maxIndex)
            {
                // The chosen element rounds up where it would round down and keeps its quotient
                // where it would round up; a zero quotient is still forced to 1.
                if (remainder <= total / 2)
                {
                    quotient++;
                    remainder -= total;
                }
            } else if (remainder > total / 2)
            {
                quotient++;
                remainder -= total;
            }
            if (k > 0)
                digits[(k - 1)] += remainder;
            digits[k] = quotient;
        }
        return lookupCode(length, digits);
    }

    // Rounds the scaled widths to module counts from the last element back, recording the remainders
    private int correctFromStart(int length, int[] digits, int[] scaled, int[] errors, int total)
    {
        for (int i = 0; i < length; i++)
            digits[i] = scaled[i];
        for (int i = length - 1; i >= 0; i--)
        {
            int quotient = digits[i] / total;
            int remainder = digits[i] % total;
            // Each element rounds to the nearest count, with ties going down and no count below 1.
            if ((quotient == 0) || (remainder > total / 2))
            {
                quotient++;
                remainder -= total;
            }
            errors[i] = remainder;
            if (i > 0)
                digits[(i - 1)] += remainder;
            digits[i] = quotient;
        }
        return lookupCode(length, digits);
    }

    // Rounds the scaled widths to module counts, carrying each remainder to the following element;
    // the element with the largest error is rounded the other way
    private int correctFromMiddle(int[] errors, int length, int[] digits, int[] scaled, int total)
    {
        // Only indices 0 to length - 2 are candidates, so the last element always rounds normally.
        int maxIndex = 0;
        int maxError = Math.abs(errors[0]);
        for (int k = 1; k < length - 1; k++)
            if (Math.abs(errors[k]) > maxError)
            {
                maxError = Math.abs(errors[k]);
                maxIndex = k;
            }
        for (int k = 0; k < length; k++)
            digits[k] = scaled[k];
        for (int k = 0; k < length; k++)
        {
            int quotient = digits[k] / total;
            int remainder = digits[k] % total;
            if (quotient == 0)
            {
                quotient++;
                remainder -= total;
            } else if (k == maxIndex)
            {
                if (remainder <= total / 2)
                {
                    quotient++;
                    remainder -= total;
                }
            } else if (remainder > total / 2)
            {
                quotient++;
                remainder -= total;
            }
            if (k < length - 1)
                digits[(k + 1)] += remainder;
            digits[k] = quotient;
        }
        return lookupCode(length, digits);
    }

    // Rounds the scaled widths to module counts from the first element on, recording the remainders
    private int correctFromLeft(int length, int[] digits, int total, int[] errors)
    {
        for (int i = 0; i < length; i++)
        {
            int quotient = digits[i] / total;
            int remainder = digits[i] % total;
            // Example: scaled 12, 4, 8 with total 6 works out as follows. 12 gives 2 exactly. 4
            // gives quotient 0, forced to 1 with remainder -2. 8 - 2 = 6 then gives 1, so the
            // digits become 2, 1, 1.
            if ((quotient == 0) || (remainder > total / 2))
            {
                quotient++;
                remainder -= total;
            }
            // The signed remainder is the rounding error in units of 1/total module;
            // correctFromMiddle later flips the element where it is largest.
            errors[i] = remainder;
            if (i < length - 1)
                digits[(i + 1)] += remainder;
            digits[i] = quotient;
        }
        return lookupCode(length, digits);
    }

    private int lookupCode(int length, int[] digits)
    {
        // Each module count becomes one character, 113 plus the count, so the key spells the
        // counts in order; the table index is returned, or -1 when the key is absent.
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < length; i++)
            key.append((char) (113 + digits[i]));
        int index = lookup(getPrimaryTable(), key);
        return index >= 0 ? index : -1;
    }
}
