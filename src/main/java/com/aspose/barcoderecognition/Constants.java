package com.aspose.barcoderecognition;

/**
 * Code 39 Extended reader: reads the symbol as Code 39 and turns each $X, %X, /X or +X pair into
 * its full-ASCII char through Code93Reader.extendedTable, e.g. "+A" becomes 'a'.
 */
class Constants extends Code93Decoder
{
    static Constants create()
    {
        return new Constants();
    }

    /**
     * A pair that is not in the table, or a shift char at the end, gives no result.
     */
    CodeRecord createResult(ScanLineSource source, int rowIndex)
    {
        CodeRecord record = super.createResult(source, rowIndex);
        if (record == null)
            return null;
        String text = record.getText();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if ("$%/+".indexOf(ch) >= 0)
            {
                if (i + 1 == text.length() || !Code93Reader.extendedTable.containsKey(text.substring(i, i + 2)))
                    return null;
                sb.append(Code93Reader.extendedTable.get(text.substring(i, i + 2)));
                i++;
            }
            else
                sb.append(ch);
        }
        record.setText(sb.toString());
        record.offset = BarCodeReadType.code39ExtendedMask;
        return record;
    }
}
