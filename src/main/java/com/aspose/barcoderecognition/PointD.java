/*
 * Mutable point with double coordinates; getX/getCoordX and getY/getCoordY read the same fields,
 * and the setters change the point for every holder of the object.
 */
package com.aspose.barcoderecognition;

class PointD {
	double x;
	double y;

	PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	double getX() {
		return x;
	}

	double getY() {
		return y;
	}

	double distanceTo(PointD p2) {
		double dx = x - p2.getCoordX();
		double dy = y - p2.getCoordY();

		return Math.sqrt(dx * dx + dy * dy);
	}

	double distanceFrom(double x2, double y2) {
		double dx = x2 - getCoordX();
		double dy = y2 - getCoordY();

		return Math.sqrt(dx * dx + dy * dy);
	}

	double getCoordX() {
		return x;
	}

	void setX(double x) {
		this.x = x;
	}

	double getCoordY() {
		return y;
	}

	void setY(double y) {
		this.y = y;
	}

	/**
	 * Formats the point as (x,y) with Java's default double text, for example (1.0,2.5).
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("(").append(x).append(",").append(y).append(")");
		return s.toString();
	}

}
