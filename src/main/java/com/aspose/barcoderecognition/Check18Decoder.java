/*
 * Code 128 reader narrowed to 18-character results: it runs the parent's decoding, keeps a result
 * only when it has exactly 18 chars, stores the SSCC-18 mask in its offset field, and otherwise
 * yields null.
 */
package com.aspose.barcoderecognition;

class Check18Decoder extends Code128Reader
{
    static Check18Decoder create()
    {
        return new Check18Decoder();
    }

    CodeRecord createResult(ScanLineSource row, int rowIndex)
    {
        CodeRecord result = super.createResult(row, rowIndex);
        if (result != null)
        {
            if (result.getChars().length == 18)
            {
                result.offset = BarCodeReadType.sscc18Mask;
                return result;
            }
            // A result of the wrong length is logged and dropped, so the caller sees null rather
            // than a plain Code 128 result.
            DebugLog.log("C18 bushi sc18");
        }
        return null;
    }
}
