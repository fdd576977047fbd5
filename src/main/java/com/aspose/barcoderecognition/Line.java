/*
 * Mutable segment between two PointD ends, with projection onto the infinite line through them,
 * point-to-line distance and conversion to an integer BoundingBox.
 */
package com.aspose.barcoderecognition;

class Line {
	private PointD start;
	private PointD end;

	Line(double x1, double y1, double x2, double y2) {
		start = new PointD(x1, y1);
		end = new PointD(x2, y2);
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(start).append(" - ").append(end);
		return s.toString();
	}

	/**
	 * Uses d = start - end and computes start + d((p-start)·d)/|d|², expanded per axis. For the
	 * line (0,0)-(4,0) and p (2,3) it gives (2,0). A zero-length line divides 0 by 0 and gives NaN
	 * coordinates.
	 */
	PointD projectPoint(PointD p) {
		double dx = start.getCoordX() - end.getCoordX();
		double dy = start.getCoordY() - end.getCoordY();
		double sqrx = dx * dx;
		double sqry = dy * dy;

		double xp = (sqry * start.getCoordX() + sqrx * p.getCoordX() + dx * dy * (p.getCoordY() - start.getCoordY()))
				/ (sqrx + sqry);

		double yp = (sqrx * start.getCoordY() + sqry * p.getCoordY() + dx * dy * (p.getCoordX() - start.getCoordX()))
				/ (sqrx + sqry);
		return new PointD(xp, yp);
	}

	PointD getStart() {
		return start;
	}

	void setEndY(double y2) {
		end.setY(y2);
	}

	double getStartY() {
		return start.getCoordY();
	}

	double getEndY() {
		return end.getCoordY();
	}

	void setStartX(double x1) {
		start.setX(x1);
	}

	double getStartX() {
		return start.getCoordX();
	}

	double getEndX() {
		return end.getCoordX();
	}

	/**
	 * The casts truncate each value; width and height are end minus start, so they are negative
	 * when end lies left of or above start.
	 */
	BoundingBox toBounds() {
		return new BoundingBox((int) getStartX(), (int) getStartY(), (int) (getEndX() - getStartX()),
				(int) (getEndY() - getStartY()));
	}

	double distanceToPoint(PointD p) {
		// The distance is measured to the foot of the perpendicular on the infinite line, not
		// clamped to the segment; the example above gives 3.
		PointD proj = projectPoint(p);
		return proj.distanceTo(p);
	}

	void setEndX(double x2) {
		end.setX(x2);
	}

	void setStartY(double y1) {
		start.setY(y1);
	}

	PointD getEnd() {
		return end;
	}

}
