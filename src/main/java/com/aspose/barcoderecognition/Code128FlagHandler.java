/*
 * Registers a Code128Reader with the owner's decoder tables when the source's read-type flags
 * include the Code 128 bit.
 */
package com.aspose.barcoderecognition;

class Code128FlagHandler extends AbstractDecoderStep
{
    Code128FlagHandler(DecoderRegistry decoder)
    {
        super(decoder);
    }

    void process(ScanSource srcData)
    {
        if ((srcData.getReadTypes() & BarCodeReadType.code128Mask) > 0)
            owner.decoderTables.addDecoder(Code128Reader.create());
    }
}
