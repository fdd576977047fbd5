package com.aspose.barcoderecognition;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Integer box backed by a single java.awt.Rectangle; every getter and setter goes through rect.
 */
class BoundingBox 
{

	Rectangle getRect() {
		return rect;
	}

	/**
	 * Only union uses this, and it replaces rect right afterwards.
	 */
	private BoundingBox()
	{		
		rect = new Rectangle();
	}
	
	/**
	 * Generates a new <b>BoundingBox</b> instance with empty content
	 * @return empty <b>BoundingBox</b>
	 */
	static BoundingBox empty()
	{
		// Each call builds a new zero-size box at the origin, so callers may change it freely.
		return new BoundingBox(0, 0, 0, 0);
	}
	
	/**
	 * Initializes a new instance of the <b>BoundingBox</b> class
	 * @param x the top-left corner x coordinate
	 * @param y the top-left corner y coordinate
	 * @param width box width
	 * @param height box height
	 */
	BoundingBox(int x, int y, int width, int height)
	{
		rect = new Rectangle(x, y, width, height);
	}
	
	/**
	 * Gets the top-left corner X coordinate
	 * @return X coordinate
	 */
	int getX()
	{
		return (int)rect.getLocation().x;
	}

	/**
	 * Gets the top-left Y coordinate
	 * @return Y coordinate
	 */
	int getY()
	{
		return (int)rect.getLocation().y;
	}
	
	
	/**
	 * Gets the box's width
	 * @return width value
	 */
	int getWidth()
	{
		return (int)rect.getWidth();
	}
	
	/**
	 * Gets the box's height
	 * @return height value
	 */
	int getHeight()
	{
		return (int)rect.getHeight();
	}
	

	Point getLocation()
	{
		return rect.getLocation();
	}

	/**
	 * Gets the box's top edge
	 * @return top edge position
	 */
	int getTop()
	{
		return getY();
	}
	
	/**
	 * Gets the box's left edge
	 * @return left edge position
	 */
	int getLeft()
	{
		return getX();
	}
		
	/**
	 * Checks if the point (x, y) is inside the BoundingBox
	 * @param x X coordinate
	 * @param y Y coordinate
	 * @return true if point (x, y) is inside the BoundingBox else false
	 */
	boolean containsPoint(int x, int y)
	{
		// Rectangle.contains excludes the right and bottom edges: a box at x 0 with width 10
		// contains x 9 but not x 10.
		return rect.contains(x, y);
	}
	
	/**
	 * Sets the top edge position
	 * @param value new position
	 */
	void setY(int value)
	{
		// Moves the box without resizing it, so the bottom edge moves with it.
		rect.setLocation(getLeft(), value); 
	}
	
	/**
	 * Sets the left edge position
	 * @param value new position
	 */
	void setX(int value)
	{
		rect.setLocation(value, getTop());
	}

	/**
	 * Sets the box's height
	 * @param value new height value
	 */
	void setHeight(int value)
	{
		rect.setSize(rect.width, value);
	}
	
	void setWidth(int value)
	{	
		rect.setSize(value, rect.height);
	}
	
	/**
	 * Merges two BoundingBoxes
	 * @param a BoundingBox 1
	 * @param b BoundingBox 2
	 * @return Merged box
	 */
	static BoundingBox union(BoundingBox a, BoundingBox b)
	{
		// The result is the smallest rectangle holding both boxes, returned as a new box.
		Rectangle rect = a.rect.union(b.rect);
		BoundingBox res = new BoundingBox();
		res.rect = rect;
		return res;		
	}
	
	boolean intersects(BoundingBox other)
	{
		return rect.intersects(other.rect);
	}
	
	boolean containsRect(Rectangle area)
	{
		return rect.contains(area);
	}
	
	boolean intersectsRect(Rectangle area)
	{
		return rect.intersects(area);
	}
	
	private Rectangle rect;
}
