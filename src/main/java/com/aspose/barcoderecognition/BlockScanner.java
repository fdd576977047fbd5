/*
 * Finds connected dark regions in a grey image and keeps the plausible ones, largest first. The
 * constructor fixes a threshold of 128 and marks 20-pixel blocks that are fully dark along their
 * middle row. It flags blocks surrounded by such blocks as solid, then scans the middle row of
 * each block band for light-to-dark edges. Each edge seeds a flood that traces horizontal runs,
 * pushes edges found on nearby rows onto a shared stack and grows one bounding-box tracker. The
 * visited grid keeps a pixel from being traced twice.
 */
package com.aspose.barcoderecognition;

class BlockScanner
{

    /**
     * Filled and sorted once by the constructor; later calls return the same list.
     */
    public PointList getResult()
    {
        return result;
    }

    private int width;

    private int height;

    private PointList result;

    /**
     * Per-block state: 0 not fully dark, 1 dark along the block's middle row, 2 solid (dark with
     * all eight neighbours dark); traceRun stops at solid blocks.
     */
    private byte[][] blockMask;

    /**
     * Pixels below this value count as dark; fixed at 128 by the constructor.
     */
    private int threshold;

    ScanRegion image;

    /**
     * Row-edge positions still to flood, each packed as x << 16 | y, so both coordinates must fit
     * in 16 bits.
     */
    private IntStack pending = new IntStack();

    /**
     * One byte per pixel, indexed [y][x]; set to 1 once traceRun covers the pixel.
     */
    private byte[][] visited;

    private int scanRowSegment(int x, int endX, int y)
    {
        // Returns -1 for a row outside the image. Otherwise it returns the number of light-to-dark
        // edges between the widened start and endX, queuing the unvisited ones on pending.
        if ((y < 0) || (y >= this.height))
            return -1;
        int found = 0;
        // Walks left while either of the two pixels to the left is dark, so a run that begins
        // before x on this row is covered too; one light pixel does not stop the walk.
        while ((x >= 0) && (x <= endX) && ((this.image.getPixel(x - 1, y) < this.threshold) || (this.image.getPixel(x - 2, y) < this.threshold)))
            x--;
        // If the walk passes column 0, the row is not scanned and 0 is returned.
        if (x >= 0)
            while (x <= endX)
            {
                // An edge needs two light pixels followed by a dark one, e.g. values 200, 200, 40
                // at x-2, x-1, x with threshold 128.
                if ((this.image.getPixel(x - 2, y) >= this.threshold) && (this.image.getPixel(x - 1, y) >= this.threshold) && (this.image.getPixel(x, y) < this.threshold))
                {
                    if (this.visited[y][x] == 0)
                    {
                        int packed = x << 16 | y;
                        this.pending.PushInt(packed);
                    }
                    // Visited edges still count, so a row that was already flooded still stops the
                    // two-row fallback in floodRegion.
                    found++;
                }
                x++;
            }
        return found;
    }

    private int computeBlockThresholds(int rows, int columns)
    {
        int darkBlocks = 0;
        for (int j = 0; j < rows; j++)
        {
            // Only the middle row of each band of blockSize rows is sampled; a 20-pixel segment
            // marks its block 1 only when all 20 pixels are dark, and pixels past the last full
            // segment are ignored.
            int y = j * blockSize + blockSize / 2;
            int counted = 0;
            int column = 0;
            int dark = 0;
            for (int x = 0; x < this.width; x++)
            {
                if (this.image.getPixel(x, y) < this.threshold)
                    dark++;
                counted++;
                if (counted == blockSize)
                {
                    if (dark == blockSize)
                    {
                        this.blockMask[j][column] = 1;
                        darkBlocks++;
                    }
                    counted = 0;
                    dark = 0;
                    column++;
                }
            }
        }
        // The solid pass runs only with at least nine dark blocks, the least that can fill one 3x3
        // neighbourhood.
        if (darkBlocks >= 9)
        {
            // blocks whose whole neighbourhood is dark are marked as solid
            for (int j = 1; j < rows - 1; j++)
                for (int c = 1; c < columns - 1; c++)
                {
                    // Blocks already set to 2 still read as non-zero, so marking in place does not
                    // change the result for later neighbours.
                    int solid = 1;
                    for (int dy = -1; dy <= 1; dy++)
                    {
                        int dx;
                        for (dx = -1; dx <= 1; dx++)
                            if (this.blockMask[(j + dy)][(c + dx)] == 0)
                            {
                                solid = 0;
                                break;
                            }
                        // dx stays at or below 1 only after the inner break, so this ends the
                        // outer loop as soon as a light neighbour is found.
                        if (dx <= 1)
                            break;
                    }
                    if (solid != 0)
                        this.blockMask[j][c] = 2;
                }
        }
        // The threshold comes back unchanged.
        return this.threshold;
    }

