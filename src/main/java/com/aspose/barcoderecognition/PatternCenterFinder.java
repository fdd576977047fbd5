/*
 * Searches a rectangle of the image for a centre block of three runs, each about one module wide,
 * with a wider run on either side. Rows are tried from the middle outward. A row match is then
 * checked vertically with countRuns at the candidate x, and the first match that passes gives the
 * centre point. When nothing matches, findCenter returns (-1, -1).
 */
package com.aspose.barcoderecognition;

class PatternCenterFinder
{
    private ScanSource image;
    private int left;
    private int top;
    private int width;
    private int height;
    private float moduleSize;


    PatternCenterFinder(ScanSource image, int startX, int startY, int width, int height, float moduleSize)
    {
        this.image = image;
        this.left = startX;
        this.top = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
    }

    Point2F findCenter()
    {
        int startX = left;
        int height = this.height;
        int middleI = top + (height >> 1);


        for (int iGen = 0; iGen < height; iGen++)
        {
            // Search from middle outwards
            int i = middleI + ((iGen & 0x01) == 0 ? ((iGen + 1) >> 1) : -((iGen + 1) >> 1));
            LineSegment scanLine = new LineSegment(startX, i, startX + this.width, i, this.image, null, null);

            // The value from getRowNumber serves as the threshold both for the row's runs and for
            // every pixel test in countRuns.
            int threshold = scanLine.getRowNumber();
            IntegerList row = scanLine.getRow(threshold);

            for (int run = 0; run < row.count() - 2; run++)
            {
                // The tolerance is half a module; with moduleSize 6 a run must be within 3 of 6,
                // and a flanking run must be wider than 3.
                float minPattern = (float) this.moduleSize / 2.0f;

                // Allow variance in run in pattern
                boolean isModule = Math.abs(row.getBit(run) - this.moduleSize) < minPattern &&
                    Math.abs(row.getBit(run + 1) - this.moduleSize) < minPattern &&
                    Math.abs(row.getBit(run + 2) - this.moduleSize) < minPattern;

                // Check for pattern blocks before center
                if (isModule && run > 0)
                {
                    isModule = row.getBit(run - 1) > minPattern;
                }

                // Check for pattern blocks after center
                if (isModule && run < row.count() - 3)
                {
                    isModule = row.getBit(run + 3) > minPattern;
                }

                if (isModule)
                {
                    // Starting from startX and adding the runs before the match gives the x where
                    // the three runs begin. Doubling that start and adding the three runs, then
                    // halving with rounding, gives their midpoint: a start of 30 with runs 6, 6, 6
                    // gives 78 / 2 = 39.
                    int totalPreOrPostWidth = startX;
                    for (int j = 0; j < run; j++)
                        totalPreOrPostWidth += row.getBit(j);
                    int totalFinderWidth = totalPreOrPostWidth + row.getBit(run) + row.getBit(run + 1) +
                        row.getBit(run + 2) + totalPreOrPostWidth;
                    int centreX = (int) ((float) totalFinderWidth / 2.0f + 0.5f);
                    int centreY = i;

                    // We found a center black block. Check that it is a complete module
                    int[] widths = countRuns(centreX, i, threshold, -1);
                    int[] heights = countRuns(centreX, i, threshold, +1);
                    isModule = Math.abs(widths[1] - this.moduleSize) < minPattern &&
                        Math.abs(heights[1] - this.moduleSize) < minPattern;
                    isModule = isModule && Math.abs(widths[0] + heights[0] - 1 - this.moduleSize) < minPattern;
                    isModule = isModule && widths[2] > minPattern && heights[2] > minPattern;

                    if (isModule)
                    {
                        // The vertical centre is the rounded midpoint of the far edges of the
                        // second runs. With centreY 50, upward runs 3 and 6, and downward runs 4
                        // and 6, the edges are 41 and 60, which gives 51.
                        int topPreOrPostHeight = centreY - widths[0] - widths[1];
                        int bottomPreOrPostHeight = centreY + heights[0] + heights[1];
                        totalPreOrPostWidth = topPreOrPostHeight + bottomPreOrPostHeight;
                        centreY = (int) ((float) totalPreOrPostWidth / 2.0f + 0.5f);
                        Point2F finderCentrePoint = new Point2F(centreX, centreY);
                        return finderCentrePoint;
                    }
                }
            }
        }

        // Couldn't find the finder pattern
        return new Point2F(-1.0f, -1.0f);
    }

    /**
     * Counts up to three runs of equal threshold class, starting at (x, y) and stepping by moveY.
     * The loop stops when a fourth run begins or when y is no longer above 0, and any entry it
     * never reaches stays 0.
     */
    private int[] countRuns(int x, int y, int threshold, int moveY)
    {
        boolean current = isBelowThreshold(this.image, x, y, threshold);
        int i = 0;
        int[] runs = new int[3];

        runs[i] = 1;
        while (y > 0 && i < 3)
        {
            y = y + moveY;
            boolean next = isBelowThreshold(this.image, x, y, threshold);
            if (next == current)
            {
                runs[i]++;
            }
            else
            {
                i++;
                current = next;
                if (i < 3)
                {
                    runs[i] = 1;
                }
            }
        }
        return runs;
    }

    private static boolean isBelowThreshold(ScanSource ss, int x, int y, int threshold)
    {
        return ss.getPixel(x, y) < threshold;
    }
}
