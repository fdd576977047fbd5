package com.aspose.barcoderecognition;

class OptionalCheckHandler extends AbstractDecoderStep {

	OptionalCheckHandler(DecoderRegistry d) {
		super(d);
	}

	void process(ScanSource region) {
		// Adds an InterleavedReader to the registry's decoders on every call with the codabarMask
		// bit set.
		if ((region.getReadTypes() & BarCodeReadType.codabarMask) > 0) {
			owner.decoderTables.add(InterleavedReader.create());
		}
	}
}
