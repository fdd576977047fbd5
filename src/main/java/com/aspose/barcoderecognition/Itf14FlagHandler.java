/*
 * Adds the reader from Code14Reader.create5 to the owner's decoder tables when the ITF-14
 * read-type bit is set.
 */
package com.aspose.barcoderecognition;

class Itf14FlagHandler extends AbstractDecoderStep
{
    Itf14FlagHandler(DecoderRegistry decoder)
    {
        super(decoder);
    }

    void process(ScanSource srcData)
    {
        if ((srcData.getReadTypes() & BarCodeReadType.itf14Mask) > 0)
            owner.decoderTables.addDecoder(Code14Reader.create5());
    }
}
