/*
 * Splits the image into full-height vertical scan lines spaced columnWidth apart and hands them
 * out one at a time through hasNext and getCurrent.
 */
package com.aspose.barcoderecognition;

class ColumnScanner extends AbstractScanner implements ScanLineIterator2 {

	int columnWidth = 4;
	ScanResultList scanners;
	int index = -1;

	ColumnScanner(ScanSource context) {
		super(context);
		// get an appropriate column width
		this.columnWidth = ScaleCalculator.getVerticalScale(context.getContext().getWidth(),
				context.getContext().getHeight());
		scanners = new ScanResultList();
		// Columns start at x=1, so width 10 with columnWidth 4 gives lines at x=1, 5 and 9.
		// columnWidth must be positive for this loop to end.
		for (int col = 1; col < context.getContext().getWidth(); col += this.columnWidth) {
			scanners.addScanResult(new LineSegment(col, 0, col, context.getContext().getHeight(), context,
					getRowDecoder(), getPixelDecoder()));
		}
		index = -1;
	}

	public ScanLineSource getCurrent() {
		try {
			// Index is -1 until the first hasNext; any exception from the lookup comes back as
			// null.
			return scanners.getScanResult(index);
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean hasNext() {		
		// Advances before testing, so the first call moves to index 0.
		index++;
		return index < scanners.count();
	}
}
