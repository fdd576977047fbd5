package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Measures the light and dark runs along a straight line of the image.
 */
class RunScanner
{
    /**
     * Walks from (x0, y0) to (x1, y1), both ends included, and writes the run lengths into runs,
     * starting with a light run that is 0 when the first pixel is dark. A dark run ends at a pixel
     * at or above lightThreshold, a light run at a pixel below darkThreshold. Returns the number
     * of runs.
     */
    int scanRuns(ScanSource source, int x0, int y0, int x1, int y1, int[] runs, int lightThreshold, int darkThreshold)
    {
        LineWalker walker = new LineWalker(x0, y0, x1, y1);
        boolean light = true;
        int runIndex = 0;
        runs[0] = 0;

        while (walker.hasNext())
        {
            Point p = walker.getPoint();
            int pixel = source.getPixel(p.x, p.y);
            if (light ? pixel < darkThreshold : pixel >= lightThreshold)
            {
                light = !light;
                runs[++runIndex] = 0;
            }
            runs[runIndex]++;
        }

        return runIndex + 1;
    }
}
