/*
 * Samples a straight line between two image points and turns its pixels into run lengths for the
 * bar decoders. buildScanner picks a pixel source once and caches it: a column source for a
 * vertical line, a row source for a horizontal one, and otherwise the pixels collected point by
 * point along the line walker. getRow thresholds those pixels into alternating run widths and
 * caches the list per threshold, so repeated calls with the same threshold reuse it. The first
 * getRow call, while threshold still holds Integer.MIN_VALUE, also feeds each visited pixel to the
 * optional listener.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class LineSegment extends ScanLineSource
{
    LineSegment(int startX, int startY, int endX, int endY, ScanSource image, Decoder context, ScanLineListener sink)
    {
        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        lineIterator = new DelegatingScanner(new LineWalker(startX, startY, endX, endY), image);

        // A null context or sink leaves that field at its default null; a null sink also turns off
        // the pixel stream in getRow.
        if (context != null)
            this.context = context;
        if (sink != null)
            this.sink = sink;
        tracker = new ResultList();
    }

    /**
     * For a vertical line startX selects the column, and for a horizontal one startY selects the
     * row; only diagonal lines are sampled through lineIterator into a fresh short array.
     */
    ScanData buildScanner()
    {
        if (scanner != null) return scanner;
        if (startX == endX)
        {
            scanner = new ShortImage(image.getPixels(), startX, image.getContext().getWidth(), image.getContext().getHeight());
        }
        else if (startY == endY)
        {
            scanner = new ShortImageBuffer(image.getPixels(), startY, image.getContext().getWidth(), image.getContext().getHeight());
        }
        else
        {
            ShortList shortList = new ShortList();

            lineIterator.advance();

            while (lineIterator.hasNext())
            {
                Point p = lineIterator.getPoint();
                shortList.addShort(image.getPixel(p.x, p.y));
            }

            scanner = new ShortPixelSource(shortList.toShortArray());
        }

        return scanner;
    }

    private final String marker = "Mark this 1";

    int getThreshold()
    {
        return this.threshold;
    }

    protected void setThreshold(int value)
    {
        threshold = value;
    }

    /**
     * Entry 0 counts the run that the first visited pixel belongs to, and each crossing of
     * _threshold opens a new entry. Example: pixels 200, 210, 40, 30, 220 with threshold 128 give
     * runs 2, 2, 1.
     */
    IntegerList getRow(int _threshold)
    {
        // The cache hits only when the same threshold is asked again; any other threshold rebuilds
        // and replaces cachedBits.
        if (cachedBits != null && threshold == _threshold)
            return cachedBits;

        // This is read before threshold is overwritten, so only the very first build, and only
        // with a listener, streams pixels to it.
        boolean initPowerMap = (threshold == Integer.MIN_VALUE && sink != null);

        threshold = _threshold;

        IntegerList bits = new IntegerList(Math.max(image.getContext().getHeight(), image.getContext().getWidth()));
        bits.setValue(0, 0);
        int runIndex = 0;
        boolean inHole = false;

        ScanData scanner = buildScanner();

        int pixOffsetX = 0;
        int pixLen = scanner.getLength();
        int offset = pixLen;
        int len = pixLen;

        // Axis-aligned scanners cover a whole column or row, so the walk starts at startY or
        // startX and runs |start - end| pixels toward the end coordinate, excluding the end
        // itself. Example: startY 10 and endY 4 visit indices 10, 9, 8, 7, 6, 5. Diagonal lines
        // are walked from index 0 over all sampled pixels.
        if (startX == endX)
        {
            pixOffsetX = startY;
            offset = endY;
            len = Math.abs(startY - endY);
        }
        else if (startY == endY)
        {
            pixOffsetX = startX;
            offset = endX;
            len = Math.abs(startX - endX);
        }

        int x = 0;

        // inHole starts true when the first pixel is below the threshold; if the start index lies
        // beyond the scanner, it stays false.
        if (scanner.getLength() > pixOffsetX)
            inHole = !(scanner.getShort(pixOffsetX) >= _threshold);
        // the bound is checked against the previously visited index
        int index = pixOffsetX;
        for (x = 0; index < scanner.getLength() && x < len; x++)
        {
            if (pixOffsetX < offset)
            {
                index = pixOffsetX + x;
            }
            else
            {
                index = pixOffsetX - x;
            }

            short pixVal = scanner.getShort(index);
            if (initPowerMap)
            {
                sink.onPixel(pixVal);
            }

            // A pixel on the other side of the threshold from the current run flips inHole and
            // opens a new run at zero before it is counted.
            if ((pixVal >= _threshold) == inHole)
            {
                inHole = !inHole;
                runIndex++;
                bits.setValue(runIndex, 0);
            }
            bits.Increment(runIndex, 1);
        }

        cachedBits = bits;
        return cachedBits;
    }

    /**
     * The row number is resolved once: rawValue comes from the image's indexOfHint for this line's
     * scanner, and value then caches it, so later calls skip buildScanner.
     */
    private int computeValue()
    {
        if (value == Integer.MIN_VALUE)
        {
            if (rawValue == Integer.MIN_VALUE)
            {
                rawValue = image.indexOfHint(buildScanner());
            }
            value = rawValue;
        }
        return value;
    }

    int getRowNumber()
    {
        return computeValue();
    }

    Point getEndPoint()
    {
        return new Point(startX, startY);
    }

    Point getStartPoint()
    {
        return new Point(endX, endY);
    }
    protected IntegerList cachedBits;
    protected ScanData scanner;
    ResultList tracker;
    protected ScanSource image;
    protected DelegatingScanner lineIterator;
    int startX;
    int startY;
    int endX;
    int endY;
    Decoder context;

    /**
     * Integer.MIN_VALUE means no row has been built yet; getRow uses it to decide whether to
     * stream pixels to the listener.
     */
    private int threshold = Integer.MIN_VALUE;

    /**
     * Integer.MIN_VALUE marks both of these as not yet computed for computeValue.
     */
    private int rawValue = Integer.MIN_VALUE;
    private int value = Integer.MIN_VALUE;
    private ScanLineListener sink;
}
