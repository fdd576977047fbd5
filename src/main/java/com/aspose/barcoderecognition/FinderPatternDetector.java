package com.aspose.barcoderecognition;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * FinderPatternDetector
 * BarCodeReadType.QR patterns have three large square features at the corners.
 * This detector will find these square, identify them as a set based on size and spacing,
 * and return an array of candidates for the transform code to map.
 *
 */
class FinderPatternDetector {
	/**
	 * isFinderPattern returns this on success, and only runs with this result are recorded.
	 */
	private static int matchValue = 1;
	private int[] runBuffer;
	private ArrayList verticalCandidates;
	private ArrayList horizontalCandidates = new ArrayList();
	private ArrayList results;

	ArrayList getResults() {
		return results;
	}

	FinderPatternDetector() {
		verticalCandidates = new ArrayList();
		results = new ArrayList();
		// Only five slots are ever filled. The rest stay zero, so they never win the maximum
		// search in isFinderPattern.
		runBuffer = new int[9];
	}

	/**
	 * detectFinders
	 * Search the barcode scan source bitmap
	 * for patterns that have a 1:1:3:1:1 pattern of light and dark segments.
	 */
	void detectFinders(ScanSource barcodeScanSource, ResultList resultList, ScanSource detectImage, RegionPainter progressPainter, int thresholdValue) {
		// A line of N pixels gives at most N runs plus the leading and trailing zero entries, so
		// width + height covers any row or column. The floor of 100 covers tiny images.
		int runsSize = barcodeScanSource.getContext()
				.getWidth() + barcodeScanSource.getContext()
				.getHeight();
		if (runsSize < 100) {
			runsSize = 100;
		}
		int[] runsBuffer = new int[runsSize];
		//scan the rows
		int y;
		// Horizontal pass, scanDir 1.
		for (y = 0; y < barcodeScanSource.getContext()
				.getHeight(); y++) {
			//in each row, find all the 1:1:3:1:1 patterns of runs of light and dark
			int countRunLengths = buildRunLengths(barcodeScanSource, detectImage, progressPainter, 0, y, runsBuffer, thresholdValue, 1);
			findPatternRuns(0, y, countRunLengths, runsBuffer, 1, thresholdValue);
		}
		// If detectImage maps the threshold to a different value, the rows are scanned again at
		// that value. Candidates from both passes build up, kept apart by threshold in
		// recordPattern.
		boolean tryAgain = false;
		if (!detectImage.isFlagF()) {
			detectImage.reset();
			if (detectImage.isFlagE() && detectImage.getValueAt(thresholdValue) != thresholdValue) {
				thresholdValue = detectImage.getValueAt(thresholdValue);
				tryAgain = true;
			}
		}
		if (tryAgain) {
			//scan the rows again
			for (y = 0; y < barcodeScanSource.getContext()
					.getHeight(); y++) {
				//in each row, find all the 1:1:3:1:1 patterns of runs of light and dark
				int countRunLengths = buildRunLengths(barcodeScanSource, detectImage, progressPainter, 0, y, runsBuffer, thresholdValue, 1);
				findPatternRuns(0, y, countRunLengths, runsBuffer, 1, thresholdValue);
			}
		}
		// Columns are scanned once, at the final threshold, scanDir 16.
		int x;
		for (x = 0; x < barcodeScanSource.getContext()
				.getWidth(); x++) {
			int countRunLengths = buildRunLengths(barcodeScanSource, detectImage, progressPainter, x, 0, runsBuffer, thresholdValue, 16);
			findPatternRuns(x, 0, countRunLengths, runsBuffer, 16, thresholdValue);
		}
		//Drop candidates whose rectangle count does not fit their width
		ScanLine candidate;
		ArrayList candidatesPurged = new ArrayList();
		Iterator it = getHorizontalCandidates()
				.iterator();
		while (it.hasNext()) {
			candidate = (ScanLine) it.next();
			int maxWidth = candidate.getLineWidth();
			int rectCount = candidate.getRectangles()
					.size();
			// A line of width w must hold between w/7 and 5w/7 rectangles. For width 35 that is 5
			// to 25.
			if (rectCount >= maxWidth / 7 && rectCount <= maxWidth * 5 / 7) {
				candidatesPurged.add(candidate);
			}
			else {
				candidate.release();
			}
		}
		horizontalCandidates = candidatesPurged;
		//////////////////////////////////////////////////////////
		candidatesPurged = new ArrayList();
		it = getVerticalCandidates()
				.iterator();
		while (it.hasNext()) {
			candidate = (ScanLine) it.next();
			int maxWidth = candidate.getLineWidth();
			int rectCount = candidate.getRectangles()
					.size();
			if (rectCount >= maxWidth / 7 && rectCount <= maxWidth * 5 / 7) {
				candidatesPurged.add(candidate);
			}
			else {
				candidate.release();
			}
		}
		verticalCandidates = candidatesPurged;
		///////////////////////////////////////////////////////////
		//Determine candidate overlaps
		ScanLine hCandidate;
		ScanLine vCandidate;
		Rectangle hBounds;
		Rectangle vBounds;
		Rectangle newRect;
		int area;
		int hWidth;
		int vWidth;
		it = getHorizontalCandidates()
				.iterator();
		while (it.hasNext()) {
			hCandidate = (ScanLine) it.next();
			hBounds = hCandidate.getBounds();
			hWidth = hCandidate.getLineWidth();
			Iterator vIt = getVerticalCandidates()
					.iterator();
			while (vIt.hasNext()) {
				vCandidate = (ScanLine) vIt.next();
				vBounds = vCandidate.getBounds();
				vWidth = vCandidate.getLineWidth();
				// Widths must differ by less than an eighth of their sum. With 40 and 44 the
				// difference 4 is below 84/8 = 10.
				if (Math.abs(hWidth - vWidth) < (hWidth + vWidth) / 8) {
					if (hBounds.intersects(vBounds)) {
						newRect = hBounds.intersection(vBounds);
						// The overlap must cover more than a sixth of each box's area.
						int newRectArea6 = 6 * newRect.width * newRect.height;
						int vBoundArea = vBounds.width * vBounds.height;
						area = hBounds.width * hBounds.height;
						if (newRectArea6 > vBoundArea && newRectArea6 > area) {
							// Links both ways, so each partner gets a non-empty merged list and
							// survives the next filter.
							hCandidate.addMergedLine(vCandidate);
							vCandidate.addMergedLine(hCandidate);
						}
					}
				}
			}
		}
		// Candidates with no partner in the other direction are released.
		ArrayList newList = new ArrayList();
		it = getHorizontalCandidates()
				.iterator();
		while (it.hasNext()) {
			hCandidate = (ScanLine) it.next();
			ArrayList mergedLines = hCandidate.getMergedLines();
			if (mergedLines != null && mergedLines.size() != 0) {
				newList.add(hCandidate);
			}
			else {
				hCandidate.release();
			}
		}
		horizontalCandidates = newList;
		newList = new ArrayList();
		it = getVerticalCandidates()
				.iterator();
		while (it.hasNext()) {
			vCandidate = (ScanLine) it.next();
			ArrayList mergedLines = vCandidate.getMergedLines();
			if (mergedLines != null && mergedLines.size() != 0) {
				newList.add(vCandidate);
			}
			else {
				vCandidate.release();
			}
		}
		verticalCandidates = newList;
		//////////////////////////////////////////////////////////////////////////////
		/// Check lines for 3 mutually isolated pairs
		//////////////////////////////////////////////////////////////////////////////
		//Generate list of pairs
		ArrayList pairs = new ArrayList();
		it = getHorizontalCandidates()
				.iterator();
		while (it.hasNext()) {
			hCandidate = (ScanLine) it.next();
			Iterator mIt = hCandidate.getMergedLines()
					.iterator();
			while (mIt.hasNext()) {
				vCandidate = (ScanLine) mIt.next();
				pairs.add(new PatternPair(hCandidate, vCandidate));
			}
		}
		// Tries ordered triples of distinct pairs not yet done. pair1 must be isolated from pair2,
		// and the orientation test must return 1.
		if (pairs.size() >= 3) {
			for (int pair1Index = 0; pair1Index < pairs.size(); pair1Index++) {
				PatternPair pair1 = (PatternPair) pairs.get(pair1Index);
				if (!pair1.isDone()) {
					for (int pair2Index = 0; pair2Index < pairs.size() && !pair1.isDone(); pair2Index++) {
						if (pair1Index != pair2Index) {
							PatternPair pair2 = (PatternPair) pairs.get(pair2Index);
							if (!pair2.isDone()) {
								if (pair1.isIsolated(pair2, pairs)) {
									for (int pair3Index = 0; pair3Index < pairs.size() && !pair1.isDone(); pair3Index++) {
										if (pair1Index != pair3Index && pair2Index != pair3Index) {
											PatternPair pair3 = (PatternPair) pairs.get(pair3Index);
											if (!pair3.isDone()) {
												if (pair1.orientation(pair2, pair3) == 1) {
													try {
														// If TripleMatch throws, the three pairs stay
														// available for other triples. Once it succeeds they
														// are marked done even when addResult rejects the
														// result.
														TripleMatch source = new TripleMatch(barcodeScanSource, thresholdValue, pair1, pair2, pair3);
														pair1.markDone();
														pair2.markDone();
														pair3.markDone();
														if (addResult(source.getResult())) {
														}
													}
													catch (BarcodeException bex) {
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Only the candidate lists are cleared, and results build up across calls.
		verticalCandidates.clear();
		horizontalCandidates.clear();
	}

	/**
	 * addResult
	 * Adds a candidate to the result list if it does not overlap another candidate
	 * param candidate 
	 * @return boolean
	 */
	boolean addResult(ScanCandidate candidate) {
		// Rejects a candidate whose bounds intersect any accepted one, so the first accepted wins.
		boolean candidateOk = true;
		Rectangle rRect = candidate.getBounds();
		Iterator it = results.iterator();
		while (it.hasNext()) {
			ScanCandidate scan = (ScanCandidate) it.next();
			Rectangle sRect = scan.getBounds();
			if (sRect.intersects(rRect)) {
				candidateOk = false;
				break;
			}
		}
		if (candidateOk) {
			results.add(candidate);
		}
		return candidateOk;
	}

	ArrayList getHorizontalCandidates() {
		return horizontalCandidates;
	}

	ArrayList getVerticalCandidates() {
		return verticalCandidates;
	}

	/**
	 * findPatternRuns:
	 * Step through the run array looking for runs that are in a 1:1:3:1:1 pattern of light and dark
	 * When such a pattern is found, register it as a candidate (in a temporary list for now)
	 * param x 
	 * param y 
	 * param runCount 
	 * param runLengthArray 
	 * param scanDir 
	 * param threshold 
	 * @return int
	 */
	private int findPatternRuns(int x, int y, int runCount, int[] runLengthArray, int scanDir, int threshold) {
		//starts on either light or dark - the odd numbered runs are always the same color
		int minWidth = Integer.MAX_VALUE;
		// Counting starts on light, so odd indices always hold dark runs. When run 0 is empty the
		// line starts dark, and dark run 1 touches the border, so it is skipped.
		int index = 1;
		//adjust the index based on either light or dark start condition
		if (runLengthArray[0] == 0) {
			//on black
			index = 3;
		}
		else {
			//on white
			index = 1;
		}
		// Sliding sum of the five runs starting at index.
		int patternWidth = runLengthArray[index];
		for (int patternIndex = 1; patternIndex < 5; patternIndex++) {
			patternWidth += runLengthArray[index + patternIndex];
		}
		// May reach index runCount, the zero sentinel written by buildRunLengths.
		while ((index + 5) <= runCount) {
			// A light margin before or after must be at least 2/7 of the pattern width (10 pixels
			// for width 35). The exception is a pattern at the line start or one run before the
			// end.
			if ((index == 1) || (runLengthArray[index - 1] >= (2 * patternWidth / 7)) || ((index + 5) == (runCount - 1)) || (runLengthArray[index + 5] >= (2 * patternWidth / 7))) {
				int matchVal = isFinderPattern(runLengthArray, index);
				if (matchVal == matchValue) {
					recordPattern(x, y, runLengthArray, index, 5, scanDir, matchVal, scanDir == 1, threshold);
					if (patternWidth < minWidth) {
						minWidth = patternWidth;
					}
				}
			}
			// Slides two runs, so the window always starts on a dark run. It drops the two runs
			// leaving and adds the two entering.
			patternWidth -= runLengthArray[index] + runLengthArray[index + 1];
			index += 2;
			patternWidth = patternWidth + runLengthArray[index + 3] + runLengthArray[index + 4];
		}
		// Stays Integer.MAX_VALUE when nothing matched.
		return minWidth;
	}

	/**
	 * TrackList methods
	 * recordPattern:
	 * Locate existing pattern if it is part of a sequence
	 * or Add a new pattern to the tracker if a new sequence is found
	 * param x 
	 * param y 
	 * param runLenghArray 
	 * param index 
	 * param patternLength 
	 * param scanDir 
	 * param matchVal 
	 * param horizontal 
	 * param threshold 
	 * @return ScanLine
	 */
	private ScanLine recordPattern(int x, int y, int[] runLenghArray, int index, int patternLength, int scanDir, int matchVal, boolean horizontal, int threshold) {
		ScanLine matchLine = null;
		int w = 0;
		int i = 0;
		// w is the pattern width, and prevPixelCount is the pixel offset of run index from the
		// line start.
		for (i = 0; i < patternLength; i++) {
			w += runLenghArray[index + i];
		}
		int prevPixelCount = 0;
		for (i = 0; i < index; i++) {
			prevPixelCount += runLenghArray[i];
		}
		Rectangle newRect;
		// scanDir 1 is right, 16 down and 4096 up; anything else is left. Reverse directions place
		// the box back from the start coordinate.
		if (scanDir == 4096) {
			//scanning up
			newRect = new Rectangle(x, y - prevPixelCount - w + 1, 1, w);
		}
		else if (scanDir == 1) {
			//scanning right
			newRect = new Rectangle(x + prevPixelCount, y, w, 1);
		}
		else if (scanDir == 16) {
			//scanning down
			newRect = new Rectangle(x, y + prevPixelCount, 1, w);
		}
		else {
			//scanning left
			newRect = new Rectangle(x - prevPixelCount - w + 1, y, w, 1);
		}
		//see if existing candidate line tracks with the new rectangle
		ArrayList candidates = horizontal ? getHorizontalCandidates() : getVerticalCandidates();
		boolean matchFound = false;
		// Checks the newest lines first. A match needs the same direction, variant and threshold,
		// with width between 2w/3 and 3w/2, exclusive. For w = 30 that is 21 to 44.
		for (i = candidates.size() - 1; i >= 0; i--) {
			ScanLine candidateLine = (ScanLine) candidates.get(i);
			if ((candidateLine.getDirection() == scanDir) && (candidateLine.getVariant() == matchVal) && (candidateLine.getGroupIndex() == threshold) && (candidateLine.getLineWidth() > 2 * w / 3) && (candidateLine.getLineWidth() < 3 * w / 2)) {
				if (candidateLine.canAppend(newRect, true)) {
					candidateLine.addRectangle(newRect);
					matchFound = true;
					matchLine = candidateLine;
					break;
				}
			}
		}
		if (!matchFound) {
			// No line could take the rectangle, so it starts a new candidate line.
			matchLine = ScanLine.createFromRectangle(scanDir, matchVal, newRect, horizontal, 0.0, patternLength, threshold);
			candidates.add(matchLine);
		}
		return matchLine;
	}

	/**
	 * isFinderPattern:
	 * Return matchValue if the five runs starting at the specified index are
	 * in a 1:1:3:1:1 pattern
	 * else return -1
	 * param runLenghArray 
	 * param index 
	 * @return int
	 */
	private int isFinderPattern(int[] runLenghArray, int index) {
	/*
	 * copy the first 5 values into a smaller buffer
	 * and check them against the expected pattern
	 * 1,1,3,1,1
	 */
		int nValues = 5; //values in a 1:1:3:1:1 read
		int w = 0;
		for (int i = 0; i < nValues; i++) {
			runBuffer[i] = runLenghArray[index + i];
			w += runLenghArray[index + i];
		}
		//find the highest value in the array
		int mx = 0;
		// mx ends at the first largest run. A tie with an earlier run sets mx there, and the
		// pattern is rejected.
		for (int pass = 0; pass < nValues - 1; pass++) {
			for (int i = 1; i < runBuffer.length; i++) {
				if (runBuffer[i] > runBuffer[mx]) {
					mx = i;
				}
			}
		}
		if (mx != (nValues - 1) / 2) {
			//the 3 should be the highest value. If not, drop out
			return -1;
		}
		// 1:1:3:1:1 totals 7 modules. The centre may be 2/7 to 4/7 of w, each outer run w/14 to
		// 2/7. For w = 70: centre 20 to 40, outer 5 to 20.
		int expectedModuleWidth = 2 * w / 7; //2/7 of the total read width
		if (runBuffer[2] < expectedModuleWidth || runBuffer[2] > (2 * expectedModuleWidth)) {
			return -1;
		}
		if (runBuffer[0] > expectedModuleWidth || runBuffer[1] > expectedModuleWidth || runBuffer[3] > expectedModuleWidth || runBuffer[4] > expectedModuleWidth) {
			return -1;
		}
		if (runBuffer[0] < (w / 14) || runBuffer[1] < (w / 14) || runBuffer[3] < (w / 14) || runBuffer[4] < (w / 14)) {
			return -1;
		}
		return matchValue;
	}

	/**
	 * buildRunLengths
	 * Fill the input array with lengths of similarly conditioned pixels,
	 * starting from the first light pixel.
	 * param barcodeScanSource 
	 * param detectImage 
	 * param progressBitmap 
	 * param x 
	 * param y 
	 * param runLengthArray 
	 * param threshold 
	 * param orientation 
	 * @return int
	 */
	private int buildRunLengths(ScanSource barcodeScanSource, ScanSource detectImage, RegionPainter progressBitmap, int x, int y, int[] runLengthArray, int threshold, int orientation) {
		// Pixels at or above threshold count as light. Run 0 counts light pixels, so it is 0 when
		// the first pixel is dark.
		int currentColor = 1; //0 if black or 1 if white
		int runIndex = 0;
		int index;
		runLengthArray[0] = 0;
		// Orientation 1 is left to right, 256 right to left and 16 top to bottom; anything else is
		// bottom to top.
		if (orientation == 1) {
			//left - right
			int[] sourceArray = readColumn(barcodeScanSource, y);
			if (progressBitmap != null) {
				progressBitmap.fillRow(y, sourceArray);
			}
			int xIndex;
			for (xIndex = 0; xIndex < barcodeScanSource.getContext()
					.getWidth(); xIndex++) {
				index = sourceArray[xIndex] >= threshold ? 1 : 0;
				if (index != currentColor) {
					currentColor = (currentColor == 0) ? 1 : 0;
					runIndex++;
					runLengthArray[runIndex] = 0;
				}
				runLengthArray[runIndex]++;
			}
		}
		else if (orientation == 256) {
			//right - left
			int[] sourceArray = readColumn(barcodeScanSource, y);
			if (progressBitmap != null) {
				progressBitmap.fillRow(y, sourceArray);
			}
			int xIndex;
			for (xIndex = 0; xIndex < barcodeScanSource.getContext()
					.getWidth(); xIndex++) {
				index = sourceArray[barcodeScanSource.getContext()
						.getWidth() - 1 - xIndex] >= threshold ? 1 : 0;
				if (index != currentColor) {
					currentColor = (currentColor == 0) ? 1 : 0;
					runIndex++;
					runLengthArray[runIndex] = 0;
				}
				runLengthArray[runIndex]++;
			}
		}
		else if (orientation == 16) {
			//top to bottom
			int[] sourceArray = readRow(barcodeScanSource, x);
			if (progressBitmap != null) {
				progressBitmap.fillColumn(x, sourceArray);
			}
			int yIndex;
			for (yIndex = 0; yIndex < barcodeScanSource.getContext()
					.getHeight(); yIndex++) {
				index = sourceArray[yIndex] >= threshold ? 1 : 0;
				if (index != currentColor) {
					currentColor = (currentColor == 0) ? 1 : 0;
					runIndex++;
					runLengthArray[runIndex] = 0;
				}
				runLengthArray[runIndex]++;
			}
		}
		else {
			//bottom to top
			int[] sourceArray = readRow(barcodeScanSource, x);
			if (progressBitmap != null) {
				progressBitmap.fillColumn(x, sourceArray);
			}
			int yIndex;
			for (yIndex = 0; yIndex < barcodeScanSource.getContext()
					.getHeight(); yIndex++) {
				index = sourceArray[barcodeScanSource.getContext()
						.getHeight() - 1 - yIndex] >= threshold ? 1 : 0;
				if (index != currentColor) {
					currentColor = (currentColor == 0) ? 1 : 0;
					runIndex++;
					runLengthArray[runIndex] = 0;
				}
				runLengthArray[runIndex]++;
			}
		}
		// Returns the number of runs; the zero-length entry after them is what findPatternRuns
		// reads as its sentinel.
		runIndex++;
		//need to put a zero length span on the end so the loop won't stop short
		runLengthArray[runIndex] = 0;
		return runIndex;
	}

	/**
	 * Returns the height pixels of column x.
	 */
	private int[] readRow(ScanSource scanSource, int xValue) {
		//read the source bitmap and extract a row
		int height = scanSource.getContext()
				.getHeight();
		int[] rowArray = new int[height];
		for (int y = 0; y < height; y++) {
			int valFromBuffer = scanSource.getPixel(xValue, y);
			rowArray[y] = valFromBuffer;
		}
		return rowArray;
	}

	private int[] readColumn(ScanSource scanImage, int yValue) {
		//read the source bitmap and extract a column
		int width = scanImage.getContext()
				.getWidth();
		int[] columnArray = new int[width];
		for (int x = 0; x < width; x++) {
			int valFromBuffer = scanImage.getPixel(x, yValue);
			columnArray[x] = valFromBuffer;
		}
		return columnArray;
	}
}