    BlockScanner(ScanRegion region)
    {
        this.image = region;
        this.width = region.getContext().getWidth();
        this.height = region.getContext().getHeight();
        this.threshold = 128;
        this.result = new PointList();
        // rows counts the bands of blockSize pixels in the height and columns the full segments in
        // the width; the mask gets one spare row and column.
        int rows = (int) (this.height / blockSize + 0.5);
        int columns = this.width / blockSize;
        this.blockMask = new byte[rows + 1][columns + 1];
        // Blocks must be classified before scanBlocks runs, since traceRun stops at solid blocks.
        this.threshold = computeBlockThresholds(rows, columns);
        this.visited = new byte[this.height][];
        for (int k = 0; k < this.height; k++)
            this.visited[k] = new byte[this.width];
        scanBlocks(rows);
    }

    private void floodRegion(int x, int y, BoundingBoxTracker tracker)
    {
        // A queued position may already have been traced by an earlier entry before it is popped;
        // this check skips it.
        if (this.visited[y][x] != 0)
            return;
        int endX = traceRun(x, y, tracker);
        // If the adjacent row holds no edge within the run's span, the row beyond it is tried,
        // bridging a one-row light gap.
        if (scanRowSegment(x, endX, y - 1) == 0)
            scanRowSegment(x, endX, y - 2);
        if (scanRowSegment(x, endX, y + 1) == 0)
            scanRowSegment(x, endX, y + 2);
    }

    private int traceRun(int x, int y, BoundingBoxTracker tracker)
    {
        this.visited[y][x] = 1;
        // The run goes on while the pixel or the one after it is dark, and stops at the image edge
        // or a solid block. Example: threshold 128 and values 50, 200, 60, 200, 210 from x take x
        // to x+2 and return x+2. The start pixel is marked visited even when nothing is taken, and
        // x - 1 is then returned.
        for (int blockRow = y / blockSize; (x < this.width) && (this.blockMask[blockRow][(x / blockSize)] != 2) && ((this.image.getPixel(x, y) < this.threshold) || (this.image.getPixel(x + 1, y) < this.threshold)); x++)
        {
            this.visited[y][x] = 1;
            tracker.Include(x, y);
        }
        return x - 1;
    }

    private void scanBlocks(int rows)
    {
        BoundingBoxTracker tracker = new BoundingBoxTracker(this);
        for (int i = 0; i < rows; i++)
        {
            int y = i * blockSize + blockSize / 2;
            // Starting at 255 lets a dark pixel in column 0 count as an edge.
            int previous = 255;
            for (int x = 0; x < this.width; x++)
            {
                short value = this.image.getPixel(x, y);
                if ((previous >= this.threshold) && (value < this.threshold) && (this.visited[y][x] == 0))
                {
                    floodRegion(x, y, tracker);
                    // Draining the stack puts the whole connected region into one tracker before
                    // it is judged.
                    while (this.pending.size() != 0)
                    {
                        int packed = this.pending.PopInt();
                        floodRegion(packed >> 16, packed & 0xFFFF, tracker);
                    }
                    if (isValidRegion(tracker))
                        this.result.add(tracker);
                    // Every seed gets a fresh tracker, kept or not, so a rejected region is not
                    // merged into the next.
                    tracker = new BoundingBoxTracker(this);
                }
                previous = value;
            }
        }
        this.result.sort(new SizeComparator());
    }

    static int blockSize = 20;

    static boolean isValidRegion(BoundingBoxTracker tracker)
    {
        return MatrixCodeReader.isPlausibleShape(tracker);
    }

    class SizeComparator
    {
        private final BlockScanner outer;

        SizeComparator()
        {
            this.outer = BlockScanner.this;
        }

        int compare(BoundingBoxTracker first, BoundingBoxTracker second)
        {
            // Second area minus first: areas 50 and 30 give -20, so the larger region sorts first.
            return second.getArea() - first.getArea();
        }
    }
}
