/*
 * Subclasses map a two-element float[] in place; transformPoint packs x and y into such an array,
 * applies the mapping and returns a Point2F.
 */
package com.aspose.barcoderecognition;

abstract class PointTransform {
    abstract void transform(float[] point);

    Point2F transformPoint(float x, float y) {
        float[] point = new float[]{x, y};
        this.transform(point);
        return new Point2F(point[0], point[1]);
    }
}
