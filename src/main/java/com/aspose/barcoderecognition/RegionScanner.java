/*
 * Base for scanners that decode the area between two bar lines; createResult always returns null,
 * so results come through decodeRegion. Helpers turn a line into a box and compare a pixel with a
 * threshold.
 */
package com.aspose.barcoderecognition;

abstract class RegionScanner extends AbstractScanner2{

	int getRowStep()
	{
		return 16;	
	}

	
	abstract CodeRecord decodeRegion(BarLine start, BarLine end, ScanSource context);
	/**
	 * @param line
	 * @return
	 */
	@Override
	CodeRecord createResult(ScanLineSource line, int rowNumber) {
		return null;
	}

	
	/**
	 * @param line
	 * @return
	 */
	static BoundingBox toBoundingBox(BarLine line) 
	{
		
		// For start (10,20) and end (4,25), w is -6, so x becomes 4, and the box is (4,20,7,6);
		// the +1 keeps both endpoints inside.
		int w = (int)( line.getEndPoint().x - line.getStartPoint().x );
		int h = (int)(line.getEndPoint().y - line.getStartPoint().y);
		double x = line.getStartPoint().x;
		double y = line.getStartPoint().y;
		if (w < 0)
		{
			x = line.getEndPoint().x;
		}
		if (h < 0)
		{
			y = line.getEndPoint().y;
		}
		return new BoundingBox( (int)x,(int)y,Math.abs(w) + 1,Math.abs(h) + 1);
	}

	/**
	 * @param x
	 * @param y
	 * @param w
	 * @param src
	 * @return
	 */
	static boolean isPixelBelow(int x, int y, int w, ScanSource src) {
		// Points at or beyond the width or height return false without reading the pixel.
		return (x < src.getContext().getWidth() && y < src.getContext().getHeight())
		&& (src.getPixel(x, y))<w;
	}
}
