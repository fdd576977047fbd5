/*
 * Mutable pair of float coordinates that callers read and assign directly.
 */
package com.aspose.barcoderecognition;

class Point2F
{
    float posX;
    float posY;

    Point2F(final float posX, final float posY)
    {
        this.posX = posX;
        this.posY = posY;
    }
}
