/*
 * Finds barcodes in a bitmap and appends each decoded one to a result list. findBarcodes pulls
 * candidate regions from a CodeRegionFinder until it returns null, tightens each region's four
 * corners with refineQuad, and hands the quad to a BarCodeCandidate for decoding. refineQuad calls
 * sampleQuad repeatedly until the corners settle. sampleQuad rebuilds each corner from a small
 * square placed at the old one, combining two offsets taken either from an edge line's geometry or
 * from findEdgeOffset's scan of dark pixels. The finder's threshold is the single grey level used
 * by every step.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class BarcodeLocator {
	BarcodeLocator() {

	}

	ResultList findBarcodes(ScanSource necessaryBitmap, int scanMethod, ScanSource scanZone,
			ResultList prevResults) {
		CodeRegionFinder finder = new CodeRegionFinder(necessaryBitmap, scanMethod, scanZone);

		// Grey values below this level count as dark, here, in refinement and in the decoder.
		int level = finder.getThreshold();

		int ct = 0;
		while (true) {
			BarcodeLocator2 region = finder.nextRegion();

			if (region == null)
				break;

			ct++;

			// A region whose corners fail to settle yields null and is skipped without decoding.
			CyclicPolygon p = refineQuad(necessaryBitmap, level, region.getSegment(), region.isFlipped());

			if (p == null)
				continue;

			BarCodeCandidate candidate = new BarCodeCandidate(p, necessaryBitmap, level);

			// Only candidates that detect and decode to non-empty text become results.
			if (!candidate.detect() || candidate.decodedText.length() == 0) {
				candidate.release();
				continue;
			}

			try {
				RecognizedSymbol r = new RecognizedSymbol(candidate.decodedText, BarCodeReadType.dataMatrixMask);

				// Existing points are cleared so the symbol reports only the four quad corners
				// added below.
				r.getPoints().clear();

				Point p1 = new Point((int) (p.xpoints[(candidate.rotation + 1) % 4] + 0.5),
						(int) (p.ypoints[(candidate.rotation + 1) % 4] + 0.5));

				Point p2 = new Point((int) (p.xpoints[candidate.rotation] + 0.5),
						(int) (p.ypoints[candidate.rotation] + 0.5));

				Point p3 = new Point((int) (p.xpoints[(candidate.rotation + 2) % 4] + 0.5),
						(int) (p.ypoints[(candidate.rotation + 2) % 4] + 0.5));

				Point p4 = new Point((int) (p.xpoints[(candidate.rotation + 3) % 4] + 0.5),
						(int) (p.ypoints[(candidate.rotation + 3) % 4] + 0.5));

				// Corners are stored starting at candidate.rotation and go around the quad in
				// order from there.
				r.getPoints().add(p2);
				r.getPoints().add(p1);
				r.getPoints().add(p3);
				r.getPoints().add(p4);
				prevResults.add(r);
			} catch (Exception ex) {
				continue;
			}
			candidate.release();
			candidate = null;
		}

		return prevResults;
	}

	/**
	 * Walks from (cenx, ceny) in unit steps along (linex, liney) and counts dark pixels on a cross
	 * line at each step. The step count comes from the distance between centerLine corners 0 and
	 * 3, and the cross line reaches half the distance between corners 0 and 1 to each side.
	 * Returns the offset vector to the chosen edge, or null when no edge is found.
	 */
	private PointD findEdgeOffset(ScanSource necessaryBitmap, int level, CyclicPolygon centerLine, int cenx, int ceny,
			int linex, int liney, int wantedColor) {
		int[] crossPoint = new int[5];
		int ctCrossPoints = 0;

		double centerLineLength = Math.sqrt(linex * linex + liney * liney);
		double vy1 = liney / centerLineLength;
		double vx1 = linex / centerLineLength;

		IntPoint lt = new IntPoint(centerLine.xpoints[0], centerLine.ypoints[0]);
		IntPoint rt = new IntPoint(centerLine.xpoints[1], centerLine.ypoints[1]);
		IntPoint rb = new IntPoint(centerLine.xpoints[3], centerLine.ypoints[3]);

		int ctStepsX = (int) lt.distanceTo(rb) + 1;
		int maxCtAdjoin = (int) (lt.distanceTo(rt)) / 2;

		int[] lst = new int[ctStepsX];

		int[] maxLst = lst;
		int max = -1;

		int alpha = 1;

		// The walking direction turned a quarter turn, so k moves across the walk.
		double vx2 = vy1 * alpha;
		double vy2 = -vx1 * alpha;

		for (int step = 1; step < ctStepsX; step++) {
			int ct = 0;

			double cx = cenx + vx1 * step;
			double cy = ceny + vy1 * step;

			for (int k = -maxCtAdjoin; k <= maxCtAdjoin; k++) {
				double cx1 = cx + k * vx2;
				double cy1 = cy + k * vy2;

				int x = (int) (cx1 + 0.5);
				int y = (int) (cy1 + 0.5);

				int g = necessaryBitmap.getPixel(x, y);

				int color;
				if (g < level)
					color = 0;
				else
					color = 1;

				if (color == 0) {
					ct++;
				}
			}
			// lst[0] stays 0, so step 1 can never be a crossing.
			lst[step] = ct;
			if (ct > max) {
				max = ct;
			}
		}

		// A crossing is a step where the dark count drops from above a third of the peak to at
		// most that third; with peak 9 the cut is 3, so counts 8, 5, 2 mark the step holding 2.
		// Only the first five crossings are kept.
		for (int i = 1; i < ctStepsX; i++) {
			if (maxLst[i - 1] > max / 3) {
				if (maxLst[i] <= max / 3) {
					crossPoint[ctCrossPoints] = i;
					ctCrossPoints++;
					if (ctCrossPoints >= crossPoint.length)
						break;

				}
			}
		}

		if (ctCrossPoints == 0)
			return null;

		int w = crossPoint[0];

		// The crossing closest to wantedColor wins, ties keeping the earlier; for crossings 4 and
		// 12 and wantedColor 10, 12 is chosen.
		for (int i = 1; i < ctCrossPoints; i++) {
			if (Math.abs(wantedColor - crossPoint[i]) < Math.abs(wantedColor - w)) {
				w = crossPoint[i];
			}
		}
		return new PointD(w * vx1, w * vy1);
	}

	/**
	 * Each pass feeds the previous pass's quad back into sampleQuad. A pass whose corners differ
	 * from its input by at most 8 in summed absolute coordinates is returned. Six passes without
	 * settling, or any null pass, give null.
	 */
	private CyclicPolygon refineQuad(ScanSource necessaryBitmap, int level, RegionPolygon p, boolean flipped) {
		int ct = 0;

		RegionPolygon p0 = p;

		// resample the quad until its corners move by no more than 8 pixels in total
		while (true) {
			CyclicPolygon p1 = sampleQuad(necessaryBitmap, level, p0, flipped);

			if (p1 == null)
				return null;

			double g = Math.abs(p0.xpoints[0] - p1.xpoints[0]) + Math.abs(p0.xpoints[1] - p1.xpoints[1])
					+ Math.abs(p0.xpoints[2] - p1.xpoints[2]) + Math.abs(p0.xpoints[3] - p1.xpoints[3])
					+ Math.abs(p0.ypoints[0] - p1.ypoints[0]) + Math.abs(p0.ypoints[1] - p1.ypoints[1])
					+ Math.abs(p0.ypoints[2] - p1.ypoints[2]) + Math.abs(p0.ypoints[3] - p1.ypoints[3]);

			if (g <= 8)
				return p1;

			p0 = p1;
			ct++;

			if (ct == 6)
				break;
		}

		return null;
	}

	/**
	 * Returns null as soon as any corner's offset cannot be found.
	 */
	private CyclicPolygon sampleQuad(ScanSource necessaryBitmap, int level, RegionPolygon p, boolean flipped) {

		PointD p0 = new PointD(p.xpoints[0], p.ypoints[0]);
		PointD p1 = new PointD(p.xpoints[1], p.ypoints[1]);
		PointD p2 = new PointD(p.xpoints[2], p.ypoints[2]);

		double l0 = p0.distanceTo(p1);
		double l1 = p1.distanceTo(p2);

		int maxLen = Math.max((int) l0, (int) l1);
		// side selects edge 0-3 as the probe's base when edge 1-2 is longer than edge 0-1, else
		// edge 0-1.
		boolean side = l1 > l0;

		int[] x2 = new int[4];
		int[] y2 = new int[4];
		int[] x3 = new int[4];
		int[] y3 = new int[4];

		int[] x4 = new int[4];
		int[] y4 = new int[4];
		int[] x5 = new int[4];
		int[] y5 = new int[4];

		int divisionFact = 4;

		if (maxLen < 200) {
			divisionFact = 3;
		}

		for (int m = 0; m < 4; m++) {
			// next is the following corner and next3 the preceding one, wrapping 3 to 0.
			int next = (m == 3 ? 0 : m + 1);
			int next2 = (next == 3 ? 0 : next + 1);
			int next3 = (next2 == 3 ? 0 : next2 + 1);

			x3[0] = p.xpoints[m];
			y3[0] = p.ypoints[m];

			// The probe side is a third of the chosen edge, or a quarter once the longer edge
			// reaches 200, truncated by integer division.
			int vx = (p.xpoints[side ? 3 : 1] - p.xpoints[0]) / divisionFact;
			int vy = (p.ypoints[side ? 3 : 1] - p.ypoints[0]) / divisionFact;

			switch (m) {
			case 2:
			case 3: {
				vx = -vx;
				vy = -vy;
			}
				break;
			}

			switch (m) {
			case 1:
			case 3: {
				int tmp = vx;
				vx = -vy;
				vy = tmp;
			}
				break;
			}

			if (side) {
				int tmp = vx;
				vx = +vy;
				vy = -tmp;
			}

			// x3 is a square on corner m with sides v and v turned a quarter turn, (-vy, vx).
			x3[1] = p.xpoints[m] + vx;
			y3[1] = p.ypoints[m] + vy;
			x3[2] = p.xpoints[m] + vx - vy;
			y3[2] = p.ypoints[m] + vx + vy;
			x3[3] = p.xpoints[m] + -vy;
			y3[3] = p.ypoints[m] + vx;

			// Corners (0,0), (120,0), (120,80) give divisor 3 and v=(40,0) for m 0, so square
			// (0,0)-(40,40) has dx=dy=8 and moves to (-8,-8)-(32,32).
			int dx = (x3[2] - x3[0]) / 5;
			int dy = (y3[2] - y3[0]) / 5;

			for (int k = 0; k < 4; k++) {
				x3[k] -= dx;
				y3[k] -= dy;
			}

			// x2 and x4 are the halves of the square next to its edges 0-3 and 0-1; findEdgeOffset
			// takes scan length and cross width from them.
			x2[0] = x3[0];
			y2[0] = y3[0];

			x2[3] = (x3[0] + x3[1]) / 2;
			y2[3] = (y3[0] + y3[1]) / 2;

			x2[2] = (x3[3] + x3[2]) / 2;
			y2[2] = (y3[3] + y3[2]) / 2;

			x2[1] = x3[3];
			y2[1] = y3[3];

			x4[0] = x3[0];
			y4[0] = y3[0];

			x4[1] = x3[1];
			y4[1] = y3[1];

			x4[2] = (x3[1] + x3[2]) / 2;
			y4[2] = (y3[1] + y3[2]) / 2;

			x4[3] = (x3[0] + x3[3]) / 2;
			y4[3] = (y3[0] + y3[3]) / 2;

			CyclicPolygon p2p = new CyclicPolygon(x2, y2, 4);

			int cx = (p2p.xpoints[2] + p2p.xpoints[3]) / 2;
			int cy = (p2p.ypoints[2] + p2p.ypoints[3]) / 2;

			Line lineWithCenter = new Line(p.xpoints[m], p.ypoints[m], p.xpoints[next3], p.ypoints[next3]);

			PointD center = new PointD(cx, cy);

			// Distance from the square's centre, (12,12) in the example, to the edge from corner m
			// to the preceding corner; findEdgeOffset favours this step count.
			int np = (int) lineWithCenter.distanceToPoint(center);

			int linex = p.xpoints[m] - p.xpoints[next];
			int liney = p.ypoints[m] - p.ypoints[next];

			PointD w;

			// For an unflipped region the offset comes from geometry when l0, l1 and m match: the
			// centre's foot on the edge line minus the centre, (-12,0) for m 0 in the example.
			// Equal lengths or flipped regions scan the image.
			if (!flipped && (l0 < l1 && (m == 1 || m == 3) || l0 > l1 && (m == 0 || m == 2))) {

				w = lineWithCenter.projectPoint(center);
				w.setX(w.getCoordX() - center.getCoordX());
				w.setY(w.getCoordY() - center.getCoordY());
			} else
				w = findEdgeOffset(necessaryBitmap, level, p2p, cx, cy, linex, liney, np);

			if (w == null) {
				return null;
			}

			CyclicPolygon p3p1 = new CyclicPolygon(x4, y4, 4);

			Line p21 = new Line(p.xpoints[m], p.ypoints[m], p.xpoints[next], p.ypoints[next]);

			PointD p11 = new PointD(cx, cy);

			int np1 = (int) p21.distanceToPoint(p11);

			linex = p.xpoints[m] - p.xpoints[next3];
			liney = p.ypoints[m] - p.ypoints[next3];

			PointD c;
			// The opposite parity test means an unflipped region with unequal edges takes exactly
			// one of its two offsets per corner from the image.
			if (!flipped && (l0 > l1 && (m == 1 || m == 3) || l0 < l1 && (m == 0 || m == 2))) {
				c = p21.projectPoint(p11);
				c.setX(c.getCoordX() - p11.getCoordX());
				c.setY(c.getCoordY() - p11.getCoordY());
			} else
				c = findEdgeOffset(necessaryBitmap, level, p3p1, cx, cy, linex, liney, np1);

			if (c == null) {
				return null;
			}

			// With the edge found at step 12, (12,12)+(-12,0)+(0,-12) gives corner (0,0).
			x5[m] = cx + (int) (w.getCoordX() + c.getCoordX());
			y5[m] = cy + (int) (w.getCoordY() + c.getCoordY());
		}

		CyclicPolygon refined = new CyclicPolygon(x5, y5, 4);

		return refined;
	}
}
