package com.aspose.barcoderecognition;

/// Step that registers an additional decoder when the matching read type is requested.
class ErrorFlagStep extends AbstractDecoderStep
{
    ErrorFlagStep(DecoderRegistry owner)
    {
        super(owner);
    } 

    /**
     * Adds the decoder only when the postnetMask bit is set in the source's read types.
     */
    void process(ScanSource src)
    {
        if ((src.getReadTypes() & BarCodeReadType.postnetMask) > 0)
            owner.decoderTables.add(CodabarReader2.create());
    }
}
