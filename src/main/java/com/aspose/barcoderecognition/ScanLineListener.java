package com.aspose.barcoderecognition;

/**
 * Callback called with each pixel value on a line.
 */
abstract class ScanLineListener {
	abstract void onPixel(short value);
}
