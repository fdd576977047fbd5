/*
 * Distance helpers plus two tracers that follow a run of pixels with the same darkness as a start
 * point. The tracers step down or right by thickness and sidestep one pixel when the straight step
 * is blocked. isPixelMatching treats any point outside the image as not matching, which ends a
 * trace at the border.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class PointTracer {

	static double distanceBetween(Point2F a, Point2F b) {
		double dx = b.posX - a.posX;
		double dy = b.posY - a.posY;
		return Math.sqrt(dx * dx + dy * dy);
	}

	static double pointDistance(Point a, Point b) {
		int dx = b.x - a.x;
		int dy = b.y - a.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	static int squaredPointDistance(Point a, Point b) {
		int dx = b.x - a.x;
		int dy = b.y - a.y;
		return dx * dx + dy * dy;
	}

	/**
	 * Returns the last matching point reached, or a copy of start if no step is possible. For a
	 * start inside the image, thickness must be positive; otherwise the straight step tests the
	 * current point itself and the loop never exits. Example: from (5,0) with thickness 2, dark
	 * pixels at x=5 for y 0 to 6, and light pixels at (4,8), (5,8) and (6,8), the trace stops at
	 * (5,6).
	 */
	static Point traceVertically(Point start, int thickness, ScanSource context) {
		Point p1 = new Point(start.x, start.y);
		int w = context.getContext().getWidth();
		int h = context.getContext().getHeight();
		// The start pixel is read without the bounds check that isPixelMatching applies.
		boolean isDark = PixelTester.isDark(p1, context);

		Point up = new Point(p1.x, p1.y + thickness);
		Point lv = new Point();
		while (true) {
			up.x = p1.x;
			up.y = p1.y + thickness;
			lv.x = p1.x;
			lv.y = p1.y + thickness;
			if (isPixelMatching(up, isDark, context)) {
				p1.x = up.x;
				p1.y = up.y;
				continue;
			}
			// diagonal step, only if the pixel beside the current one also matches
			lv.x = p1.x - 1;
			if (isPixelMatching(lv, isDark, context)) {
				up.x = p1.x - 1;
				up.y = p1.y;
				if (isPixelMatching(up, isDark, context)) {
					p1.x = lv.x;
					p1.y = lv.y;
					continue;
				}
			}
			// Right-hand diagonal: a non-matching target returns p1 at once, and a matching target
			// whose side pixel fails breaks out, which also returns p1.
			lv.x = p1.x + 1;
			if (!isPixelMatching(lv, isDark, context))
				return p1;
			up.x = p1.x + 1;
			up.y = p1.y;
			if (!isPixelMatching(up, isDark, context))
				break;
			p1.x = lv.x;
			p1.y = lv.y;
		}
		return p1;
	}

	/**
	 * Same walk with the axes swapped: it steps right along x and sidesteps to y-1 first, then to
	 * y+1.
	 */
	static Point traceHorizontally(Point start, int thickness, ScanSource context) {
		Point p1 = new Point(start.x, start.y);
		int w = context.getContext().getWidth();
		int h = context.getContext().getHeight();
		boolean isDark = PixelTester.isDark(p1, context);

		Point up = new Point(p1.x + thickness, p1.y);
		Point lv = new Point();
		while (true) {
			up.x = p1.x + thickness;
			up.y = p1.y;
			lv.x = p1.x + thickness;
			lv.y = p1.y;
			if (isPixelMatching(up, isDark, context)) {
				p1.x = up.x;
				p1.y = up.y;
				continue;
			}
			// diagonal step, only if the pixel beside the current one also matches
			lv.y = p1.y - 1;
			if (isPixelMatching(lv, isDark, context)) {
				up.x = p1.x;
				up.y = p1.y - 1;
				if (isPixelMatching(up, isDark, context)) {
					p1.x = lv.x;
					p1.y = lv.y;
					continue;
				}
			}
			lv.y = p1.y + 1;
			if (!isPixelMatching(lv, isDark, context))
				return p1;
			up.x = p1.x;
			up.y = p1.y + 1;
			if (!isPixelMatching(up, isDark, context))
				break;
			p1.x = lv.x;
			p1.y = lv.y;
		}
		return p1;
	}

	private static boolean isPixelMatching(Point p, boolean what, ScanSource context) {
		int w = context.getContext().getWidth();
		int h = context.getContext().getHeight();
		int x = p.x;
		int y = p.y;
		if (x >= 0 && y >= 0 && x < w && y < h) {
			boolean match = PixelTester.isDark(p, context) == what;
			return match;
		}
		return false;
	}
}
