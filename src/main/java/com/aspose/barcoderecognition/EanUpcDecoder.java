/*
 * Finds and decodes a symbol made of one start character, four middle characters and one end
 * character, working on rows of run lengths. scanRow slides a seven-run window along a ScanLine2
 * and, where the run widths fit, hands end or start pattern matches to the base class through
 * scanVertical and scanHorizontal. createResult later decodes a whole row from a ScanLineSource
 * and rejects it unless the end symbol finishes exactly at the row's last run. expandUpcE then
 * turns the six raw values into a digit string. The three CodabarDecoder fields are all built from
 * the PatternTableB that ServiceLocator returns.
 */
package com.aspose.barcoderecognition;

class EanUpcDecoder extends AbstractScanner2
{
    /**
     * Field initializers run in the order written, so context is assigned before the three
     * decoders below read their table entries from it.
     */
    private PatternTableB context = ServiceLocator.getBarcodeInfo();

    private CodabarDecoder startPattern = CodabarDecoder.create(context.getTable().getOrCreate(3), context
        .getTable().getOrCreate(4), context.getStartQuietZone(), 10);

    private CodabarDecoder endPattern = CodabarDecoder.create(context.getTable().getOrCreate(5), context
        .getTable().getOrCreate(6), context.getEndQuietZone(), 13);

    private CodabarDecoder middlePattern = CodabarDecoder.create(context.getTable().getOrCreate(1),
        context.getTable().getOrCreate(2), context.getPatternLength(), 7);


    static EanUpcDecoder create()
    {
        return new EanUpcDecoder();
    }


    void scanRow(ScanLine2 s)
    {
        int offs = 0, lastEnd = 0,  len = s.getLength();

        // A row with fewer runs than the end quiet zone cannot hold an end symbol, so it is
        // skipped.
        if (len < context.getEndQuietZone())
            return;

        // sum holds the total width of the seven runs from offs to offs + 6, and the slide at the
        // end of the loop keeps it up to date.
        int sum = s.getBit(offs);
        for (int i = 1; i < 7; i++)
            sum += s.getBit(offs + i);

        while (offs + context.getEndQuietZone() < len)
        {
            if (offs == 3)
            {
                int whiteSum = 0;
                for (int i = -3; i < 7; i++)
                    whiteSum += s.getBit(offs + i);
            }
            // The integer limit is 70 percent of the window, so a window sum of 50 gives 35.
            int limit = sum * 7 / 10;

            // A short run just before offs, or a wide run one start quiet zone ahead, sends this
            // position to the end-pattern test; any other position is tried as a start pattern.
            if (((offs >= 2 && s.getBit(offs - 1) <= limit)
                    || s.getBit(offs + context.getStartQuietZone()) >= limit))
            {
                // The end test also needs offs past 3, a run before offs under the limit, and
                // either the last run of the row or a run wider than the limit just past the end
                // quiet zone.
                if (offs > 3 && offs + context.getEndQuietZone() < len
                        && s.getBit(offs - 1) < limit
                        && (offs + context.getEndQuietZone() == len - 1 || s.getBit(offs + context.getEndQuietZone()) > limit))
                {
                    int end1 = endPattern.matchPattern(s, offs);
                    if (end1 >= 0)
                    {
                        char code = endPattern.decodeChar(end1);
                        scanVertical(s, offs, context.getEndQuietZone(), code, context.getReadType());
                    }
                }
            }
            else
            {
                int end1 = startPattern.matchPattern(s, offs);
                if (end1 >= 0)
                {
                    char code = startPattern.decodeChar(end1);
                    scanHorizontal(s, offs, context.getStartQuietZone(),code, context.getReadType());
                }
            }
            // The window slides by one run: the run at offs leaves and the run at offs + 7 joins,
            // if it exists, so near the end of the row the window shrinks.
            sum -= s.getBit(offs);
            if (offs + 7 < len)
                sum += s.getBit(offs + 7);
            offs++;
        }
    }

    CodeRecord createResult(ScanLineSource source, int row)
    {
        // A row of -1 means the source's own row number; any other value is passed straight to
        // getRow, and LinePointScanner treats that value as a grey threshold.
        if (row == -1)
            row = source.getRowNumber();

        CharList digits = new CharList();
        int offset = 0;
        IntegerList line = source.getRow(row);

        int decodedAt = startPattern.matchPattern(line, offset);
        if (decodedAt >= 0)
        {
            char decodedChar = startPattern.decodeChar(decodedAt);
            // Each value is stored modulo 20 as a raw value from 0 to 19, not as an ASCII digit;
            // expandUpcE reads values under 10 as parity A and the rest as parity B.
            digits.append((char) (decodedChar % 20));
        }
        else
            return null;

        // Middle symbols start right after the start symbol, and any failed match below returns
        // null.
        int position = offset + context.getStartQuietZone();
        for (int i = 1; i < 5; i++)
        {
            int decodedAt1 = middlePattern.matchPattern(line, position);
            if (decodedAt1 >= 0)
            {
                char decodedChar = middlePattern.decodeChar(decodedAt1);
                digits.append((char) (decodedChar % 20));
                position += middlePattern.getSymbolLength();
            }
            else
                return null;
        }
        decodedAt = endPattern.matchPattern(line, position);
        if (decodedAt >= 0)
        {
            position += endPattern.getSymbolLength();
            // The end symbol must use up the row exactly, so a row with extra runs after it is
            // rejected.
            if (position != line.getLength())
                return null;

            char decodedChar = endPattern.decodeChar(decodedAt);
            digits.append((char) (decodedChar % 20));
        }
        else
            return null;

        CodeRecord codeResult = new CodeRecord(new String(digits.toCharArray()), context.getReadType());
        // prefixChar and suffixChar keep the raw 0 to 19 values of the first and last symbol, read
        // before expandUpcE replaces the text.
        codeResult.prefixChar = digits.charAt(0);
        codeResult.suffixChar = digits.charAt(digits.length() - 1);

        boolean success = expandUpcE(codeResult);
        if (success)
        {
            // Runs on the expanded text, so it can only pass when the parity pattern added a final
            // digit and the text reached 12 characters.
            if (hasValidCheckDigit(codeResult.getText()))
            {
                codeResult.setAlternateText(new StringBuffer().append(codeResult.getText().charAt(codeResult.getText().length() - 1))
                    .append("").toString());
                codeResult.setInverted(true);
            }
            return codeResult;
        }
        else
            return null;
    }

