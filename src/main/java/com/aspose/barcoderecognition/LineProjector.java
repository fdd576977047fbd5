package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Projects two dimension point onto the line through two points.
 */
class LineProjector
{
    private Point start;
	private Point end;

	LineProjector(Point start, Point end)
	{
 		this.start = start;
		this.end = end;
	}

	/**
	 * Projects point onto current line
	 */
	Point projectOntoLine(Point point)
	{
			
		// Integer math truncates the result. start == end makes A + B zero and throws
		// ArithmeticException. E.g. line (0,0)-(10,0) and point (3,4) give a = -10, A = 100, B =
		// 0, result (3,0).
		int a = start.x - end.x;
		int b = start.y - end.y;
		int A = a * a;
		int B = b * b;
		
		int px = (B * start.x + A * point.x + a * b * (point.y - start.y)) / (A + B);
		int py = (A * start.y + B * point.y + a * b * (point.x - start.x)) / (A + B);
		
		return new Point(px, py);
	}
}
