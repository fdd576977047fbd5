/*
 * Strided view over a short array in which element i is pixels[i * stride + offset] and getLength
 * reports height; with stride equal to a row width and offset equal to a column, it walks one
 * column.
 */
package com.aspose.barcoderecognition;

class ShortImage extends ScanData
{
    final short[] pixels;

    int stride;

    int height;

    int offset;

    public ShortImage(short[] pixels, int offset, int stride, int height)
    {
        this.pixels = pixels;
        this.stride = stride;
        this.height = height;
        this.offset = offset;
    }

    short getShort(int i)
    {
        return this.pixels[(i * this.stride + this.offset)];
    }

    int getLength()
    {
        return this.height;
    }
}
