/*
 * When the input's read types include the patchCodeMask bit, adds a Pattern7Reader to the owner's
 * decoderTables.
 */
package com.aspose.barcoderecognition;

class ResultFlagProcessor extends AbstractDecoderStep
{
    ResultFlagProcessor(DecoderRegistry owner)
    {
        super(owner);
    }
    

    void process(ScanSource input)
    {
        if ((input.getReadTypes() & BarCodeReadType.patchCodeMask) > 0)
        {
            owner.decoderTables.add(Pattern7Reader.create());
        }
    }
}
