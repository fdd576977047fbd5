package com.aspose.barcoderecognition;

/**
 * Callback called with each row index y.
 */
abstract class ScanLineListener {
	abstract void onRow(int y);
}
