package com.aspose.barcoderecognition;

class OptionalCheckHandler extends AbstractDecoderStep {

	OptionalCheckHandler(DecoderContext d) {
		super(d);
	}

	void process(ScanSource region) {
		// Adds an InterleavedReader to the shared stage list on every call with the codabarMask
		// bit set.
		if ((region.getReadTypes() & BarCodeReadType.codabarMask) > 0) {
			ReaderEngine.stages.add(InterleavedReader.create());
		}
	}
}
