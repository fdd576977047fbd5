package com.aspose.barcoderecognition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/// Finds candidate code regions by tracing dark areas that start on sampled rows.
class CodeRegionFinder
{
    /**
     * The finder samples the image in square cells of cellSize pixels. It only starts traces on
     * the middle row of each cell, which is row y * cellSize + cellSize / 2.
     */
    private int threshold;
    private int height;
    private byte[][] cellFlags;
    static int cellSize = 20;
    
    private Stack pendingStack = new Stack();
   
    private ScanSource image;

    private byte[][] visited;
       private int width;
    private ArrayList regions;

    long resultType = BarCodeReadType.dataMatrixMask;

    CodeRegionFinder(ScanSource image, int threshold, ScanSource sourceImage)
    {
     

            // Set the image size and threshold
        this.width = image.getIndexA();
        this.height = image.getIndexB();
        this.image = image;
        this.threshold = threshold;
        regions = new ArrayList();
        // h rounds up and w rounds down: a height of 45 gives h = 3, a width of 45 gives w = 2.
        // cellFlags gets one spare row and column beyond these.
        int h = height / cellSize;
        if (height % cellSize > 0) ++h;
        int w = width / cellSize;
        cellFlags = new byte[h + 1][w + 1];
        // markDenseCells returns the threshold unchanged.
        this.threshold = markDenseCells(image, h, w);

            // Initialize the complete reference array
        visited = new byte[this.height][];
        for (int i = 0; i < this.height; ++i)
        {
            visited [i] = new byte[this.width];
        } 
        // Runs the whole search here, so regions is complete once the constructor returns.
        scanRows(resultType, image, h, w);
    }

    /**
     * Returns -1 when row y is outside the image. Otherwise it moves x left past the dark run it
     * sits in, then counts light-to-dark edges up to right and pushes each unvisited edge onto
     * pendingStack. In wide mode an edge needs two light pixels before it, so a one-pixel light
     * gap does not split a run.
     */
    private int countEdges(int x, int right, int y, boolean wide)
    {
        if (y < 0 || y >= height) return -1;
        int w = 0;
        if (wide)
            while (image.getPixel(x - 1, y) < threshold || image.getPixel(x - 2, y) < threshold) --x;
        else
            while (image.getPixel(x - 1, y) < threshold) --x;
        if (wide)
            while (x <= right)
            {
                if (image.getPixel(x - 2, y) >= threshold && image.getPixel(x - 1, y) >= threshold &&
                        image.getPixel(x, y) < threshold)
                {
                    if (visited[y][x] == 0)
                        pendingStack.push(new Integer((int)(((x << 16) | y))));
                    ++w;
                }
                ++x;
            }
        else
            while (x <= right)
            {
                if (image.getPixel(x - 1, y) >= threshold && image.getPixel(x, y) < threshold)
                {
                    if (visited[y][x] == 0)
                        pendingStack.push(new Integer((int)((x << 16) | y)));
                    ++w;
                }
                ++x;
            }
        return w;
    }
    

    /**
     * A cell gets flag 1 only when all cellSize pixels on its middle row are dark. A partial cell
     * at the end of a row never reaches the count and is left 0. If at least 9 cells are flagged,
     * each interior cell whose whole 3x3 neighbourhood is nonzero becomes 2. Border cells never
     * become 2.
     */
    private int markDenseCells(ScanSource image, int h, int w)
    {
        // w is width of the scanned image divided by cell size
        // h is height of the scanned image divided by cell size
        // dense cells will be 2
        // marked cells will be 1
        //unmarked cells will be 0
        int dense = 0;
        int y, x, xx = 0;
        int y1, count, dark;

        // Marking 1s for every CELL_SIZE X CELL SIZE cell
        for (y = 0; y < h; y++)
        {
            y1 = y * cellSize + cellSize / 2;
            count = 0;
            dark = 0;
            xx = 0;
            for (x = 0; x < width; x++)
            {
                if (image.getPixel(x, y1) < threshold) // cell contour
                    dark++;
                if (++count == cellSize) // the end of the cell
                {
                    if (dark == cellSize) // if dark = cell size, then all pixels are cell contour
                    {
                        cellFlags[y][xx] = 1;
                        dense++;
                    }
                    count = 0;
                    dark = 0;
                    xx++;
                }
            }
        }

        // if dense cell is sufficient
        if (dense >= 9)
        {
            for (y = 1; y < h - 1; y++)
            {
                for (x = 1; x < w - 1; x++)
                {
                    count = 1;
                    for (int i = -1; i <= 1; i++)
                    {
                        for (int j = -1; j <= 1; j++)
                        {
                            if (cellFlags[y + j][x + i] == 0)
                            {
                                count = 0;
                                // Only leaves the inner loop, but count is already 0, so the cell
                                // stays unmarked.
                                break;
                            }
                        }
                    }

                    // if it is dense again (cell is used 9 times--as a part of 3x3 block)
                    // then it is dense cell
                    if (count != 0)
                        cellFlags[y][x] = 2;
                }
            }
        }

        return threshold;
    }

