package com.aspose.barcoderecognition;

class Ean13ResultHandler extends AbstractDecoderStep {
	Ean13ResultHandler(DecoderRegistry paramList) {
		super(paramList);
	}

	/**
	 * The decoder is added only when the ean13 bit is absent and the bookLandEan bit is requested.
	 */
	void process(ScanSource inputFile) {
		//check if decode mask
		if ((inputFile.getReadTypes() & BarCodeReadType.ean13Mask) <= 0) {
			//no - look for something else
			if ((inputFile.getReadTypes() & BarCodeReadType.bookLandEanMask) > 0) {
				owner.decoderTables.addDecoder(ResultTypeDecoder.create2());
			}
		}
	}
}
