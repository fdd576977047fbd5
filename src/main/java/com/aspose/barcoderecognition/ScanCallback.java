/*
 * Records hit points on a grid of rows and offset columns, then judges whether they form a
 * plausible barcode region. recordHit counts hits per row and per column, keeps each row's extreme
 * columns and each column's extreme rows, and widens the overall bounds. isValidRegion applies
 * size, density and aspect checks tuned by read type. If all pass, it sends the edge points of a
 * trimmed box to a BarcodeLocator2. reset clears only the span touched since the previous reset,
 * so one instance can be reused for region after region.
 */
package com.aspose.barcoderecognition;

class ScanCallback
{
    /**
     * Rows run from 0 to rows-1, and columns run from offset to offset+cols-1, indexed as y minus
     * offset. The bounds are set to the full grid before reset() so that the first reset fills
     * every entry with its sentinel.
     */
    ScanCallback(int offset, int rows, int cols)
    {
        columnOffset = offset;
        rowCounts = new int[rows];
        colCounts = new int[cols];
        colMax = new int[cols];
        colMin = new int[cols];
        rowMin = new int[rows];
        rowMax = new int[rows];
        firstRow = 0;
        lastRow = rows - 1;
        firstCol = columnOffset;
        lastCol = columnOffset + cols - 1;

        reset();
    }

