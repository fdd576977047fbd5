/*
 * Mutable integer point; distanceTo copies both coordinate pairs into PointD values and returns
 * their PointD.distanceTo result as a double.
 */
package com.aspose.barcoderecognition;

/// <summary>
/// Integer point
/// </summary>
class IntPoint {
    private int xCoord;
    private int yCoord;

    IntPoint(int x, int y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    double distanceTo(IntPoint toPoint) {
        PointD dPoint1 = new PointD(xCoord, yCoord);
        PointD dPoint2 = new PointD(toPoint.xCoord, toPoint.yCoord);
        return (dPoint1.distanceTo(dPoint2));
    }

    int getXCoord() {
        return xCoord;
    }

    void setXCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    int getYCoord() {
        return yCoord;
    }

    void setYCoord(int yCoord) {
        this.yCoord = yCoord;
    }

}
