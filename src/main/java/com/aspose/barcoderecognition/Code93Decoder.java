/*
 * Finds and decodes a bar code from rows of element widths in which symbols are nine elements plus
 * a one-element gap, using start, stop and data tables from the Code39Reader settings. scanRow
 * slides a nine-element window along a row and reports start candidates through scanHorizontal and
 * stop candidates through scanVertical. createResult checks that the symbol widths are even and
 * decodes the start, data and stop symbols ten elements apart. It then compares the last data
 * character with a modulo-43 sum.
 */
package com.aspose.barcoderecognition;

class Code93Decoder extends AbstractScanner2
{
    private Code39Reader settings = ServiceLocator.getCode39Reader();
    /**
     * The start, stop and data readers use table pairs 3/4, 5/6 and 1/2, with the start and stop
     * quiet-zone lengths as their symbol lengths.
     */
    private WideBarPatternReader firstTable = WideBarPatternReader.Create(settings.getTables().getOrCreate(3), settings.getTables().getOrCreate(4), settings.getStartQuietZone());

    private WideBarPatternReader secondTable = WideBarPatternReader.Create(settings.getTables().getOrCreate(5), settings.getTables().getOrCreate(6), settings.getEndQuietZone());

    private WideBarPatternReader dataTable = WideBarPatternReader.Create(settings.getTables().getOrCreate(1), settings.getTables().getOrCreate(2), settings.getPatternLength());

    static Code93Decoder create()
    {
        return new Code93Decoder();
    }

    void scanRow(ScanLine2 line)
    {
        int i = 0;
        int length = line.getLength();
        if (length < this.settings.getMinValue())
            return;
        // total width of the nine elements starting at i
        int windowSum = line.getBit(i);
        for (int m = 1; m < 9; m++)
            windowSum += line.getBit(i + m);
        // Elements at or below a quarter of the window total count as narrow in the tests below.
        int divisor = 4;
        while (i + 9 < length)
        {
            // This branch is the stop test. It is taken when the element before i is narrow or the
            // element after the start span is at least half the window; otherwise a start is
            // tried. E.g. with a window total of 80, a previous element of 20 or less leads to the
            // stop test.
            if (((i != 0) && (line.getBit(i - 1) <= windowSum / divisor)) || (line.getBit(i + this.settings.getStartQuietZone()) >= windowSum / 2))
            {
                // A stop also needs a preceding element under half the window and, after the stop
                // span, either the row's last element or an element wider than a quarter of the
                // window.
                if ((i > this.settings.getEndQuietZone()) && (line.getBit(i - 1) < windowSum / 2) && ((i + this.settings.getEndQuietZone() == length - 1) || ((i + this.settings.getEndQuietZone() < length) && (line.getBit(i + this.settings.getEndQuietZone()) > windowSum / divisor))))
                {
                    int index = this.secondTable.decodeAt(line, i);
                    if (index >= 0)
                    {
                        char stopChar = this.secondTable.decodeChar(index);
                        scanVertical(line, i, this.settings.getEndQuietZone(), stopChar, BarCodeReadType.code39StandardMask);
                    }
                }
            } else
            {
                int index = this.firstTable.decodeAt(line, i);
                if (index >= 0)
                {
                    char startChar = this.firstTable.decodeChar(index);
                    scanHorizontal(line, i, this.settings.getStartQuietZone(), startChar, BarCodeReadType.code39StandardMask);
                }
            }
            // Slides the window one element: drop element i, add element i + 9.
            int remaining = windowSum - line.getBit(i);
            i++;
            windowSum = remaining + line.getBit(i + 8);
        }
    }

    CodeRecord createResult(ScanLineSource source, int rowIndex)
    {
        int row = rowIndex;
        if (rowIndex == -1)
            row = source.getRowNumber();
        IntegerList runs = source.getRow(row);
        if (runs.getLength() < this.settings.getMinValue())
            return null;
        int length = runs.getLength();
        CharList text = new CharList();
        int position = 0;
        // Each symbol takes patternLength + 1 elements except the last, which has no gap; e.g.
        // patternLength 9 and 49 elements give 49 / 10 + 1 = 5 symbols.
        int symbolCount = length / (this.settings.getPatternLength() + 1) + 1;
        int average = 0;
        for (int i = 0; i < length; i++)
            average += runs.getBit(i);
        // average is the mean symbol width, gaps included.
        average /= symbolCount;
        // every symbol with half of its gap must stay close to the average symbol width
        for (int i = 0; i < symbolCount; i++)
        {
            int width = 0;
            for (int j = 0; j < 9; j++)
                width += runs.getBit(i * 10 + j);
            if (i < symbolCount - 1)
                width += runs.getBit(i * 10 + 9) / 2;
            else
                width += runs.getBit(i * 10 - 1) / 2;
            // A symbol more than a fifth off the average rejects the row, e.g. an average of 100
            // allows 80 to 120.
            if (Math.abs(width - average) > average / 5)
                return null;
        }
        int startIndex = this.firstTable.decodeAt(runs, 0);
        if (startIndex < 0)
            return null;
        position += 10;
        int decoded = 1;
        // Data symbols are read ten elements apart while more than nine elements remain, leaving
        // the final nine for the stop symbol.
        while (length - position > 9)
        {
            int index = this.dataTable.decodeAt(runs, position);
            if (index < 0)
                return null;
            text.append(this.dataTable.decodeChar(index));
            position += 10;
            decoded++;
        }
        int stopIndex = this.secondTable.decodeAt(runs, position);
        if (stopIndex >= 0)
        {
            char stopChar = this.secondTable.decodeChar(stopIndex);
            char startChar = this.firstTable.decodeChar(startIndex);
            CodeRecord record = new CodeRecord(new String(text.toCharArray()), this.settings.getReadType());
            record.prefixChar = startChar;
            record.suffixChar = stopChar;
            verifyChecksum(record);
            return record;
        }
        return null;
    }

    private void verifyChecksum(CodeRecord record)
    {
        String text = record.getText();
        int sum = 0;
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
        for (int j = 0; j < text.length() - 1; j++)
            sum += alphabet.indexOf(text.substring(j, j + 1));
        // Sums the alphabet positions of all characters but the last, and the character at sum %
        // 43 is expected last; e.g. "AA" sums to 10 and expects 'A', which matches.
        String expected = alphabet.substring(sum % 43, sum % 43 + 1);
        String actual = text.substring(text.length() - 1, text.length());
        // setInverted receives the match result, and the last character is kept as alternate text
        // either way.
        record.setInverted(expected.equals(actual));
        record.setAlternateText(actual);
    }
}
