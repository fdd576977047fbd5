/*
 * ArrayList read back as Point2F; getPoint casts, so other element types throw.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class PointList4 extends ArrayList {
    int count() {
        return super.size();
    }

    Point2F getPoint(int index) {
        return (Point2F)super.get(index);
    }
}
