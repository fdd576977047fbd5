package com.aspose.barcoderecognition;

/**
 * Samples one data region of a Data Matrix symbol. The four points run from the corner where the
 * solid finder sides meet (0) along one finder side (1), across (2) and back along the other
 * finder side (3). Corner 0 is the centre of the region's first module, and the corners are a
 * whole region apart: sampleWidth + 2 modules from 0 to 1 and sampleHeight + 2 modules from 0 to
 * 3, finder and clock modules included.
 */
class LineSampler
{
	PointD[] points;
	private ScanSource image;
	private int threshold;

	/**
	 * The corners are kept, not copied, so neighbouring regions share the points they have in
	 * common. The owner and the region's place in the grid are not needed for sampling.
	 */
	LineSampler(BarCodeCandidate owner, ScanSource image, int threshold, PointD[] quad, IntCoord grid, int row, int col)
	{
		this.image = image;
		this.threshold = threshold;
		this.points = quad;
	}

	/**
	 * Position of module (u, v), counted in modules from corner 0 along 0-1 and along 0-3, by
	 * bilinear interpolation of the corners.
	 */
	private PointD locate(double u, double v, int sampleHeight, int sampleWidth)
	{
		double s = u / (sampleWidth + 2);
		double t = v / (sampleHeight + 2);
		double x = (1 - s) * (1 - t) * points[0].getCoordX() + s * (1 - t) * points[1].getCoordX()
			+ s * t * points[2].getCoordX() + (1 - s) * t * points[3].getCoordX();
		double y = (1 - s) * (1 - t) * points[0].getCoordY() + s * (1 - t) * points[1].getCoordY()
			+ s * t * points[2].getCoordY() + (1 - s) * t * points[3].getCoordY();
		return new PointD(x, y);
	}

	private boolean isDark(PointD p)
	{
		return image.getPixel((int) Math.floor(p.getCoordX() + 0.5), (int) Math.floor(p.getCoordY() + 0.5)) < threshold;
	}

	/**
	 * Data module (u, v) of the region, u along 0-1 and v along 0-3: 1 when dark, flipped by
	 * inverse.
	 */
	int sampleBit(int u, int v, int sampleHeight, int sampleWidth, boolean inverse)
	{
		boolean dark = isDark(locate(u + 1, v + 1, sampleHeight, sampleWidth));
		return dark != inverse ? 1 : 0;
	}

	/**
	 * Centres the two solid finder sides (0-1 and 0-3) on their dark bars, searching half a module
	 * (lineBound pixels per module) to either side.
	 */
	void refine(int sampleHeight, int sampleWidth, int lineBound)
	{
		centreSide(0, 1, 3, 0, true, sampleHeight, sampleWidth, lineBound / 2);
		centreSide(0, 3, 1, 0, true, sampleHeight, sampleWidth, lineBound / 2);
	}

	/**
	 * Moves a clock side by up to one pixel onto its alternating modules: side 1-2 when first,
	 * side 3-2 otherwise.
	 */
	void traceEdge(boolean first, int sampleHeight, int sampleWidth)
	{
		if (first)
			centreSide(1, 2, 1, sampleWidth + 1, false, sampleHeight, sampleWidth, 1);
		else
			centreSide(3, 2, 3, sampleHeight + 1, false, sampleHeight, sampleWidth, 1);
	}

	/**
	 * Shifts corners c1 and c2 in the direction from corner 0 to corner across by the whole-pixel
	 * offset, up to bound, whose samples best match the side: all dark when solid, else dark at
	 * even positions. Ties take the middle offset. The side lies at module fixed across it.
	 */
	private void centreSide(int c1, int c2, int across, int fixed, boolean solid, int sampleHeight, int sampleWidth, int bound)
	{
		double length = points[0].distanceTo(points[across]);
		double ux = (points[across].getCoordX() - points[0].getCoordX()) / length;
		double uy = (points[across].getCoordY() - points[0].getCoordY()) / length;
		int n = across == 3 ? sampleWidth + 2 : sampleHeight + 2;
		int best = -1;
		int lo = 0;
		int hi = 0;
		for (int d = -bound; d <= bound; d++)
		{
			int score = 0;
			for (int k = 0; k < n; k++)
			{
				PointD p = across == 3 ? locate(k, fixed, sampleHeight, sampleWidth) : locate(fixed, k, sampleHeight, sampleWidth);
				p.setX(p.getCoordX() + d * ux);
				p.setY(p.getCoordY() + d * uy);
				if (isDark(p) == (solid || k % 2 == 0))
					score++;
			}
			if (score > best)
			{
				best = score;
				lo = d;
			}
			if (score == best)
				hi = d;
		}
		double shift = (lo + hi) / 2.0;
		points[c1].setX(points[c1].getCoordX() + shift * ux);
		points[c1].setY(points[c1].getCoordY() + shift * uy);
		points[c2].setX(points[c2].getCoordX() + shift * ux);
		points[c2].setY(points[c2].getCoordY() + shift * uy);
	}

	void reset()
	{
		points = null;
		image = null;
	}
}
