/*
 * When the interleaved 2 of 5 bit is set in the source's read-type flags, adds a UpcReader
 * instance to the owner's decoder tables.
 */
package com.aspose.barcoderecognition;

class Interleaved2Of5FlagHandler extends AbstractDecoderStep
{
    Interleaved2Of5FlagHandler(DecoderRegistry decoder)
    {
        super(decoder);
    }

    void process(ScanSource srcData)
    {
        if ((srcData.getReadTypes() & BarCodeReadType.interleaved2Of5Mask) > 0)
            owner.decoderTables.addDecoder(UpcReader.create());
    }
}
