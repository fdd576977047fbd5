/*
 * Finds and decodes one bar code type from rows of element widths, using start, stop and data
 * tables built from the EAN pattern settings. scanRow tests each position for a start or stop
 * pattern bordered by wide and narrow elements. It hands each match to the base class's
 * scanHorizontal or scanVertical. createResult decodes a gathered row from the start symbol
 * through the data symbols to the stop symbol, then runs a modulo-11 check-digit test.
 */
package com.aspose.barcoderecognition;

class Code11Decoder extends AbstractScanner2
{
    private EanPatternSet settings = ServiceLocator.getEanReader();

    /**
     * Table pairs 3/4, 5/6 and 1/2 feed the start, stop and data readers; the start and stop
     * quiet-zone lengths serve as their symbol lengths.
     */
    private DigitPatternReader startTable = DigitPatternReader.create(this.settings.getPatterns().getOrCreate(3), this.settings.getPatterns().getOrCreate(4), this.settings.getStartQuietZone());

    private DigitPatternReader endTable = DigitPatternReader.create(this.settings.getPatterns().getOrCreate(5), this.settings.getPatterns().getOrCreate(6), this.settings.getEndQuietZone());

    private DigitPatternReader dataTable = DigitPatternReader.create(this.settings.getPatterns().getOrCreate(1), this.settings.getPatterns().getOrCreate(2), this.settings.getPatternLength());

    private Code11Decoder()
    {
    }

    static Code11Decoder create()
    {
        return new Code11Decoder();
    }

    void scanRow(ScanLine2 line)
    {
        int i = 0;
        int length = line.getLength();
        // Rows shorter than the settings' minimum are skipped.
        if (length < this.settings.getMinValue())
            return;
        while (i + this.settings.getStartQuietZone() <= length)
        {
            boolean found = false;
            int sum;
            int n;
            if (i + this.settings.getStartQuietZone() < length)
            {
                sum = line.getBit(i);
                for (n = 1; n < this.settings.getStartQuietZone(); n++)
                    sum += line.getBit(i + n);
                // A start needs the row's beginning (i <= 1) or a preceding element wider than
                // half the window total, and a following element narrower than half; e.g. a window
                // total of 40 needs the following element under 20.
                if (((i <= 1) || (line.getBit(i - 1) > sum / 2)) && (line.getBit(i + this.settings.getStartQuietZone()) < sum / 2))
                {
                    n = this.startTable.decodeDigits(line, i);
                    if (n >= 0)
                    {
                        char startChar = this.startTable.decodeChar(n);
                        scanHorizontal(line, i, this.settings.getStartQuietZone(), startChar, BarCodeReadType.code11Mask);
                        found = true;
                    }
                }
            }
            // The stop pattern is tried only where no start matched at this position.
            if ((!found) && (i + this.settings.getEndQuietZone() < length))
            {
                sum = line.getBit(i);
                for (n = 1; n < this.settings.getEndQuietZone(); n++)
                    sum += line.getBit(i + n);
                // A stop needs a preceding element under half the window total, and after the
                // window either the row's last element or one wider than half.
                if ((i > this.settings.getEndQuietZone()) && (line.getBit(i - 1) < sum / 2) && ((i + this.settings.getEndQuietZone() == length - 1) || (line.getBit(i + this.settings.getEndQuietZone()) > sum / 2)))
                {
                    n = this.endTable.decodeDigits(line, i);
                    if (n >= 0)
                    {
                        char stopChar = this.endTable.decodeChar(n);
                        scanVertical(line, i, this.settings.getEndQuietZone(), stopChar, BarCodeReadType.code11Mask);
                    }
                }
            }
            i++;
        }
    }

    CodeRecord createResult(ScanLineSource source, int rowIndex)
    {
        int row = rowIndex;
        // -1 selects the source's current row.
        if (rowIndex == -1)
            row = source.getRowNumber();
        IntegerList runs = source.getRow(row);
        int length = runs.getLength();
        int position = 0;
        CharList text = new CharList();
        int startIndex = this.startTable.decodeDigits(runs, position);
        int index = -1;
        if (startIndex >= 0)
        {
            int firstIndex = startIndex;
            position += this.startTable.getSymbolLength();
            int decoded = 1;
            // Data symbols are read while a full data symbol still fits before the end, each step
            // advancing a fixed six elements.
            while (position < length - this.dataTable.getSymbolLength())
            {
                index = this.dataTable.decodeDigits(runs, position);
                if (index == -1)
                    return null;
                position += 6;
                decoded++;
                text.append(this.dataTable.decodeChar(index));
            }
            // The data must end exactly where the stop symbol begins, otherwise the row is
            // rejected.
            if (position == length - this.endTable.getSymbolLength())
            {
                index = this.endTable.decodeDigits(runs, position);
                if (index == -1)
                    return null;
                char stopChar = this.endTable.decodeChar(index);
                char startChar = this.startTable.decodeChar(firstIndex);
                CodeRecord record = new CodeRecord(new String(text.toCharArray()), this.settings.getReadType());
                record.prefixChar = startChar;
                record.suffixChar = stopChar;
                verifyChecksum(record);
                return record;
            }
            return null;
        }
        return null;
    }

    private void verifyChecksum(CodeRecord record)
    {
        String text = record.getText();
        int sum = 0;
        int weight = 1;
        if (text.length() > 3)
        {
            // Needs more than three characters. The second-to-last character is the check digit,
            // and the digits from index length - 3 down to 1 are weighted 1, 2 and so on,
            // restarting at 1 after 10.
            int check = text.charAt(text.length() - 2) - '0';
            for (int m = text.length() - 3; m > 0; m--)
            {
                sum += (text.charAt(m) - '0') * weight;
                weight++;
                if (weight == 11)
                    weight = 1;
            }
            // Example: "1234567" has check 6, and '5', '4', '3', '2' weighted 1 to 4 sum to 30.
            // Since 30 % 11 = 8, nothing is set. On a match the record gets setInverted(true) and
            // the check digit as alternate text.
            if (sum % 11 == check)
            {
                record.setInverted(true);
                record.setAlternateText(check + "");
            }
        }
    }
}
