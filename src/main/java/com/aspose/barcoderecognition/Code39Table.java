/*
 * A lazily created singleton that reports the EAN-13 read-type mask and passes a fixed eight-value
 * array and three float factors to BaseCodeReader.
 */
package com.aspose.barcoderecognition;

class Code39Table extends BaseCodeReader {
	long getReadType() {
		return BarCodeReadType.ean13Mask;
	}

	private static Code39Table instance = null;

	static Code39Table getInstance() {
		if (instance == null) {
			instance = new Code39Table();
		}
		return instance;
	}

	protected Code39Table() {
		super(new int[]{59, 4, 1, 3, 4, 6, 4, 6}, 4.0F, 1.7F, 5.2F);
	}
}
