/*
 * Adds a new PatternRowDecoder2 to the owner's decoder tables when the scan source's read types
 * share any bit with planetMask.
 */
package com.aspose.barcoderecognition;

class HandlerTwentyTwo extends AbstractDecoderStep
{
    HandlerTwentyTwo(DecoderRegistry decoderContext)
    {
        super(decoderContext);
    }

    void process(ScanSource scanSource)
    {
        if ((scanSource.getReadTypes() & BarCodeReadType.planetMask) > 0)
        {
            owner.decoderTables.addDecoder(PatternRowDecoder2.create());
        }
    }
}
