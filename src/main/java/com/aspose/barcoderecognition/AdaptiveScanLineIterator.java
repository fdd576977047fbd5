/*
 * Builds full-width horizontal scan lines, spaced by a step that ScaleCalculator derives from the
 * image width and height, and hands them out one at a time. hasNext advances the index, so it must
 * be called before each getCurrent.
 */
package com.aspose.barcoderecognition;

class AdaptiveScanLineIterator extends AbstractScanner implements ScanLineIterator2
{
	int stepSize = 4;

	ScanResultList lines;

	int currentIndex = -1;

	private int lineSkip = 1;

	 

	/**
	 * @param input
	 */
	AdaptiveScanLineIterator(ScanSource input) {
		super(input);
		stepSize = ScaleCalculator.getHorizontalScale(input.getContext().getWidth(), input.getContext().getHeight());
		lines = new ScanResultList();
		
	    // Rows start at lineSkip and advance by stepSize; for example, height 10 with step 4 gives
	    // rows 1, 5 and 9.
	    for (int i = lineSkip; i < input.getContext().getHeight(); i += this.stepSize)
	    {
		    lines.add(new LineSegment(0, i, input.getContext().getWidth(), i, input, getRowDecoder(), getPixelDecoder()));
	
		    }
		
		currentIndex = -1;
	}
	 
	/**
	 * @see ScanLineIterator2#getCurrent()
	 */
	public ScanLineSource getCurrent() {
		// Any exception from the lookup is turned into a null result.
		try
		{
			return lines.getScanResult(currentIndex);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	 
	/**
	 * @see ScanLineIterator2#hasNext()
	 */
	public boolean hasNext() {
		currentIndex++;
		return currentIndex < lines.count();
	}

	 
}