    /**
     * Traces the run starting at the seed, then queues edges on the rows above and below. In wide
     * mode, when an adjacent row has no edges, the row two away is tried to bridge a one-pixel
     * light line. A result of -1 (outside the image) does not trigger that retry.
     */
    private void traceFromSeed(int x, int y, BarcodeLocator2 region, boolean wideEdges)
    {
        if (visited[y][x] != 0)
            return;		// Already done
        // x2 is the last pixel added to the run, so neighbours are searched over x..x2.
        int x2 = traceRun(x, y, region, wideEdges);

            // Add vertically adjacent points
        int count;
        count = countEdges(x, x2, y - 1, wideEdges);
        if (count == 0 && wideEdges) count = countEdges(x, x2, y - 2, wideEdges);
        count = countEdges(x, x2, y + 1, wideEdges);
        if (count == 0 && wideEdges) count = countEdges(x, x2, y + 2, wideEdges);
    }

    /**
     * Stops at dense cells (flag 2), so solid dark blocks are never added to a region. The seed is
     * marked visited even when no pixel is added.
     */
    private int traceRun(int x, int y, BarcodeLocator2 region, boolean wideEdges)
    {
        int x1 = x;

            // Get limit of non-cell square
        visited[y][x] = 1;
        int cellRow = y / cellSize;
        if (!wideEdges)
        {
            while (cellFlags[cellRow][x / cellSize] != 2 && image.getPixel(x, y) < threshold)
            {
                visited[y][x] = 1;
                region.addPoint(x++, y);
            }
        }
        else
        {
            while (cellFlags[cellRow][x / cellSize] != 2 &&
                    (image.getPixel(x, y) < threshold || image.getPixel(x + 1, y) < threshold))
            {
                    visited[y][x] = 1;
                    region.addPoint(x++, y);
            }
        }
        return x - 1;
    }
    /**
     * A dark pixel at x = 0 counts as an edge because c1 starts at 255. Each unvisited edge is
     * flooded through pendingStack instead of recursion. All edges found during the flood join the
     * same locator.
     */
    private void scanRows(long resultType, ScanSource image, int h, int w)
    {
        BarcodeLocator2 locator = null;
        ScanCallback cb = new ScanCallback(0, this.width, this.height);

        // Iterate over the image
        for (int y1 = 0; y1 < h; ++y1)
        {
            int y = y1 * cellSize + cellSize / 2;
            short c1 = 255;
            for (int x = 0; x < this.width; ++x)
            {
                short c2 = image.getPixel(x, y);
                if (c1 >= threshold && c2 < threshold)
                {	// Enter a dark area
                    if (visited[y][x] == 0)
                    {	// Edge is not yet used
                        if (locator == null)
                            locator = new BarcodeLocator2(cb);
                        traceFromSeed(x, y, locator, true);

                            // Process the Pending stack
                        while (pendingStack.size() != 0)
                        {
                            int p = ((Integer) pendingStack.pop()).intValue();
                            int x2 = p >> 16;
                            int y2 = p & 0xFFFF;
                            traceFromSeed(x2, y2, locator, true);
                        }	// while

                            // The locator is closed
                        if (locator.detect(resultType, regions))
                            locator = null;
                        else
                            locator.init();
                        cb.reset();
                    }
                }
                c1 = c2;
            }	// for x
        }	// for y
    } 

    int getThreshold()
    {
        return threshold;
    }

    private Iterator i;

    /**
     * The iterator is created once, so successive nextRegion calls walk the list a single time.
     * After the end they keep returning null.
     */
    private Iterator regionIterator()
    {
        if(i == null)
            i=regions.iterator();
        return i;

    } 

    BarcodeLocator2 nextRegion()
    {
        Iterator ii = regionIterator();
        if (!ii.hasNext())
            return null;
        return (BarcodeLocator2)ii.next();
    } 
}
