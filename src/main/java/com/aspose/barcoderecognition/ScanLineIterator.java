/*
 * Builds full-width horizontal lines every third row starting at row 1, with no pixel decoder, and
 * returns one per hasNext call.
 */
package com.aspose.barcoderecognition;

class ScanLineIterator extends ReaderBase implements ScanLineIterator2
{
	int stepSize = 3;

	ScanResultList lines;

	int currentIndex = -1;

	private int lineSkip = 1;

	 

	/**
	 * @param input
	 */
	ScanLineIterator(ScanSource input) {
		super(input);
		lines = new ScanResultList();
		
		for (int i = lineSkip; i < input.getContext().getHeight(); i += this.stepSize)
		 {
		     lines.add(new LineSegment(0, i, input.getContext().getWidth(), i, input, getRowDecoder(), null));
		    
		 }
		
		currentIndex = -1;
	}
	 
	/**
	 * @see ScanLineIterator2#getCurrent()
	 */
	public ScanLineSource getCurrent() {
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
		// Advances before checking, so hasNext must precede each getCurrent, and calling it twice
		// skips a line.
		currentIndex++;
		return currentIndex < lines.size();
	}

	
}
