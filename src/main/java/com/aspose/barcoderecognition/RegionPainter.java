/*
 * Paints collected candidate regions into pixel lines and tests scan lines against region
 * outlines. For a given row or column it finds, within each region's bounding box, the first and
 * last positions inside the outline, and sets the pixels between them to 255.
 */
package com.aspose.barcoderecognition;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

class RegionPainter {

	private ArrayList regions;


	RegionPainter(ArrayList collectedRegions) {
		super();
		regions = collectedRegions;
	}

	void fillRow(int y, int[] row) {
		for (int i=0; i < regions.size(); i++) {
			ScanCandidate region = (ScanCandidate)regions.get(i);
			Rectangle bnd = region.getBounds();
			// Only regions whose vertical extent covers y touch this row.
			if (y >= bnd.y && y < bnd.y + bnd.height) {
				CyclicPolygon border = region.getOutline();
				int left = bnd.x;
				// Moves inward from each side of the box to the outermost points inside the
				// outline.
				while (left < (bnd.x + bnd.width) &&
						!border.containsPoint(left, y)) left++;
				int right = bnd.x + bnd.width - 1;
				while (right >= bnd.x &&
						!border.containsPoint(right, y)) right--;
				// Fills from left up to but not including right. For x = 10, width 5 and inside
				// points 11-13, pixels 11 and 12 become 255. If no point is inside, left stops at
				// 15 and right at 9, so nothing is filled.
				while (left < right) {
					row[left++] = 255;
				}
			}
		}
	}

	void fillColumn(int x, int[] row) {
		for (int i=0; i < regions.size(); i++) {
			ScanCandidate region = (ScanCandidate)regions.get(i);
			Rectangle bnd = region.getBounds();
			if (x >= bnd.x && x < bnd.x + bnd.width) {
				CyclicPolygon border = region.getOutline();
				int top = bnd.y;
				while (top < (bnd.y + bnd.height) &&
						!border.containsPoint(x, top)) top++;
				int bottom = bnd.y + bnd.height - 1;
				while (bottom >= bnd.y &&
						!border.containsPoint(x, bottom)) bottom--;
				// Same half-open fill along the column, from top up to but not including bottom.
				while (top < bottom) {
					row[top++] = 255;
				}
			}
		}
	}

	/**
	 * Returns true as soon as any region outline meets any rectangle of the line; false when there
	 * are no regions or no rectangles.
	 */
	boolean intersects(ScanLine line) {
		for (int i=0; i < regions.size(); i++) {
			ScanCandidate region = (ScanCandidate)regions.get(i);
			CyclicPolygon border = region.getOutline();
			ArrayList rects = line.getRectangles();
			Iterator ri = rects.iterator();
			while (ri.hasNext()) {
				Rectangle rect = (Rectangle)ri.next();
				if (border.intersectsRect(rect)) return true;
			}
		}
		return false;
	}
}
