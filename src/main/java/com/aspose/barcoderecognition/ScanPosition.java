package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Abstract cursor over points.
 */
abstract class ScanPosition
{
	/**
	 * @return  Point
	 */
	abstract Point getPoint();

	/**
	 * @return  boolean
	 */
	abstract boolean hasNext();

	abstract void advance();

	} //end ScanPosition
