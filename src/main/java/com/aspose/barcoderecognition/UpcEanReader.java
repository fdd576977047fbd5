/*
 * Finds and decodes a twelve-symbol row made of an opening pattern, five left digits, a centre
 * guard, five right digits and a closing pattern. scanRow slides a seven-cell window along a row
 * of widths and passes possible opening and closing positions to scanHorizontal and scanVertical
 * with ean13Mask. createResult decodes one full row with the five RowDigitDecoder tables.
 * expandUpcE then maps each symbol's value range to a parity letter and prepends the digit that
 * the parity pattern selects, and checkMod10 tests the check digit.
 */
package com.aspose.barcoderecognition;

class UpcEanReader extends AbstractScanner2
{

    private RowDigitDecoder rightTable;

    private RowDigitDecoder firstHalfTable;

    private RowDigitDecoder secondHalfTable;

    private RowDigitDecoder leftTable;

    private RowDigitDecoder guardTable;

    private Code39Table symbolTables;

    /**
     * Builds the five decoders from pattern-table entries 1 to 10, two entries per decoder, each
     * with a width from the symbol table and a count of 10, 7 or 5.
     */
    UpcEanReader()
    {
        symbolTables = ServiceLocator.getSymbolTable();

        this.firstHalfTable = RowDigitDecoder.create(symbolTables.getPatternTable().getOrCreate(3),
                symbolTables.getPatternTable().getOrCreate(4), symbolTables.getEndQuietZone(), 10);
        this.secondHalfTable = RowDigitDecoder.create(symbolTables.getPatternTable().getOrCreate(5),
                symbolTables.getPatternTable().getOrCreate(6), symbolTables.getStartQuietZone(), 10);
        this.leftTable = RowDigitDecoder.create(symbolTables.getPatternTable().getOrCreate(1),
                symbolTables.getPatternTable().getOrCreate(2), symbolTables.getPatternLength(), 7);
        this.rightTable = RowDigitDecoder.create(symbolTables.getPatternTable().getOrCreate(7),
                symbolTables.getPatternTable().getOrCreate(8), symbolTables.getPatternLength(), 7);
        this.guardTable = RowDigitDecoder.create(symbolTables.getPatternTable().getOrCreate(9),
                symbolTables.getPatternTable().getOrCreate(10), symbolTables.getStartWidth(), 5);
    }

    static UpcEanReader create()
    {
        return new UpcEanReader();
    }

    void scanRow(ScanLine2 row)
    {
        int length = row.getLength();
        
        // Rows with fewer cells than the symbol table's minimum are skipped.
        if (length < symbolTables.getMinValue())
        {
            return;
        }

        int index = 0;
        // The window covers cells index to index+6, and total is their sum.
        int total = row.getBit(index);
        int codeLength = 7;

        for (int k = 1; k < codeLength; k++)
        {
            total += row.getBit(index + k);
        }
        
        while ((index + codeLength) < length)
        {
            // A cell counts as wide above 70% of the window sum; with total 70, the threshold is
            // 49.
            int threshold = (total * 7 / 10);

            // Opening candidate: the window starts the row or follows a wide cell and is followed
            // by a narrow one. The value at the decoded position in pattern-table entry 4 becomes
            // the marker.
            if (index < 2 || row.getBit(index - 1) > threshold)
            {
                if (row.getBit(index + 7) < threshold)
                {
                    int posit = -1;
                    int position = findLeftPattern(row, index, firstHalfTable);
                    
                    if (position >= 0)
                    {
                        char code = (char)symbolTables.getPatternTable().getOrCreate(4).getBit(position);
                        scanHorizontal(row, index, symbolTables.getEndQuietZone(), code, BarCodeReadType.ean13Mask);
                    }
                }
            }
            else 
            {
                // Closing candidate, tried only when the opening test fails: the preceding cell is
                // narrow, and the following cell is wide or is the last cell of the row.
                if (index > 2 && row.getBit(index - 1) < threshold)
                {                    
                    if ((index + 7 == length - 1) || row.getBit(index + 7) > threshold)
                    {
                        int posit = -1;
                        int position = findRightPattern(row, index, secondHalfTable);
                        
                        if (position >= 0)
                        {
                            char code = (char)symbolTables.getPatternTable().getOrCreate(6).getBit(position);
                            scanVertical(row, index, symbolTables.getStartQuietZone(), code, BarCodeReadType.ean13Mask);
                        }
                    }
                }
            }

            // Removes cell index and, after the increment, adds the new last cell index+6.
            total -= row.getBit(index);

            index++;
            total += row.getBit(index + 6);
        }
    }

    private int findRightPattern(ScanLine2 row, int offset, RowDigitDecoder decoder)
    {
        return decoder.decodeRow(row, offset);
    }

    private  int findLeftPattern(ScanLine2 row, int offset, RowDigitDecoder decoder)
    {
        return decoder.decodeRow(row, offset);
    }

