/*
 * A lazily created singleton AlternateTableReader that reports an end quiet zone of 13 and a start
 * quiet zone of 14.
 */
package com.aspose.barcoderecognition;

class RowScanParams extends AlternateTableReader {
	private static RowScanParams instance = null;

	static RowScanParams getInstance() {
		if (instance == null) {
			instance = new RowScanParams();
		}
		return instance;
	}

	int getEndQuietZone() {
		return 13;
	}

	int getStartQuietZone() {
		return 14;
	}
}
