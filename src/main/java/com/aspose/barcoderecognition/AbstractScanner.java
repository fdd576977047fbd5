/*
 * Abstract ScanState subclass whose constructor only hands the scan source to the ScanState
 * constructor.
 */
package com.aspose.barcoderecognition;

abstract class AbstractScanner extends ScanState {

	AbstractScanner(ScanSource context) {
		super(context);

	}

}
