/*
 * Adds a UpcEanReader decoder when the scan's read types include the EAN13 bit.
 */
package com.aspose.barcoderecognition;

class Ean13Handler extends AbstractDecoderStep {

	Ean13Handler(DecoderRegistry owner) {
		super(owner);
	}

	void process(ScanSource ss) {
		if ((ss.getReadTypes() & BarCodeReadType.ean13Mask) > 0)
			owner.decoderTables.addDecoder(UpcEanReader.create());
	}
}
