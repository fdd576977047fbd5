/*
 * Holds a count and an x, y position, all set by the constructor.
 */
package com.aspose.barcoderecognition;

class Spot
{
	Spot(int x, int y, int count)
	{
		this.count = count;
		this.x = x;
		this.y = y;
	}

	int count;
	int x;
	int y;
}
