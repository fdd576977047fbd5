package com.aspose.barcoderecognition;

import java.awt.Point;
import java.util.ArrayList;

/**
 * List of points of two dimensions instances
 */
class PointList2 extends ArrayList
{
	PointList2()
	{
	}

	PointList2(int capacity)
	{
		super(capacity);
	}

	/**
	 * Gets  point at the specified position
	 */
	Point getPoint(int index)
	{
		// Throws ClassCastException if a non-Point was added through the inherited ArrayList
		// methods.
		return (Point)get(index);
	}

	/**
	 * Sets  point at the specified position
	 */
	void setPoint(int index, Point value)
	{
		set(index, value);
	}

	/**
	 * Converts list to point array
	 */
	Point[] toPointArray()
	{
		Point[] pointr = new Point[size()];
		for (int i = 0; ((i < size())); i++)
		{
			pointr[i] = (Point)get(i);
		}

		return pointr;
	}

	/**
	 * pointCount and getPointCount both return size().
	 */
	int pointCount()
	{
		return size();
	}

	boolean addPoint(Point point)
	{
		return super.add(point);
	}

	int getPointCount()
	{
		return size();
	}

	void clearPoints()
	{
		clear();
	}
}
