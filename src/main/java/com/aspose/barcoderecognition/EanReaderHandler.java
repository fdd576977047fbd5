/*
 * Adds a new Ean13Reader2 to the owner's decoder tables when the source's read types share a bit
 * with the UPC-A mask.
 */
package com.aspose.barcoderecognition;

class EanReaderHandler extends AbstractDecoderStep {

	EanReaderHandler(DecoderRegistry owner) {
		super(owner);
	}

	void process(ScanSource source) {
		if ((source.getReadTypes() & BarCodeReadType.upcaMask) > 0) {
			owner.decoderTables.addDecoder(Ean13Reader2.create());
		}
	}
}
