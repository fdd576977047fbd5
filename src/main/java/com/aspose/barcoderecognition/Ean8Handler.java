/*
 * Adds an Ean8Reader decoder when the scan's read types include the EAN8 bit.
 */
package com.aspose.barcoderecognition;

class Ean8Handler extends AbstractDecoderStep {

	Ean8Handler(DecoderRegistry owner) {
		super(owner);
	}

	void process(ScanSource ss) {		
		if ((ss.getReadTypes() & BarCodeReadType.ean8Mask) > 0)
			owner.decoderTables.addDecoder(Ean8Reader.create());
	}	
}
