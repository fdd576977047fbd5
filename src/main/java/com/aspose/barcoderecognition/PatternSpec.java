/*
 * Abstract holder for pattern parameters, which setParameters assigns all together. Before that
 * call the minimum value is Integer.MAX_VALUE and the pattern length is 0. The start and end quiet
 * zones both report the pattern length.
 */
package com.aspose.barcoderecognition;

abstract class PatternSpec
{
    private int minValue = Integer.MAX_VALUE;

    int getMinValue()
    {
        return minValue;
    }

    private int patternLength = 0;

    int getPatternLength()
    {
        return patternLength;
    }

    /**
     * Until setParameters runs, threshold holds Integer.MAX_VALUE converted to float.
     */
    private float threshold = Integer.MAX_VALUE;
    private float tolerance;
    private float maxVariance;

    int getStartQuietZone()
    {
        return getPatternLength();
    }

    int getEndQuietZone()
    {
        return getPatternLength();
    }

    protected void setParameters(int minValue, int patternLength, float threshold, float tolerance, float maxVariance)
    {
        this.minValue = minValue;
        this.patternLength = patternLength;
        this.threshold = threshold;
        this.tolerance = tolerance;
        this.maxVariance = maxVariance;
    }

}
