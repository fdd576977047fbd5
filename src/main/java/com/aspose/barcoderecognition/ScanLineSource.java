package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * ScanLineSource is an interface that allows ScanLine to read real or virtual source data
 */
abstract class ScanLineSource {
	abstract IntegerList getRow(int r);

	/**
	 * Readers pass -1 as a row to mean this row.
	 */
	abstract int getRowNumber();

	abstract Point getStartPoint();

	abstract Point getEndPoint();
}
