/*
 * Samples the image along the inherited line iterator and turns the samples into run lengths
 * around a threshold. buildScanner caches its ShortPixelSource; getRow calls it first. When a mask
 * is given, buildScanner also records each sampled point at the same index as its sample, and
 * getRow uses these points for mask lookups. getRow caches its result too, so a later call with
 * another threshold returns the first result.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class MaskedGridSampler extends LineSegment
{
    private PointList3 points;
    private BitArray mask;
    private int width;
    private int height;
    private boolean hasMask;
    private AbstractBarcodeReader callback;

    MaskedGridSampler(int top, int left, int width, int height, ScanSource image,
        Decoder nextStage, BitArray mask, AbstractBarcodeReader callback)
        
    {
            super(top, left, width, height, image, nextStage, null);
            initialize(image, mask, callback);
    } 

    private void initialize(ScanSource image, BitArray mask, AbstractBarcodeReader callback)
    {
        this.width = image.getContext().getWidth();
        this.height = image.getContext().getHeight();

       
            if (mask != null)
            {
                // The point list exists only when a mask is given, so Points() and the mask test
                // need a non-null mask.
                points = new PointList3(Math.max(image.getContext().getWidth(), image.getContext().getHeight()));
                hasMask = mask != null;
                this.mask = mask;
            } 

        if (callback != null)
            this.callback = callback;
        else
            this.callback = new AbstractBarcodeReader() { };
    }
    
    // Builds the image scanner by linearizing the image
  ScanData buildScanner()
    {
        if (scanner != null)
            return scanner;
        ShortList buf = new ShortList();
            for (lineIterator.advance();
                lineIterator.hasNext(); )
            {
                Point p = lineIterator.getPoint();
                buf.addShort(image.getPixel(p.x, p.y));
                if (points != null)
                    points.add(p);
            } 
        scanner = new ShortPixelSource(buf.toShortArray());
        return scanner;
    } 

    Point[] Points()
        {
            return points.toPointArray();
        }

        // Reads out white and black runs between threshold crossings
  IntegerList getRow(int threshold)
    {
        if (cachedBits != null)
            return cachedBits;
        IntegerList runs = new IntegerList(Math.max(image.getContext().getHeight(), image.getContext().getWidth()));
        runs.setValue(0, 0);
        int i = 0;
        boolean white = true;
        
        ScanData scan = buildScanner();
        if (scan.getLength() > 0)
            white = GeometryUtil.IsLess(scan.getShort(0), threshold);

        // Example: three samples where IsLess gives true, true, false produce runs of 2 and 1. The
        // first sample always matches the starting colour, so only the third opens a new run.
        for (int j = 0; j < scan.getLength(); j++)
        {
            // Masked points never start a new run but still count
            if ((!hasMask || !isMasked(points.getPoint(j).x, points.getPoint(j).y))
                    && GeometryUtil.IsLess(scan.getShort(j), threshold) != white)
            {
                white = !white;
                runs.setValue(++i, 0);
            } 

            int k = runs.getBit(i);
            runs.setValue(i, ++k);
        } 

        cachedBits = runs;
        return cachedBits;
    } 

    boolean isMasked(int x, int y)
    {
        // Row-major bit index into the mask using the context width: with width 100, point (5, 2)
        // maps to bit 205.
        int p = width * y + x;
        return mask.get(p);
    } 
}
