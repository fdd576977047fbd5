/*
 * Adds a Code 93 reader to the owner's decoder tables when the source's read types include either
 * the standard or the extended Code 93 mask bit.
 */
package com.aspose.barcoderecognition;

class BarcodeFlagHandler extends AbstractDecoderStep {
    BarcodeFlagHandler(DecoderRegistry registry) {
        super(registry);
    }

    void process(ScanSource source) {
        if((source.getReadTypes() & BarCodeReadType.code93StandardMask) > 0L || (source.getReadTypes() & BarCodeReadType.code93ExtendedMask) > 0L) {
            this.owner.decoderTables.add(Code93Reader.create());
        }

    }
}
