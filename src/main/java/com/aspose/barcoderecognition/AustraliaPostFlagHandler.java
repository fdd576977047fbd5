/*
 * Registers a GuardPatternReader with the owner's decoder tables, but only when the scan source's
 * read-type flags include the Australia Post bit.
 */
package com.aspose.barcoderecognition;

class AustraliaPostFlagHandler extends AbstractDecoderStep
{
    AustraliaPostFlagHandler(DecoderRegistry decoder)
    {
        super(decoder);
    }

    void process(ScanSource srcData)
    {
        if ((srcData.getReadTypes() & BarCodeReadType.australiaPostMask) > 0)
            owner.decoderTables.addDecoder(GuardPatternReader.create());
    }
}
