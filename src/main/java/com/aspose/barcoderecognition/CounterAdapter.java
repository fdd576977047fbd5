package com.aspose.barcoderecognition;

/**
 * Counts every pixel value it is given into the histogram of its ScanState.
 */
class CounterAdapter extends ScanLineListener {

	private ScanState owner;

	CounterAdapter(ScanState owner) {
		this.owner = owner;
	}

	void onPixel(short value) {
		owner.incrementHistogram(value);
	}
}
