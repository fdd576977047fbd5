/*
 * Holds one decoded result with its source offset, the points where it was found and optional
 * tallies of text readings. Once addCount is used, getText and getCount report the counter's mode
 * instead of the stored text. setText drops the counter and returns to the plain text. Hit counts
 * and square-rooted weights build up on their own.
 */
package com.aspose.barcoderecognition;

/**
 * A recognized symbol: its text, offset, collected points and counted text alternatives.
 */
class RecognizedSymbol
{
	/**
	 * Returns the most frequent counted text, or the plain text when nothing was counted.
	 */
	String getText()
	{
		if (counts != null)
		{
			Object o = counts.getMode();
			return (o == null) ? text : o.toString();
		}
		return text;
	}
	void setText(String text)
	{
		// With the counter dropped, getText returns the new text and getCount goes back to 1.
		counts = null;
		this.text = text;
	}
    void setAlternateText(String text)
    {
    	this.alternateText = text;
    }
    char[] getChars()
    {
        return this.text.toCharArray();
    }

	/**
	 * Index of the matching candidate, -1 if none.
	 */
	int matchIndex = -1;
	/**
	 * Text of the matching candidate.
	 */
	String matchText = null;
	boolean marked = false;
	private PointList2 points = null;
	PointList2 getPoints()
	{
		// The list is created on first access, so a symbol that never asked for points has none
		// and getBounds returns an all-zero box.
		if (points == null)
		{
			points = new PointList2();
		}
		return points;
	}
	long offset;
	char prefixChar;
	char suffixChar;
	BoundingBox getBounds()
	{
		if (points != null && points.pointCount() > 0)
		{
			// Coordinates are copied and sorted to find the minimum and maximum; x values 7, 3 and
			// 5 give left 3 and width 4, and a single point gives zero size.
			int[] xValues = new int[points.pointCount()];
			int[] yValues = new int[points.pointCount()];
			for (int index = 0; index < yValues.length; index++)
			{
				xValues[index] = points.getPoint(index).x;
				yValues[index] = points.getPoint(index).y;
			}
			ArrayUtil.sort(xValues);
			ArrayUtil.sort(yValues);
			int w = xValues[xValues.length - 1] - xValues[0];
			int h = yValues[yValues.length - 1] - yValues[0];
			return new BoundingBox(xValues[0], yValues[0], w, h);
		}
		return new BoundingBox(0, 0, 0, 0);
	}

	int[] groupIndices;
    RecognizedSymbol(String str, long offs)
	{
		this.text = str;
		this.offset = offs;
	}
    RecognizedSymbol(char[] arr, long offs)
	{
		this.text = new String(arr);
		this.offset = offs;
	}
    RecognizedSymbol()
	{
	}
	void setGroupIndices(int[] value)
	{
		groupIndices = value;
	}
	public String toString()
	{
		return DebugLog.describe(this);
	}	
	int getCount()
	{
		return (counts != null) ? counts.getModeCount() : 1;
	}
	void addCount(String text, int count)
	{
		// The first call creates the counter and adds getText()'s result to it before this count.
		if (counts == null)
		{
			counts = new FrequencyCounter();
			counts.add(getText());
		}
		counts.addCount(text, count);
	}
	int getHitCount()
	{
		return hitCount;
	}
	void incrementHitCount()
	{
 		this.hitCount++;
	}
	int textHashCode()
	{
		return this.toString().hashCode();
	}
	void addWeight(int weight)
	{
		// Adds the square root of each weight, so weights 4 and 9 add 5.
		weightSum += Math.sqrt(weight);
	}
	private int hitCount;
    private double weightSum;
	private String text;
    private String alternateText;
	private FrequencyCounter counts = null;
}
