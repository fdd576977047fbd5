/*
 * Wraps the inherited row decoder and accepts only results of exactly 14 characters, tagging them
 * with the ean14Mask offset.
 */
package com.aspose.barcoderecognition;

class Itf14Decoder extends Code128Reader
{

    static Itf14Decoder create4()
    {
        return new Itf14Decoder();
    }

    CodeRecord createResult(ScanLineSource source, int rowIndex)
    {
        CodeRecord record = super.createResult(source, rowIndex);
        // A null from the base class is passed through; a result of any other length is logged and
        // dropped.
        if (record != null)
            if (record.getChars().length == 14)
                record.offset = BarCodeReadType.ean14Mask;
            else
            {
                DebugLog.log("C18 bushi Ea14");
                return null;
            }
        return record;
    }
}
