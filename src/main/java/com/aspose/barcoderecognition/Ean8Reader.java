/*
 * Looks for guard patterns along a sampled row and decodes the characters between them into a
 * CodeRecord. scanRow slides a seven-sample window along the row and compares each window's sum
 * with the samples on either side. A start candidate goes to scanHorizontal and an end candidate
 * goes to scanVertical. createResult decodes one row through decodeDigits, then normalizeDigits
 * and isValidChecksum. The five decoders are built once from the shared params object and reused
 * for every row.
 */
package com.aspose.barcoderecognition;

class Ean8Reader extends AbstractScanner2 
{
    /**
     * Supplies the pattern tables, widths, quiet-zone sizes and minimum row length used by both
     * scanning and decoding.
     */
    private Ean13Reader params = 
        ServiceLocator.getFormatInfo();

    private RowDigitDecoder startDecoder;
    private RowDigitDecoder checkDecoder;
    private RowDigitDecoder centerDecoder;
    private RowDigitDecoder rightDecoder;
    private RowDigitDecoder leftDecoder;

    /**
     * Width of the running-sum window in scanRow; the window refill there adds posLT+6, which is
     * STEP-1, so both values must change together.
     */
    private final static int STEP = 7;

    /**
     * Private, so instances come only from create().
     */
    private Ean8Reader()
    {
        startDecoder = RowDigitDecoder.create(params.getPatternTable().getOrCreate(3),params.getPatternTable().getOrCreate(4),params.getStartQuietZone(),10);
        checkDecoder = RowDigitDecoder.create(params.getPatternTable().getOrCreate(5),params.getPatternTable().getOrCreate(6),params.getEndQuietZone(),10);
        leftDecoder = RowDigitDecoder.create(params.getPatternTable().getOrCreate(1),params.getPatternTable().getOrCreate(2),params.getPatternLength(),7);
        rightDecoder = RowDigitDecoder.create(params.getPatternTable().getOrCreate(7),params.getPatternTable().getOrCreate(8),params.getPatternLength(),7);
        centerDecoder = RowDigitDecoder.create(params.getPatternTable().getOrCreate(9),params.getPatternTable().getOrCreate(10),params.getStartWidth(),5);
    }

    static Ean8Reader create()
    {
        return new Ean8Reader();
    }

    void scanRow(ScanLine2 row)
    {
        int maxLen = row.getLength();
        // Rows shorter than params.getMinValue() produce no callbacks at all.
        if( maxLen < params.getMinValue())
            return;

        int posLT = 0; //left top
        // Seeds the window sum with samples 0 through STEP-1.
        int summ = row.getBit(posLT);

        for(int i = 1; i < STEP; i++ )
        {
            summ += row.getBit(posLT + i);
        }

        while(posLT+STEP < maxLen)
        {
            // Threshold is 70% of the window sum with integer division, e.g. a sum of 20 gives
            // 140/10 = 14.
            int th = summ*STEP/10;

            // A start candidate needs the sample after the window to be below th, and the sample
            // before it to exceed th unless posLT is below 2; every other case falls through to
            // the end-guard test.
            if((posLT >= 2 && row.getBit(posLT-1) <= th) ||
                row.getBit(posLT+STEP) >= th)
            {
                // not a start position; test for the end guard instead
                if(posLT > 2 && row.getBit(posLT-1) < th &&
                    (posLT+STEP == maxLen-1 || row.getBit(posLT+STEP) > th) )
                {
                    // Reached only when posLT > 2, the sample before is below th, and the window
                    // either ends at the last sample or the sample after it exceeds th.
                    int i = matchDigit(row, posLT, checkDecoder);
                    if(i >= 0)
                    {
                        // The match index selects an entry in pattern table 6, and that entry
                        // becomes the tag.
                        char tag = (char)(params.getPatternTable().getOrCreate(6).getBit(i));
                        scanVertical(row, posLT, params.getEndQuietZone(), tag, BarCodeReadType.ean8Mask);
                    }
                }
            }
            else
            {
                int i = matchDigitAt(row, posLT, startDecoder);
                if(i >= 0)
                {
                    char tag = (char)(params.getPatternTable().getOrCreate(4).getBit(i));
                    scanHorizontal(row,posLT,params.getStartQuietZone(), tag,BarCodeReadType.ean8Mask);
                }
            }

            // Slides the window by one: the leaving sample is subtracted, and after the increment
            // posLT+6 is the new last sample.
            summ -= row.getBit(posLT);
            posLT += 1;
            summ += row.getBit(posLT+6);
        }
    }

    private int matchDigit(ScanLine2 row, int center, RowDigitDecoder decoder)
    {
        return  decoder.decodeRow(row, center);
    }

