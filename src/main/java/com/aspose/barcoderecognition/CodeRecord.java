/*
 * Decoded record that adds flipped and inverted flags to RecognizedSymbol. initFromScans
 * overwrites its point list with four corners in the order left start, right start, right end,
 * left end, sets flipped and leaves inverted unchanged.
 */
package com.aspose.barcoderecognition;

class CodeRecord extends RecognizedSymbol
{
	private boolean flipped;
	private boolean inverted;
	boolean isInverted()
	{
		return inverted;
	}

	void setInverted(boolean value)
	{
		inverted = value;
	}

	boolean isFlipped()
	{
		return flipped;
	}

	void setFlipped(boolean value)
	{
		flipped = value;
	}

	{
	flipped = false;
	inverted = false;
	}


	CodeRecord(String text, long startChar)
	{
		super(text, startChar);
	}


	void initFromScans(BarLine left, BarLine right, boolean Flipped)
	{
		flipped = Flipped;
		getPoints().clearPoints();
		getPoints().addPoint(left.getStartPoint());
		getPoints().addPoint(right.getStartPoint());
		getPoints().addPoint(right.getEndPoint());
		getPoints().addPoint(left.getEndPoint());
	}
}
