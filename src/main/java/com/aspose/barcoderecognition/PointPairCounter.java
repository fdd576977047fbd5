package com.aspose.barcoderecognition;

/**
 * Holds two IntPoints built from the constructor arguments.
 */
class PointPairCounter {
	private IntPoint firstPair;
	private IntPoint secondPair;

	PointPairCounter(int x1, int y1, int x2, int y2) {
		firstPair = new IntPoint(x1, y1);
		secondPair = new IntPoint(x2, y2);
	}

	void setSecondX(int secondX) {
		secondPair.setYCoord(secondX);
	}

	int getFirstX() {
		return firstPair.getYCoord();
	}

	int getSecondX() {
		return secondPair.getYCoord();
	}

	void setFirstY(int firstY) {
		firstPair.setXCoord(firstY);
	}

	int getFirstY() {
		return firstPair.getXCoord();
	}

	int getSecondY() {
		return secondPair.getXCoord();
	}

	void setSecondY(int secondY) {
		secondPair.setXCoord(secondY);
	}

	void setFirstX(int firstX) {
		firstPair.setYCoord(firstX);
	}

}
