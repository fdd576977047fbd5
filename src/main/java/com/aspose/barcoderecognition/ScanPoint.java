/*
 * Pairs a pixel position with a PointD owner that stays null until setOwner is called.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class ScanPoint
{
    private Point point;

    private PointD owner;

    ScanPoint(Point point)
    {
        this.point = point;
    }

    void setOwner(PointD owner)
    {
        this.owner = owner;
    }

    PointD getOwner()
    {
        return this.owner;
    }

    Point getPoint()
    {
        return this.point;
    }
}
