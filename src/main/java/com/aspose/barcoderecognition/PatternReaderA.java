/*
 * Bar reader whose start, middle and end pattern readers are built from the PatternSpecA tables
 * obtained through ServiceLocator.getStatistics. scanRow slides along a row of run lengths,
 * looking for a start window or an end window framed by suitably wide or narrow neighbours. It
 * hands any hit to the inherited scanHorizontal or scanVertical with the standard 2 of 5 mask.
 * createResult then decodes a whole candidate row: a start pattern at run 0, middle symbols back
 * to back, and an end pattern that must finish exactly at the row's last run, followed by a
 * checksum test.
 */
package com.aspose.barcoderecognition;

class PatternReaderA extends AbstractScanner2
{

    static PatternReaderA create()
    {
        return new PatternReaderA();
    }

    PatternReaderA()
    {
        tableSpec = ServiceLocator.getStatistics();
        // Table rows 3 and 4 feed the start reader, rows 5 and 6 the end reader, and rows 1 and 2
        // the middle reader.
        startDecoder = NarrowWideReader.Create(tableSpec.getTable().getOrCreate(3), tableSpec.getTable().getOrCreate(4), tableSpec.getStartQuietZone());
        endDecoder = NarrowWideReader.Create(tableSpec.getTable().getOrCreate(5), tableSpec.getTable().getOrCreate(6), tableSpec.getEndQuietZone());
        middleDecoder = NarrowWideReader.Create(tableSpec.getTable().getOrCreate(1), tableSpec.getTable().getOrCreate(2), tableSpec.getPatternLength());
    }

    /**
     * Rows shorter than the spec's minimum are skipped. Every run index i is tested. A start hit
     * needs the run before the window to be wider than half the window's total and the run after
     * it to be narrower. Example: start runs 4, 2, 4, 2, 4, 2 sum to 18, so the threshold is 9.
     */
    void scanRow(ScanLine2 row)
    {
        int i = 0;
        int width = row.getLength();
        if (width < tableSpec.getMinValue())
        {
            return;
        }
        while (i + tableSpec.getStartQuietZone() <= width)
        {
            boolean decoded = false;
            if (i + tableSpec.getStartQuietZone() < width)
            {
                int size = row.getBit(i);
                for (int k = 1; k < tableSpec.getStartQuietZone(); k++)
                    size += row.getBit(i + k);
                if ((i <= 1 || row.getBit(i - 1) > (size / 2)) && row.getBit(i + tableSpec.getStartQuietZone()) < (size / 2))
                {
                    int index = startDecoder.decodeAt(row, i);
                    if (index >= 0)
                    {
                        char start = startDecoder.decodeChar(index);
                        scanHorizontal(row, i, tableSpec.getStartQuietZone(), start, BarCodeReadType.standard2of5Mask);
                        decoded = true;
                    }
                }
            }
            // The end test sums its own window length. It is skipped at this index once a start
            // was decoded, and it needs a narrow run before the window and either a wide run after
            // it or a window ending one run before the last.
            if (!decoded && i + tableSpec.getEndQuietZone() < width)
            {
                int size = row.getBit(i);
                for (int k = 1; k < tableSpec.getEndQuietZone(); k++)
                    size += row.getBit(i + k);
                if (i > tableSpec.getEndQuietZone() && row.getBit(i - 1) < (size / 2) && (i + tableSpec.getEndQuietZone() == width - 1 || row.getBit(i + tableSpec.getEndQuietZone()) > (size / 2)))
                {
                    int index = endDecoder.decodeAt(row, i);
                    if (index >= 0)
                    {
                        char end = endDecoder.decodeChar(index);
                        scanVertical(row, i, tableSpec.getEndQuietZone(), end, BarCodeReadType.standard2of5Mask);
                    }
                }
            }
            i++;
        }
    }

    /**
     * A rowId of -1 falls back to samples.getRowNumber().
     */
    CodeRecord createResult(ScanLineSource samples, int rowId)
    {
        if (rowId == -1)
        {
            rowId = samples.getRowNumber();
        }
        IntegerList row = samples.getRow(rowId);
        int width = row.getLength();
        int offset = 0;
        int startEnd = 0;
        CharList resultBuilder = new CharList();
        int start = startDecoder.decodeAt(row, 0);
        int end = -1;
        if (start >= 0)
        {
            offset += startDecoder.getOffset();
            startEnd = 1;
        }
        else
            return null;
        // Each middle symbol advances offset by the middle reader's offset, and a single
        // unreadable symbol rejects the whole row.
        while (offset < width - middleDecoder.getOffset())
        {
            int digit = middleDecoder.decodeAt(row, offset);
            if (digit != -1)
            {
                offset += middleDecoder.getOffset();
                startEnd++;
                resultBuilder.append(middleDecoder.decodeChar(digit));
            }
            else
            {
                return null;
            }
        }
        // The end pattern must start exactly where it would finish at the row's last run; both an
        // overshoot and a leftover gap return null.
        if (offset == width - endDecoder.getOffset())
        {
            end = endDecoder.decodeAt(row, offset);
            if (end == -1)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
        // suffixChar receives the end pattern's char and prefixChar the start pattern's.
        char endChar = endDecoder.decodeChar(end);
        char startChar = startDecoder.decodeChar(start);
        CodeRecord result = new CodeRecord(new String(resultBuilder.toCharArray()), tableSpec.getReadType());
        result.prefixChar = startChar;
        result.suffixChar = endChar;
        // verifyChecksum only flags the record, so a row whose check digit does not match is still
        // returned.
        verifyChecksum(result);
        return result;
    }

    /**
     * The last char is taken as the check digit. Digits at even positions weigh 3 and those at odd
     * positions weigh 1, and the sum mod 10 is compared directly to the check digit. Example:
     * "1234" sums 3 + 2 + 9 = 14, and 14 mod 10 = 4 matches '4', so the record is marked inverted
     * and its alternate text becomes "4". Empty text returns with nothing changed.
     */
    private void verifyChecksum(CodeRecord prediction)
    {
        String coded = prediction.getText();
        int len = coded.length() - 1;
        if (len < 0)
            return;
        int sum = 0;
        for (int i = 0; i < len; i++)
        {
            if (i % 2 == 0)
                sum += 3 * (coded.charAt(i) - 48);
            else
                sum += coded.charAt(i) - 48;
        }
        sum = sum % 10;
        char check = coded.charAt(len);
        if (sum - check + 48 == 0)
        {
            prediction.setInverted(true);
            prediction.setAlternateText(new StringBuffer().append(check).append("").toString());
        }
    }
    private PatternSpecA tableSpec;
    private NarrowWideReader startDecoder, middleDecoder, endDecoder;
}
