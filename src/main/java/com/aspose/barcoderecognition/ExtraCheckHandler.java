package com.aspose.barcoderecognition;

class ExtraCheckHandler extends AbstractDecoderStep {

	ExtraCheckHandler(DecoderRegistry d) {
		super(d);
	}

	void process(ScanSource region) {
		// Adds a Check18Decoder to the registry's decoders on every call with the sscc18Mask bit
		// set.
		if ((region.getReadTypes() & BarCodeReadType.sscc18Mask) > 0) {
			owner.decoderTables.add(Check18Decoder.create());
		}
	}
}
