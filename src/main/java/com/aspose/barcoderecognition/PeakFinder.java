/*
 * Reads the source's bit array as a histogram indexed by value and derives summary values and a
 * list of threshold levels from it. computeHistogram records the first and second non-empty bins,
 * the number of non-empty bins, the largest bin and the weighted mean bin, and passes them to the
 * source's setters. process then collects the mean and fixed steps of 16 around 128 wherever some
 * bin in the interval beyond the previous level exceeds 1/1024 of the largest bin.
 */
package com.aspose.barcoderecognition;

class PeakFinder extends ReadStage
{
    private int firstIndex = 0;
    private int secondIndex = 0;
    /**
     * Starts at 128 and keeps the previous value when the histogram is empty.
     */
    private int meanIndex = 128;
    private int peakCount;
    private long maxValue;

    void process(ScanSource source)
    {
        computeHistogram(source);
        // Example: a largest bin of 2048 gives limit 2, so only bins above 2 count as peaks.
        long limit = this.maxValue / 1024L;
        IntegerList thresholds = new IntegerList();
        // Nothing is added when the mean is exactly 128, since the range is then empty.
        if (hasPeakBetween(this.meanIndex, 128, limit, source.getBits()))
            thresholds.AddValue(this.meanIndex);
        int[] upper = {128, 144, 160, 176, 192, 208, 224, 240};
        int[] lower = {128, 112, 96, 80, 64, 48, 32, 16};
        for (int i = 1; i < upper.length; i++)
        {
            // upper[i] = 144 tests bins 129 to 144; lower[i] = 112 tests bins 127 down to 112.
            if (hasPeakBetween(upper[i], upper[(i - 1)], limit, source.getBits()))
                thresholds.AddValue(upper[i]);
            if (hasPeakBetween(lower[i], lower[(i - 1)], limit, source.getBits()))
                thresholds.AddValue(lower[i]);
        }
        source.setCounts(thresholds.ToArray());
    }

    private void computeHistogram(ScanSource source)
    {
        this.peakCount = 0;
        this.maxValue = -1L;
        long weightedSum = 0L;
        long total = 0L;
        for (int i = 0; i < source.getBits().length; i++)
            if (source.getBits()[i] != 0L)
            {
                if (this.peakCount == 0)
                    this.firstIndex = i;
                if (this.peakCount == 1)
                    this.secondIndex = i;
                this.peakCount += 1;
                if (source.getBits()[i] > this.maxValue)
                    this.maxValue = source.getBits()[i];
                weightedSum += i * source.getBits()[i];
                total += source.getBits()[i];
            }
        if (total > 0L)
            this.meanIndex = ((int) (weightedSum / total));
        // First bin goes to setThreshold, second bin to setMinWidth, mean to setStep, largest bin
        // to setReadTypes and bin count to setMaxWidth.
        source.setThreshold(this.firstIndex);
        source.setMinWidth(this.secondIndex);
        source.setStep(this.meanIndex);
        source.setReadTypes(this.maxValue);
        source.setMaxWidth(this.peakCount);
    }

    private static boolean hasPeakBetween(int to, int from, long limit, long[] histogram)
    {
        if (to > from)
        {
            // The interval excludes from and includes to, in either direction.
            for (int i = from + 1; i <= to; i++)
                if (histogram[i] > limit)
                    return true;
        } else
            for (int j = from - 1; j >= to; j--)
                if (histogram[j] > limit)
                    return true;
        return false;
    }
}