    boolean isValidRegion(long readType, BarcodeLocator2 info)
    {
        int minRegionSize, maxEdgeLineExtent, lowBlakenessRatio, hiBlakenessRatio;
        double maxSideLengthRatio;
        boolean isValid = true;

        // DataMatrix gets larger size and density thresholds and a side ratio of 5.0 instead of
        // 1.5.
        if (readType == BarCodeReadType.dataMatrixMask)
        {
            minRegionSize = 80;
            maxEdgeLineExtent = 19;
            lowBlakenessRatio = 30;
            hiBlakenessRatio = 100;
            maxSideLengthRatio = 5.0;
        }
        else
        {
            minRegionSize = 36;
            maxEdgeLineExtent = 10;
            lowBlakenessRatio = 20;
            hiBlakenessRatio = 60;
            maxSideLengthRatio = 1.5;
        }

        // Test if the area is big enough
        if (hitCount < minRegionSize)
        {
            isValid = false;
        }
        else if (lastRow - firstRow < maxEdgeLineExtent || lastCol - firstCol < maxEdgeLineExtent)
        {
            isValid = false;
        }
        else if ((readType == BarCodeReadType.qrMask) && (hitCount > 60000 || lastRow - firstRow > 350 || lastCol - firstCol > 350))
        {
            isValid = false;
        }

        if (isValid)
        {
            // Test if the blakeness is within some reasonable parameters
            int sumrows = 0, sumrowcnt = 0;

            for (int i = firstRow; i <= lastRow; i++)
                if ((rowMin[i] != Integer.MAX_VALUE) && (rowMax[i] != Integer.MIN_VALUE))
                {
                    sumrows += rowMax[i] - rowMin[i] + 1;
                    sumrowcnt += rowCounts[i];
                }

            int avgrowcnt = 50;
            if (sumrows > 0)
                avgrowcnt = (sumrowcnt * 100) / sumrows;

            int sumcols = 0, sumcolcnt = 0;

            for (int i = firstCol; i <= lastCol; i++)
                if ((colMin[i - columnOffset] != Integer.MAX_VALUE) && (colMax[i - columnOffset] != Integer.MIN_VALUE))
                {
                    sumcols += colMax[i - columnOffset] - colMin[i - columnOffset] + 1;
                    sumcolcnt += colCounts[i - columnOffset];
                }

            int avgcolcnt = 50;
            if (sumcols > 0)
                avgcolcnt = (sumcolcnt * 100) / sumcols;

            // The region fails only when both averages are below the low ratio, or both are above
            // the high ratio.
            if (avgcolcnt < lowBlakenessRatio && avgrowcnt < lowBlakenessRatio)
                isValid = false;
            else if (avgcolcnt > hiBlakenessRatio && avgrowcnt > hiBlakenessRatio)
                isValid = false;
        }

        int minX = -1, maxX = -1, minY = -1, maxY = -1;

        if (isValid)
        {
            // Shrink the region to cover only the dense part
            {
                int maxrowcnt = 0;
                for (int i = firstRow; i <= lastRow; i++)
                {
                    int j;
                    if ((j = rowCounts[i]) > maxrowcnt)
                    {
                        maxrowcnt = j;
                    }
                }
                // maxlimit is 1 + max/24 and bound is max/2. edge is the first row from the top
                // that reaches maxlimit, and inner is the first row from there that reaches bound.
                // Both scans stop at the busiest row at the latest, since its count meets both
                // thresholds.
                int maxlimit = 1 + (maxrowcnt / 24);

                int edge = firstRow;
                while (rowCounts[edge] < maxlimit)
                {
                    edge++;
                }

                int bound = maxrowcnt / 2;
                int inner = edge;
                while (rowCounts[inner] < bound)
                {
                    inner++;
                }

                // The line through (edge, maxlimit) and (inner, bound) is extended down to a count
                // of zero. For example, max 48 gives maxlimit 3 and bound 24; with edge 10 and
                // inner 17, the result is (240 - 51) / 21 = 9. The equal case avoids dividing by
                // zero.
                if (bound == maxlimit)
                    minX = edge;
                else
                    minX = (edge * bound - inner * maxlimit) / (bound - maxlimit);

                // The estimate is clamped into the array, then moved forward past empty rows so
                // that minX lands on a row with hits.
                if (minX < 0)
                    minX = 0;

                while (rowCounts[minX] == 0)
                    minX++;

                // The same trimming runs from the bottom row upward and is clamped to the last row
                // index.
                edge = lastRow;
                while (rowCounts[edge] < maxlimit)
                {
                    edge--;
                }
                inner = edge;
                while (rowCounts[inner] < bound)
                {
                    inner--;
                }

                if (bound == maxlimit)
                    maxX = edge;
                else
                    maxX = (edge * bound - inner * maxlimit) / (bound - maxlimit);

                if (maxX >= rowCounts.length)
                    maxX = rowCounts.length - 1;

                while (maxX > 0 && rowCounts[maxX] == 0)
                    maxX--;

                // The same steps are repeated for columns, with every index shifted by
                // columnOffset. maxrowcnt is reused to hold the column maximum.
                maxrowcnt = 0;
                for (int i = firstCol; i <= lastCol; i++)
                {
                    int j;
                    if ((j = colCounts[i - columnOffset]) > maxrowcnt)
                    {
                        maxrowcnt = j;
                    }
                }
                maxlimit = 1 + (maxrowcnt / 24);

                edge = firstCol;
                while (colCounts[edge - columnOffset] < maxlimit)
                {
                    edge++;
                }

                bound = maxrowcnt / 2;
                inner = edge;
                while (colCounts[inner - columnOffset] < bound)
                {
                    inner++;
                }

                if (bound == maxlimit)
                    minY = edge;
                else
                    minY = (edge * bound - inner * maxlimit) / (bound - maxlimit);

                if (minY < columnOffset)
                    minY = columnOffset;

                while (minY - columnOffset >= 0 && colCounts[minY - columnOffset] == 0)
                    minY++;

                edge = lastCol;
                while (colCounts[edge - columnOffset] < maxlimit)
                {
                    edge--;
                }
                inner = edge;
                while (colCounts[inner - columnOffset] < bound)
                {
                    inner--;
                }

                if (bound == maxlimit)
                    maxY = edge;
                else
                    maxY = (edge * bound - inner * maxlimit) / (bound - maxlimit);

                if (maxY - columnOffset >= colCounts.length)
                    maxY = colCounts.length - 1 + columnOffset;

                while (maxY - columnOffset > 0 && colCounts[maxY - columnOffset] == 0)
                    maxY--;

                // The longer side is divided by the shorter. A box of 40 rows by 100 columns gives
                // 2.5, which fails unless the read type is DataMatrix.
                int maxDim = maxY - minY + 1, minDim = maxX - minX + 1;
                bound = Math.max(minDim, maxDim);
                minDim = Math.min(minDim, maxDim);

                if (((double) bound / (double) minDim) > maxSideLengthRatio)
                    isValid = false;
            }
        }

        if (isValid)
        {
            // Sends each row's extreme columns that fall inside the box, then each column's
            // extreme rows. Points are numbered consecutively across both loops, with the row
            // passed first and the column second.
            int currentRegIdx = 0;

            for (int i = minX; i <= maxX; i++)
            {
                if (rowMin[i] != Integer.MAX_VALUE && rowMin[i] >= minY && rowMin[i] <= maxY)
                {
                    info.updateBounds(i, rowMin[i], currentRegIdx++);
                }
                if (rowMax[i] != Integer.MIN_VALUE && rowMax[i] >= minY && rowMax[i] <= maxY)
                {
                    info.updateBounds(i, rowMax[i], currentRegIdx++);
                }
            }

            for (int i = minY; i <= maxY; i++)
            {
                // Columns outside the arrays are skipped.
                if (i - columnOffset < 0 || i - columnOffset >= colMin.length)
                {
                    continue;
                }
                if (colMin[i - columnOffset] != Integer.MAX_VALUE && colMin[i - columnOffset] >= minX && colMin[i - columnOffset] <= maxX)
                {
                    info.updateBounds(colMin[i - columnOffset], i, currentRegIdx++);
                }
                if (colMax[i - columnOffset] != Integer.MIN_VALUE && colMax[i - columnOffset] >= minX && colMax[i - columnOffset] <= maxX)
                {
                    info.updateBounds(colMax[i - columnOffset], i, currentRegIdx++);
                }
            }
        }

        return isValid;
    }

