/*
 * Pairs a decoded text fragment with its width array; the array is stored by reference, not
 * copied.
 */
package com.aspose.barcoderecognition;

/**
 * Partial barcode contents
 */
class DecodedSegment {
	String text;
	int[] widths;

	DecodedSegment(String content, int[] bits) {
		this.text = content;
		this.widths = bits;
	}
}
