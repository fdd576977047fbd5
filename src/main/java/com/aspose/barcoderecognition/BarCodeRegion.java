package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Outline of a recognized barcode in image coordinates.
 */
public class BarCodeRegion
{
	private Point[] points;

	BarCodeRegion(Point[] points)
	{
		this.points = points;
	}

	/**
	 * Corner points of the barcode, in the order the reader found them.
	 */
	public Point[] getPoints()
	{
		return points;
	}
}