    /**
     * Positions 0 to 10 are summed, with even positions weighted 3, and position 11 must equal the
     * amount that lifts the total to a multiple of 10. For "012345000061" the even digits sum to
     * 12 and the odd digits to 9, giving 36 + 9 = 45, so the expected digit is 5 and the '1' there
     * fails.
     */
    private static boolean hasValidCheckDigit(String text)
    {
        int num1 = 0, num2 = 0;
        if (text.length() < 12)
            return false;

        for (int i = 0; i <= 10; i++)
        {
            int num3 = text.charAt(i) - 48;

            if ((i % 2) == 0)
                num1 += num3;
            else
                num2 += num3;
        }

        int num4 = (num1 * 3) + num2;
        int num5;

        if ((num4 % 10) == 0)
            num5 = 0;
        else
            num5 = 10 - (num4 % 10);

        return (text.charAt(11) == (48 + num5));
    }


    /**
     * Builds "0", then one ASCII digit per raw value, then a digit chosen by the six-letter parity
     * string, and rearranges these into the result text. For raw values 11, 12, 3, 14, 5, 6 the
     * parities are "BBABAA", which adds '1', so sb is "01234561". Since sb[6] is '6', the default
     * layout gives "01234500006" plus '1', which is "012345000061".
     */
    private static boolean expandUpcE(RecognizedSymbol codeResult)
    {
        StringBuffer sb = new StringBuffer();
        StringBuffer parities = new StringBuffer();

        sb.append('0');
        for (int i = 0; i < codeResult.getText().length(); i++)
        {
            char ch = codeResult.getText().charAt(i);

            if (ch < 10)
            {
                parities.append('A');
                sb.append((char) (48 + ch));
            }
            else
            {
                parities.append('B');
                ch -= (char) 10;
                sb.append((char) (48 + ch));
            }
        }

        String symbolString = parities.toString();
        if (symbolString.equals("BBBAAA"))
            sb.append('0');
        else if (symbolString.equals("BBABAA"))
            sb.append('1');
        else if (symbolString.equals("BBAABA"))
            sb.append('2');
        else if (symbolString.equals("BBAAAB"))
            sb.append('3');
        else if (symbolString.equals("BABBAA"))
            sb.append('4');
        else if (symbolString.equals("BAABBA"))
            sb.append('5');
        else if (symbolString.equals("BAAABB"))
            sb.append('6');
        else if (symbolString.equals("BABABA"))
            sb.append('7');
        else if (symbolString.equals("BABAAB"))
            sb.append('8');
        else if (symbolString.equals("BAABAB"))
            sb.append('9');

        // With six symbols, sb has 8 characters when the parity string matched a listed pattern
        // and 7 when it did not; a 7-character result still expands, to 11 digits.
        if (sb.length() != 8 && sb.length() != 7)
            return false;

        StringBuffer text = new StringBuffer();
        text.append(sb.charAt(0));
        text.append(sb.charAt(1));
        text.append(sb.charAt(2));

        // The sixth data digit chooses where the run of zeros goes. Digits 0 to 2 move to position
        // 3 ahead of four zeros, 3 puts five zeros after two data digits, 4 puts five zeros after
        // three data digits, and any other digit goes last after four zeros.
        switch (sb.charAt(6))
        {
            case '0':
            case '1':
            case '2':
                text.append(sb.charAt(6));
                text.append("0000");
                text.append(sb.charAt(3));
                text.append(sb.charAt(4));
                text.append(sb.charAt(5));
                break;

            case '3':
                text.append(sb.charAt(3));
                text.append("00000");
                text.append(sb.charAt(4));
                text.append(sb.charAt(5));
                break;

            case '4':
                text.append(sb.charAt(3));
                text.append(sb.charAt(4));
                text.append("00000");
                text.append(sb.charAt(5));
                break;

            default:
                text.append(sb.charAt(3));
                text.append(sb.charAt(4));
                text.append(sb.charAt(5));
                text.append("0000");
                text.append(sb.charAt(6));
                break;
        }

        if (sb.length() == 8)
            text.append(sb.charAt(7));

        codeResult.setText(text.toString());

        return true;
    }
}
