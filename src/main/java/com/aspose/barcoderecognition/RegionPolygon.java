package com.aspose.barcoderecognition;

import java.awt.Polygon;
import java.awt.Rectangle;

/// Polygon describing a region, with access to its bounding rectangle.

class RegionPolygon extends Polygon
{
    /**
     * points1 holds x coordinates, points2 holds y coordinates, and segmentCount is how many
     * points are used.
     */
    RegionPolygon(int[] points1,int[] points2,int segmentCount)
    {
        super(points1,points2,segmentCount);
        
    } 
    					
    /**
     * Bounds come straight from java.awt.Polygon.getBounds.
     */
    Rectangle getBoundingRect()
    {
    Rectangle rect;
        // Create a rectangle based on the polygon's points
        rect = super.getBounds();
        return rect;
    } 
}
