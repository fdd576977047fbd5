package com.aspose.barcoderecognition;

import java.awt.Rectangle;

//Contains Bounding Box Tracker
class BoundingBoxTracker
{
	/**
	 * @param  owner
	 */
	BoundingBoxTracker(BlockScanner owner)
	{
		this.owner = owner;
	} //BoundingBoxTracker

	/**
	 * @param  x
	 * @param  y
	 */
	void Include(int x, int y)
	{
		if (x < minX)
		{
			minX = x;
		}
		if (y < minY)
		{
			minY = y;
		}
		if (x > maxX)
		{
			maxX = x;
		}
		if (y > maxY)
		{
			maxY = y;
		}
	} //Include

	/**
	 * These start values let the first Include set all four bounds.
	 */
	int minX = Integer.MAX_VALUE;
	int minY = Integer.MAX_VALUE;
	int maxX = -1;
	int maxY = -1;
	BlockScanner owner;

	/**
	 * @return  Rectangle
	 */
	Rectangle getBounds()
	{
		// Width and height are max minus min, so a single point gives a zero-size box.
		return new Rectangle(minX, minY, Math.abs(maxX - minX),
			Math.abs(maxY - minY));
	} //getBounds

	/**
	 * @return  int
	 */
	int getArea()
	{
		return Math.abs(maxX - minX)*Math.abs(maxY - minY);
	} //getArea

	} //end BoundingBoxTracker
