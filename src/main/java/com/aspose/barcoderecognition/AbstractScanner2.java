/*
 * Links bar runs found on successive scan lines into BarLine candidates and turns agreeing decode
 * results into one CodeRecord. Subclasses implement scanRow and report each run through
 * scanHorizontal or scanVertical. Each run is appended to the first active candidate that
 * matchesScan accepts, or else it starts a new candidate in the matching list. collectResults then
 * votes over the per-line decode results and builds the record from a vertical and a horizontal
 * candidate. It marks both candidates consumed and adds the record to the picture's results. The
 * value of getRowStep decides how tight every position check is.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

abstract class AbstractScanner2
{
	/**
	 * Filled by scanHorizontal with BarLine.createForward results; matching there only considers
	 * entries whose isForward is true.
	 */
	private CandidateList2 horizontalScans = new CandidateList2();
	/**
	 * Filled by scanVertical with BarLine.createBackward results; matching there only considers
	 * entries whose isForward is false.
	 */
	private CandidateList2 verticalScans = new CandidateList2();
	CandidateList2 getHorizontalScans()
	{
		return horizontalScans;
	}

	CandidateList2 getVerticalScans()
	{
		return verticalScans;
	}


	abstract void scanRow(ScanLine2 rowData);

	abstract CodeRecord createResult(ScanLineSource row, int textEnc);

	/**
	 * Default row step of 1. A subclass returning 16 makes matchesScan divide the average width by
	 * 6 instead of 2, so its position tolerances become three times tighter.
	 */
	int getRowStep()
	{
		return 1;
	}

	/**
	 * Number of records added by collectResults; the shown code only ever increments it, in that
	 * method.
	 */
	private int foundCount = 0;
	int getFoundCount()
	{
		return foundCount;
	}

	/**
	 * Takes the most frequent text and the most frequent offset as two separate votes, so the
	 * chosen offset need not come from a record carrying the chosen text. Non-flipped records win
	 * outright: flipped records are used only when there is no non-flipped record at all. Example:
	 * unflipped texts A, A, B plus flipped C, C, C give text A, a count of 2 and isFlipped false.
	 * Does nothing when results is empty.
	 */
	void collectResults(ResultCollection results, BarLine vscan, BarLine hscan, ScanSource picture)
	{
		if (results.count() < 1)
			return;
		
		FrequencyCounter textCounter = new FrequencyCounter();
		FrequencyCounter flippedTextCounter = new FrequencyCounter();
		FrequencyCounter charCounter = new FrequencyCounter();
		FrequencyCounter flippedCharCounter = new FrequencyCounter();
		CodeRecord r = null;
		long resCode = -1L;
		int rotations = 0;
		boolean isFlipped = false;
		String txt = StringUtils.emptyString();
		// Each record feeds exactly one pair of counters, so with a non-empty list at least one of
		// the branches below is taken.
		for (int j = 0; j < results.count(); j++)
		{
			r = results.getRecord(j);
			if (r.isFlipped())
			{
				flippedTextCounter.add(r.getText());
				flippedCharCounter.addLong(r.offset);
			}
			else
			{
				textCounter.add(r.getText());
				charCounter.addLong(r.offset);
			}
		}

		if (textCounter.getModeCount() > 0)
		{
			txt = textCounter.getMode().toString();
			// The offset mode is the boxed Long stored by addLong; its decimal string is parsed
			// back into a long.
			resCode = Long.parseLong(charCounter.getMode().toString());
			// rotations is how many records carried the winning text; it is stored on the record
			// later through addCount.
			rotations = textCounter.getModeCount();
		}
		else if (flippedTextCounter.getModeCount() > 0)
		{
			txt = flippedTextCounter.getMode().toString();
			resCode = Long.parseLong(flippedCharCounter.getMode().toString());
			rotations = flippedTextCounter.getModeCount();
			isFlipped = true;
		}

		r = new CodeRecord(txt, resCode);
		r.initFromScans(vscan, hscan, isFlipped);

		// Both scans are marked consumed only after the record's corner points have been copied
		// from them.
		vscan.markConsumed();
		hscan.markConsumed();

		r.addCount(txt, rotations);
		picture.getResults().add(r);
		foundCount++;
	}

	/**
	 * Covers the run from x to x + width - 1 inclusive, so x = 10 and width = 4 spans 10 to 13.
	 * The run joins the first forward candidate whose own matches test and matchesScan both pass.
	 * Later candidates are not tried once one accepts.
	 */
	void scanHorizontal(ScanLine2 rowData, int x, int width, char value, long character)
	{
		BoundingBox roi = rowData.boundsOf(x, x + width - 1);
		boolean newScan = true;

		//check all active scan
		for (int i = 0; i < getHorizontalScans().getCount(); i++)
		{
			BarLine scan = getHorizontalScans().getCandidate(i);
			if (scan.isForward() && scan.matches(rowData, x, width, value, roi.getLocation()))
			{
				if (matchesScan(scan, roi))
				{
					scan.addSymbol(roi);
					newScan = false;
					break;
				}
			}
		}

		//if there's no such scan, start a new one
		if (newScan)
		{
			// No candidate accepted the run, so a new one starts from it. It is seeded with the
			// row's sum over the run, the row's mode, the value, the box, the row index and the
			// character.
			BarLine scan = BarLine.createForward(rowData.sumRange(x, width), rowData.getDrMode(), value, roi, width, rowData.getIndex(), character);
			getHorizontalScans().addCandidate(scan);
		}
	}

	/**
	 * Decides whether roi continues scn. Orientation 0 or 2 compares vertical positions using the
	 * top edge; other orientations compare horizontal ones using the left edge. The tolerance is
	 * the average width divided by 6 when the row step is 16, else by 2, and every test is a
	 * strict less-than. Example: an average width of 12 gives a limit of 2 or 6, so a gap of 6
	 * fails with row step 1.
	 */
	private boolean matchesScan(BarLine scn, BoundingBox roi)
	{
		boolean isForward = (scn.getOrientation() == 0 || scn.getOrientation() == 2);
		BoundingBox lastRect;
		Point p = roi.getLocation();
		int distance = 0;

		//check bounding box coordinates for close
		int symbolCount = scn.getPoints().getCount();

		lastRect = scn.getPoints().getRect(scn.getPoints().getCount() - 1);

		if (isForward)
		{
			distance = lastRect.getTop() - p.y;
		}
		else
		{
			distance = lastRect.getLeft() - p.x;
		}
		boolean coordsCloseEnough = Math.abs(distance) < scn.getAverageWidth() / ( (getRowStep() == 16) ? 6 : 2);

		if (!coordsCloseEnough)
			return false;

		//check if found rectangle matches starting part of a scan (length of scan is 1)
		if (symbolCount == 1)
		{
			if (getRowStep() == 16)
			{
				if (isForward)
				{
					return Math.abs(roi.getLeft() - lastRect.getLeft()) < scn.getAverageWidth() / 6 && Math.abs(roi.getWidth() - lastRect.getWidth()) < scn.getAverageWidth() / 6;
				}
				else
				{
					return Math.abs(roi.getTop() - lastRect.getTop()) < scn.getAverageWidth() / 6 && Math.abs(roi.getHeight() - lastRect.getHeight()) < scn.getAverageWidth() / 6;
				}
			}
			else
			{
				// The inclusive spans must overlap. Left 10 width 4 covers 10 to 13 and left 13
				// width 5 covers 13 to 17; they share pixel 13, so it matches.
				if (isForward)
				{
					return roi.getLeft() + roi.getWidth() - 1 >= lastRect.getLeft() && roi.getLeft() <= lastRect.getLeft() + lastRect.getWidth() - 1;
				}
				else
				{
					return roi.getTop() + roi.getHeight() - 1 >= lastRect.getTop() && roi.getTop() <= lastRect.getTop() + lastRect.getHeight() - 1;
				}
			}
		}

		//calculate line equation according to the scan's points
		//linear regression
		double a, b;
		double denominator;
		// Fits a least-squares line through the stored symbols from the running sums on the
		// BarLine. Offsets are the input for orientations 0 and 2 and positions are the input
		// otherwise. Each product starts from a long cast, so it is not evaluated in int. The
		// denominator is a double and is zero when all input values are equal; the slope then
		// becomes infinite or NaN, every comparison below is false, and the box is rejected.
		if (isForward)
		{
			denominator = ((long) symbolCount * scn.sumOffSq - (long) scn.sumOff * scn.sumOff);
			a = ((long) symbolCount * scn.sumCross - (long) scn.sumPos * scn.sumOff) / denominator;
			b = ((long) scn.sumOffSq * scn.sumPos - (long) scn.sumCross * scn.sumOff) / denominator;
		}
		else
		{
			denominator = ((long) symbolCount * scn.sumPosSq - (long) scn.sumPos * scn.sumPos);
			a = ((long) symbolCount * scn.sumCross - (long) scn.sumPos * scn.sumOff) / denominator;
			b = ((long) scn.sumPosSq * scn.sumOff - (long) scn.sumCross * scn.sumPos) / denominator;
		}

		//get the ideal value for left-bottom corner of a new rectangle according to the line equation
		double tx, disperse;
		double esty;
		if (isForward)
		{
			esty = a * roi.getTop() + b;
			tx = (double)scn.getAverageWidth();
			disperse = 1.0;
		}
		else
		{
			esty = a * roi.getLeft() + b;
			tx = (double)scn.getAverageWidth();
			disperse = 1.0;
		}
		// The fitted line predicts the left or top edge for orientation 0 or 1 forward and for 2
		// or 3 backward. In the other cases it predicts the right or bottom edge, taken as start
		// plus size minus 1.
		if ((scn.getOrientation() == 0 && scn.isForward()) || (scn.getOrientation() == 2 && !scn.isForward()))
		{
			return Math.abs(roi.getLeft() - esty) < tx * disperse / ((getRowStep() == 16) ? 6 : 2);
		}
		else if ((scn.getOrientation() == 1 && scn.isForward()) || (scn.getOrientation() == 3 && !scn.isForward()))
		{
			return Math.abs(roi.getTop() - esty) < tx * disperse / ((getRowStep() == 16) ? 6 : 2);
		}
		else if ((scn.getOrientation() == 0 && !scn.isForward()) || (scn.getOrientation() == 2 && scn.isForward()))
		{
			return Math.abs(roi.getLeft() + roi.getWidth() - 1 - esty) < tx * disperse / ((getRowStep() == 16) ? 6 : 2);
		}
		else
		{
			return Math.abs(roi.getTop() + roi.getHeight() - 1 - esty) < scn.getAverageWidth() / ((getRowStep() == 16) ? 6 : 2);
		}
	}

	/**
	 * Mirror of scanHorizontal for runs from y to y + height - 1. It matches only candidates whose
	 * isForward is false and starts new ones through createBackward.
	 */
	void scanVertical(ScanLine2 rowData, int y, int height, char value, long character)
	{
		BoundingBox roi = rowData.boundsOf(y, y + height - 1);
		boolean newScan = true;

		//check all active scan
		for (int i = 0; i < getVerticalScans().getCount(); i++)
		{
			BarLine scan = getVerticalScans().getCandidate(i);
			if ( ! scan.isForward() && scan.matches(rowData, y, height, value, roi.getLocation()))
			{
				if (matchesScan(scan, roi))
				{
					scan.addSymbol(roi);
					newScan = false;
					break;
				}
			}
		}

		//if there's no such scan, start a new one
		if (newScan)
		{
			BarLine scan = BarLine.createBackward(rowData.sumRange(y, height), rowData.getDrMode(), value, roi, height, rowData.getIndex(), character);
			getVerticalScans().addCandidate(scan);
		}
	}
}
