/*
 * Keeps the last three edge indices seen along a scan, with dark trackers moving forward and light
 * ones backward, and reports where the latest adjacent run of edges ends.
 */
package com.aspose.barcoderecognition;

class EdgeTracker {
	private int prevEdge;
	private int prevPrevEdge;
	private boolean dark;
	private int currentEdge;

	/**
	 * The constructor seeds three consecutive positions just behind index in the direction of
	 * travel. For example, dark at 10 gives 7, 8 and 9, so a later addEdge(10) counts as adjacent.
	 */
	EdgeTracker(int index, boolean dark) {
		if (dark == true) {
			prevPrevEdge = index - 3;
			prevEdge = index - 2;
			currentEdge = index - 1;
		}
		else {
			prevPrevEdge = index + 3;
			prevEdge = index + 2;
			currentEdge = index + 1;
		}
		this.dark = dark;
	}

	void addEdge(int edge) {
		if (dark) {
			// History shifts only when the new edge is next to the current one, or the current
			// edge was next to the previous one; otherwise only currentEdge is replaced.
			if ((edge == (currentEdge + 1) || currentEdge == (prevEdge + 1))) {
				prevPrevEdge = prevEdge;
				prevEdge = currentEdge;
			}
			currentEdge = edge;
		}
		else {
			if ((edge == (currentEdge - 1) || currentEdge == (prevEdge - 1))) {
				prevPrevEdge = prevEdge;
				prevEdge = currentEdge;
			}
			currentEdge = edge;
		}
	}

	/**
	 * Returns currentEdge if it is adjacent to prevEdge, and prevEdge otherwise.
	 */
	int getEdge() {
		if (dark) {
			if (currentEdge == (prevEdge + 1)) {
				return currentEdge;
			}
			else {
				return prevEdge;
			}
		}
		else {
			if (currentEdge == (prevEdge - 1)) {
				return currentEdge;
			}
			else {
				return prevEdge;
			}
		}
	}
}
