/*
 * Per-source scan state holding a 256-bin histogram, an ObjectTable and two helpers created on
 * first request that receive this state.
 */
package com.aspose.barcoderecognition;

class ScanState {

	private ScanSource source;
	private int [] histogram;
	private boolean inverted = false;
	ObjectTable table = new ObjectTable();

	ScanState(ScanSource target) {
		this.source = target;
		this.histogram = new int[256];
	}

	/**
	 * k must be 0-255, otherwise the array index throws.
	 */
	void incrementHistogram(int k) { histogram[k]++; }

	// private fields
	private Decoder rowDecoder = null;
	/**
	 * Created on the first call and then reused, so every caller shares one decoder.
	 */
	Decoder getRowDecoder() {
		if(rowDecoder == null) {
			rowDecoder = new DecoderWrapper(this);
		}
		return rowDecoder;
	}

	private ScanLineListener pixelDecoder = null;
	ScanLineListener getPixelDecoder() {
		if(pixelDecoder == null) {
			pixelDecoder = new CounterAdapter(this);
		}
		return pixelDecoder;
	}
}
