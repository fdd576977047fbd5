package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Walks the integer points of a straight line, one point per step along its longer axis.
 */
class LineWalker extends ScanPosition {
	int startX;
	int endX;
	int startY;
	int endY;
	int majorLength;
	int minorLength;
	int stepX;
	int stepY;
	int steep;
	int error;
	int stepCount;
	int currentX;
	int currentY;
	Point currentPoint;
	Point startPoint;
	Point endPoint;

	void init(Point start, Point end) {
	/*
	 * point coordinates
	 */
		startX = start.x;
		endX = end.x;
		startY = start.y;
		endY = end.y;
		/**
		 * current returned point
		 */
		currentPoint = new Point(startX, startY);
		/*
		 * step direction
		 */
		stepX = signum(startX, endX);
		stepY = signum(startY, endY);
		/*
		 * distance (absolute)
		 */
		majorLength = Math.abs(startX - endX);
		minorLength = Math.abs(startY - endY);
		stepCount = 0;
		currentX = start.x;
		currentY = start.y;
		// Steeper lines swap the lengths, so majorLength is always the longer span and steep
		// records which axis advances every step.
		if (minorLength > majorLength) {
			//swap
			int swap = majorLength;
			majorLength = minorLength;
			minorLength = swap;
			steep = 1;
		}
		else {
			steep = 0;
		}
		// The error term starts at 2*minor - major. From (0,0) to (4,2) it is 4 - 4 = 0, so the
		// first minor step comes on the second call.
		error = minorLength + minorLength - majorLength;
	}

	static int signum(int a, int b) {
		if (b > a) {
			return 1;
		}
		else if (b == a) {
			return 0;
		}
		else {
			return -1;
		}
	}

	/**
	 * Create a new LineWalker object
	 * @param x1 X coordinate for start point
	 * @param y1 Y coordinate for start point
	 * @param x2 X coordinate for end point
	 * @param y2 Y coordinate for end point
	 */
	LineWalker(int x1, int y1, int x2, int y2) {
		startPoint = new Point(x1, y1);
		endPoint = new Point(x2, y2);
		init(startPoint, endPoint);
	}
	
	LineWalker(Point startPoint, Point endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		init(startPoint, endPoint);
	}
	
	/**
	 * Returns a copy, so callers cannot move the walker's own point.
	 */
	public Point getPoint() {
		return new Point(currentPoint);
	}

	/**
	 * Yields majorLength + 1 points, both ends included. It records the current point first, then
	 * precomputes the next one.
	 */
	public boolean hasNext() {
		if (stepCount <= majorLength) {
			currentPoint.x = currentX;
			currentPoint.y = currentY;
			while (error > 0) {
				if (steep == 1) {
					currentX += stepX;
				}
				else {
					currentY += stepY;
				}
				error -= 2 * majorLength;
			}
			if (steep == 1) {
				currentY += stepY;
			}
			else {
				currentX += stepX;
			}
			error += 2 * minorLength;
			stepCount++;
			return true;
		}
		return false;
	}

	/**
	 * Restarts the walk from startPoint; it does not move forward.
	 */
	public void advance() {
		init(startPoint, endPoint);
	}
}
