/*
 * Decoder step that adds one Constants.create() table to the owner's decoder tables when the
 * source's read types include the code39ExtendedMask bit.
 */
package com.aspose.barcoderecognition;

class ReadTypeHandler extends AbstractDecoderStep
{
    ReadTypeHandler(final DecoderRegistry decoderRegisrty)
    {
        super(decoderRegisrty);
    }

    @Override
    void process(final ScanSource source)
    {
        if ((source.getReadTypes() & BarCodeReadType.code39ExtendedMask) > 0L)
        {
            owner.decoderTables.add(Constants.create());
        }
    }
}