    /**
     * x must lie in 0..rows-1 and y in offset..offset+cols-1. colMin and colMax keep row indices,
     * while rowMin and rowMax keep column values.
     */
    void recordHit(int x, int y)
    {
        rowCounts[x]++;
        colCounts[y - columnOffset]++;

        if (x < firstRow)
            firstRow = x;
        if (y < firstCol)
            firstCol = y;
        if (x > lastRow)
            lastRow = x;
        if (y > lastCol)
            lastCol = y;

        if (x > colMax[y - columnOffset])
            colMax[y - columnOffset] = x;
        if (x < colMin[y - columnOffset])
            colMin[y - columnOffset] = x;

        if (y > rowMax[x])
            rowMax[x] = y;
        if (y < rowMin[x])
            rowMin[x] = y;

        hitCount++;
    }

    void reset()
    {
        // recordHit sets all four bounds together, so either all of them still hold sentinels (no
        // hit since the last reset, so nothing to clear) or all of them mark a touched span. Only
        // that span is cleared; entries outside it were already left clean by the previous reset.
        hitCount = 0;
        if (firstRow != Integer.MAX_VALUE &&
            firstCol != Integer.MAX_VALUE &&
            lastRow != Integer.MIN_VALUE && lastCol != Integer.MIN_VALUE)
        {
            ArrayUtil.clear(rowCounts, firstRow, lastRow + 1 - firstRow);
            ArrayUtil.clear(colCounts, firstCol - columnOffset, lastCol + 1 - firstCol);

            for (int i = firstCol - columnOffset; i < lastCol + 1 - columnOffset; i++)
            {
                colMax[i] = Integer.MIN_VALUE;
                colMin[i] = Integer.MAX_VALUE;
            }

            for (int i = firstRow; i < lastRow + 1; i++)
            {
                rowMin[i] = Integer.MAX_VALUE;
                rowMax[i] = Integer.MIN_VALUE;
            }

            firstCol = Integer.MAX_VALUE;
            firstRow = Integer.MAX_VALUE;
            lastCol = Integer.MIN_VALUE;
            lastRow = Integer.MIN_VALUE;
        }
    }

    private int columnOffset;
    private int[] rowCounts, colCounts, rowMax, rowMin, colMax, colMin;
    private int firstRow, lastRow, firstCol, lastCol, hitCount;
}