    /**
     * Decodes the row given by line, or the source's current row when line is -1. Any failed
     * digit, guard or closing decode returns null, and so does a row with more than two cells left
     * after the closing pattern.
     */
    CodeRecord createResult(ScanLineSource ink, int line)
    {
        int lineNumber = line == -1 ? ink.getRowNumber() : line;
        
        IntegerList row = ink.getRow(lineNumber);
        int length = row.getLength();
        int maxScore = 0;
        int posit = 0;
        CharList symbolBuffer = new CharList();

        int start = firstHalfTable.decodeRow(row, 0);

        if (start >= 0)
        {
            // The opening value is kept modulo 20, so it maps to an F or S parity letter in
            // expandUpcE.
            symbolBuffer.append((char) (firstHalfTable.decodeChar(start) % 20));
            posit = posit + symbolTables.getEndQuietZone();
            for (int i = 1; i < 6; i++)
            {
                int code = leftTable.decodeRow(row, posit);
                if (code < 0)
                {
                    return null;
                }
                symbolBuffer.append((char) (leftTable.decodeChar(code) % 20));
                posit = posit + symbolTables.getPatternLength();
            }
            
            if (guardTable.decodeRow(row, posit) < 0)
            {              
                    return null;
            }

            posit = posit + symbolTables.getStartWidth();

            for (int i = 7; i < 12; i++)
            {
                int code = rightTable.decodeRow(row, posit);
                if (code < 0)
                {
                    return null;
                }

                // Right digits are taken modulo 30; only values 20 to 29 give the T letter that
                // every accepted pattern needs there.
                symbolBuffer.append((char) (rightTable.decodeChar(code) % 30));
                posit = posit + symbolTables.getPatternLength();
            }

            int code = secondHalfTable.decodeRow(row, posit);

            if (code >= 0)
            {
                // The closing value is forced into 20..29, so it always gets T.
                symbolBuffer.append((char)(secondHalfTable.decodeChar(code) % 10 + 20));
                if (length - (posit + symbolTables.getStartQuietZone()) > 2)
                    return null;
            }  
            else
            {
                return null;
            }

            CodeRecord result = new CodeRecord(new String(symbolBuffer.toCharArray()), symbolTables.getReadType());
            // prefixChar and suffixChar keep the raw first and last symbol values before
            // expandUpcE rewrites the text.
            result.prefixChar = symbolBuffer.charAt(0);
            result.suffixChar = symbolBuffer.charAt(symbolBuffer.length() - 1);

            if (!expandUpcE(result))
            {
                return null;
            }

            // When the thirteen-digit text passes the check, its last digit becomes the alternate
            // text and the result is flagged inverted.
            if (checkMod10(result.getText()))
            {
                result.setAlternateText(result.getText()
                        .charAt(result.getText().length() - 1) + "");
                result.setInverted(true);
            }
            return result;
        }
        else
        {
            return null;
        }
    }

    /**
     * Weights the digits before the last by 3 and 1 alternately, counting from the right, and
     * compares 10 minus the sum's last digit with the final digit. A final 0 is also accepted when
     * the sum ends in 0. Example: 036000291452 gives 3*14 + 16 = 58, and 10 - 8 = 2 matches the
     * final 2.
     */
    private static boolean checkMod10(String result)
    {
        int sum = 0;
        int nthDigit = result.length() - 1;
        int parity = result.charAt(nthDigit) - '0';

        for (int j = nthDigit - 1; j >= 0; j -= 2)
        {
            sum += 3 * (result.charAt(j) - '0');
        }

        for (int j = nthDigit - 2; j >= 0; j -= 2)
        {
            sum += (result.charAt(j) - '0');
        }
        
        if ((10 - (sum % 10)) != parity)
        {
            if (parity != 0 || (sum % 10) != 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Raw values below 10 become F, 10 to 19 become S, and 20 or more become T, each reduced to a
     * digit. The twelve-letter mask must equal one of the ten listed patterns, whose digit is
     * prepended. For example, mask FSFFSSTTTTTT with digits 012345678905 gives 4012345678905. Any
     * other mask returns false and leaves the text unchanged.
     */
    boolean expandUpcE(RecognizedSymbol result)
    {
        StringBuffer symbolBuffer = new StringBuffer();
        StringBuffer mask = new StringBuffer();

        for (int i = 0; i < result.getText().length(); i++)
        {
            char symbol = result.getText().charAt(i);

            if (symbol < 10)
            {
                mask.append('F');
                symbolBuffer.append((char) ('0' + symbol));
            }
            else if (symbol < 20)
            {
                mask.append('S');
                symbolBuffer.append((char) ('0' + symbol - 10));
            }
            else
            {
                mask.append('T');
                symbolBuffer.append((char) ('0' + symbol - 20));
            }
        }

        String buffer = "";
        String pattern = mask.toString();

        // the parity pattern of the first six digits selects the leading digit
        if (pattern.equals("FFFFFFTTTTTT"))
        {
            buffer = "0";
        }
        else if (pattern.equals("FFSFSSTTTTTT"))
        {
            buffer = "1";
        }
        else if (pattern.equals("FFSSFSTTTTTT"))
        {
            buffer = "2";
        }
        else if (pattern.equals("FFSSSFTTTTTT"))
        {
            buffer = "3";
        }
        else if (pattern.equals("FSFFSSTTTTTT"))
        {
            buffer = "4";
        }
        else if (pattern.equals("FSSFFSTTTTTT"))
        {
            buffer = "5";
        }
        else if (pattern.equals("FSSSFFTTTTTT"))
        {
            buffer = "6";
        }
        else if (pattern.equals("FSFSFSTTTTTT"))
        {
            buffer = "7";
        }
        else if (pattern.equals("FSFSSFTTTTTT"))
        {
            buffer = "8";
        }
        else if (pattern.equals("FSSFSFTTTTTT"))
        {
            buffer = "9";
        }

        if (buffer.length() > 0)
        {
            result.setText(buffer + symbolBuffer.toString());
            return true;
        }
        return false;
    }
}
