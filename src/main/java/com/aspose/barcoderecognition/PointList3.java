/*
 * PointList2 that copies its elements, in iteration order, into a Point array sized by size(),
 * casting each element to Point.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.util.Iterator;

class PointList3 extends PointList2
{

    PointList3(int length)
    {
        super(length);
    }

    Point[] toPointArray()
    {
        Point[] arr = new Point[size()];
        Iterator i = iterator();
        int j = 0;
        while (i.hasNext())
        {
            arr[j] = (Point) i.next();
            j++;
        }
        return arr;
    }

}
