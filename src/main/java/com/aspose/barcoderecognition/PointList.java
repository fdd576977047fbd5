/*
 * A list of BoundingBoxTracker objects, with an in-place sort driven by a size comparator.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class PointList extends ArrayList {

	/**
	 * Exchange sort: position i keeps swapping with any later element the comparator ranks
	 * smaller, giving ascending order in O(n²) comparisons.
	 */
	void sort(BlockScanner.SizeComparator comp) {
		int sz = size();
		for (int i = 0; i < sz; i++) {
			BoundingBoxTracker p1 = getPoint(i);
			for (int j = i+1; j < sz; j++) {
				BoundingBoxTracker p2 = getPoint(j);
				if (comp.compare(p1,p2) > 0) {
					BoundingBoxTracker tmp = p1;
					p1 = p2;
					p2 = tmp;
					set(i, p1);
					set(j, p2);
				}
			}
		}
	}

	int count() {
		return super.size();
	}

	BoundingBoxTracker getPoint(int i) {
		return (BoundingBoxTracker)super.get(i);
	}
}
