/*
 * Step that adds a PatternReaderB decoder to the owner's tables when the source's read types share
 * any bit with the MSI mask.
 */
package com.aspose.barcoderecognition;

class ReadHandler extends AbstractDecoderStep {
    ReadHandler(DecoderRegistry owner) {
        super(owner);
    }

    void process(ScanSource ctx) {
        if ((ctx.getReadTypes()& BarCodeReadType.msiMask) > 0L)
            this.owner.decoderTables.addDecoder(PatternReaderB.create());
    }
}
