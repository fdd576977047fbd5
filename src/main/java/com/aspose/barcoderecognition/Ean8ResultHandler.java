package com.aspose.barcoderecognition;

class Ean8ResultHandler extends AbstractDecoderStep {
	Ean8ResultHandler(DecoderRegistry parmList) {
		super(parmList);
	}

	/**
	 * Adds the decoder only when the upce bit is requested.
	 */
	void process(ScanSource scanSrc) {
	/*
	 * see if UPC-E is among the requested read types
	 */
		if ((scanSrc.getReadTypes() & BarCodeReadType.upceMask) > 0) {
			owner.decoderTables.addDecoder(EanUpcDecoder.create());
		}
	}
}
