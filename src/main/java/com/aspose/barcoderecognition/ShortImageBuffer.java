/*
 * Reads a flat short array as rows of width entries. getShort returns entry index of the row
 * numbered by stride, and getLength gives the row width.
 */
package com.aspose.barcoderecognition;

class ShortImageBuffer extends ScanData {
//1D short array as 2D image buffer
final short[] data;
int width;
int height;
int stride;

public ShortImageBuffer(short[] source, int stride, int w, int h)
{
	data = source;
	width = w;
	height = h;
	this.stride = stride;
}

short getShort(int index)
{
	return data[(stride)*width + index];
}

int getLength()
{
	return width;
}
}