    private int matchDigitAt(ScanLine2 row, int pos, RowDigitDecoder decoder)
    {        
        return decoder.decodeRow(row, pos);
    }

    /**
     * Returns null when decoding fails or yields empty text; prefixChar and suffixChar keep the
     * raw, offset values because they are read before normalization.
     */
    CodeRecord createResult(ScanLineSource row, int center)
    {
        CharList text = decodeDigits(row, center);
        if(text == null || text.length() == 0)
        {
            return null;
        }

        CodeRecord rs = new CodeRecord(new String(text.toCharArray()), params.getReadType());

        rs.prefixChar = text.charAt(0);
        rs.suffixChar = text.charAt(text.length() - 1);

        if(!normalizeDigits(rs))
        {
            return null;
        }
        // When the check holds, the final digit becomes the alternate text and the record is
        // flagged inverted.
        if(isValidChecksum(rs.getText()))
        {
            rs.setAlternateText(new StringBuffer().append( rs.getText().charAt(rs.getText().length() - 1)).append("").toString());
            rs.setInverted(true);
        }

        return rs;
    }

    private CharList decodeDigits(ScanLineSource row, int center)
    {
        int t = center;
        // A center of -1 means the source's own row number is decoded.
        if(center == -1)
        {
            t = row.getRowNumber();
        }

        IntegerList r = row.getRow( t);
        int len = r.getLength();
        int offset = 0;

        CharList text = new CharList();

        int index = startDecoder.decodeRow(r, offset);
        if(index < 0)
        {
            return null;
        }
        offset += params.getStartQuietZone();
        // Eight characters are read in order: a start digit, three left digits, a center guard
        // that adds no text, three right digits and a check digit; any miss returns null.
        text.append((char)(startDecoder.decodeChar(index) % 20));

        for(int j = 1; j < 4; j++ ) // 3 digits
        {
            index = leftDecoder.decodeRow(r, offset);
            if(index < 0)
            {
                return null;
            }

            text.append((char)(leftDecoder.decodeChar(index) % 20));
            offset += params.getPatternLength();
        }
        if(centerDecoder.decodeRow(r, offset) >= 0)
        {
            offset += params.getStartWidth();
        }
        else
        {
            return null;
        }

        for(int j = 5; j < 8; j++ ) // 3 digits
        {
            index = rightDecoder.decodeRow(r, offset);
            if(index < 0)
            {
                return null;
            }

            text.append((char)(rightDecoder.decodeChar(index) % 30));
            offset += params.getPatternLength();
        }
        index = checkDecoder.decodeRow(r, offset);

        if(index >= 0)
        {
            // The check character carries an offset of 20, e.g. a decoded 27 is stored as 27 and
            // later normalized to 7.
            text.append((char)(   20 + (checkDecoder.decodeChar(index) % 10)));
        }
        else
        {
            return null;
        }
        offset += params.getEndQuietZone();
        // More than two samples left after the end quiet zone rejects the row.
        if((len - offset) > 2)
        {
            return null;
        }

        return text;
    }

    /**
     * Digits at odd distance from the end are weighted 3 and the rest 1. For "12345670":
     * (7+5+3+1)*3 = 48, plus 6+4+2 = 12, gives 60. Since 60 % 10 is 0 and the check digit is 0,
     * the result is true. Codes of length 2 or less return false.
     */
    private static boolean isValidChecksum(String code)
    {
        int lastDigitIndex = code.length() - 1;
        if(lastDigitIndex <= 1)
        {
            return false;
        }

        int asciiSum = 0;
        int checkDigit = code.charAt(lastDigitIndex) - '0';
        int i;
        for(i = lastDigitIndex - 1; i >= 0; i -= 2 )
        {
            asciiSum += (code.charAt(i) - '0') * 3;
        }

        for(i = lastDigitIndex - 2; i >= 0; i -= 2 )
        {
            asciiSum += code.charAt(i) - '0';
        }

        if(10 - (asciiSum % 10) == checkDigit || ((checkDigit == 0) && (asciiSum % 10) == 0))
        {
            return true;
        }

        return false;
    }

    private static boolean normalizeDigits(RecognizedSymbol rs)
    {
        StringBuffer text = new StringBuffer();
        StringBuffer altText = new StringBuffer();

        for(int i = 0; i < rs.getText().length(); i++)
        {
            // Reduces each character modulo 10 and appends the result as a decimal digit, removing
            // the group offsets added in decodeDigits.
            text.append(rs.getText().charAt(i) % 10);
        }

        rs.setText( text.toString());

        return true;
    }
}
