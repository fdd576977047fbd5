/*
 * Holds two mutable integer points, built in the constructor from four coordinates. Each x and y
 * can be read or written separately, and every setter changes the stored IntPoint in place rather
 * than replacing it.
 */
package com.aspose.barcoderecognition;

class PointPairCounter {
	private IntPoint firstPair;
	private IntPoint secondPair;

	PointPairCounter(int x1, int y1, int x2, int y2) {
		firstPair = new IntPoint(x1, y1);
		secondPair = new IntPoint(x2, y2);
	}

	void setSecondY(int secondY) {
		secondPair.setYCoord(secondY);
	}

	int getFirstY() {
		return firstPair.getYCoord();
	}

	int getSecondY() {
		return secondPair.getYCoord();
	}

	void setFirstX(int firstX) {
		firstPair.setXCoord(firstX);
	}

	int getFirstX() {
		return firstPair.getXCoord();
	}

	int getSecondX() {
		return secondPair.getXCoord();
	}

	void setSecondX(int secondX) {
		secondPair.setXCoord(secondX);
	}

	void setFirstY(int firstY) {
		firstPair.setYCoord(firstY);
	}

}
