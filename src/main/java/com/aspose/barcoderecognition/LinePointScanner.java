/*
 * Samples grey values along a line between two points and turns them into alternating run lengths
 * for a chosen threshold. buildScanner walks the inherited lineIterator once and keeps the samples
 * in a ShortPixelSource. getRow classifies each sample with GeometryUtil.IsLess and caches the
 * runs, so repeated calls with the same threshold reuse the same list.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class LinePointScanner extends LineSegment
{

    LinePointScanner(int startX, int startY, int endX, int endY, ScanSource image, Decoder decoderTable, ScanLineListener collector)
    {
        super(startX, startY, endX, endY, image, decoderTable, collector);
    }

    ScanData buildScanner()
    {
        // Samples are taken only once, and later calls return the same ShortPixelSource.
        if (scanner != null)
            return scanner;

        ShortList arrValues = new ShortList();
        lineIterator.advance();

        while (lineIterator.hasNext())
        {
            Point point = lineIterator.getPoint();
            arrValues.addShort(image.getPixel(point.x, point.y));
        }

        scanner = new ShortPixelSource(arrValues.toShortArray());
        return scanner;
    }

    IntegerList getRow(int value)
    {
        if (cachedBits != null && super.getThreshold() == value)
            return cachedBits;

        super.setThreshold(value);
        // The list has room for the larger image dimension, and run 0 starts at zero.
        IntegerList runs = new IntegerList(Math.max(image.getContext().getHeight(), image.getContext().getWidth()));
        runs.setValue(0, 0);
        int offs = 0;
        boolean lastBit = true;
        ScanData data = buildScanner();

        // The first run takes the class of the first sample, so it never has zero length when
        // samples exist; with no samples the list holds a single 0.
        if (data.getLength() > 0)
            lastBit = GeometryUtil.IsLess(data.getShort(0), value);

        for (int i = 0; i < data.getLength(); i++)
        {
            // A change of class opens a new run. Classes true, false, false, true give runs 1, 2,
            // 1.
            if (GeometryUtil.IsLess(data.getShort(i), value) != lastBit)
            {
                lastBit = !lastBit;
                offs++;
                runs.setValue(offs, 0);
            }
            runs.Increment(offs, 1);
        }
        cachedBits = runs;
        return cachedBits;
    }
}
