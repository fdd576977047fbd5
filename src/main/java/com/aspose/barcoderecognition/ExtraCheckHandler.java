package com.aspose.barcoderecognition;

class ExtraCheckHandler extends AbstractDecoderStep {

	ExtraCheckHandler(DecoderContext d) {
		super(d);
	}

	void process(ScanSource region) {
		// Adds a Check18Decoder to the shared stage list on every call with the sscc18Mask bit
		// set.
		if ((region.getReadTypes() & BarCodeReadType.sscc18Mask) > 0) {
			ReaderEngine.stages.add(Check18Decoder.create());
		}
	}
}
