/*
 * Finds and decodes a symbol made of many parallel bars bounded by two guard groups. scanRow
 * slides an eight-cell window along a row of run widths. When isGuardPattern accepts eight
 * near-equal cells, it reports a start candidate through scanHorizontal or a stop candidate
 * through scanVertical, both tagged with oneCodeMask. decodeRegion takes a matched start and stop
 * bar and measures every bar across their joint box against a brightness threshold. It clusters
 * those measurements into 37, 52 or 67 bars and tries four decodings of the resulting code string;
 * the first with a digit prefix becomes the result and consumes both bars.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class GuardPatternReader extends RegionScanner
{

    /**
     * Marker character handed to scanHorizontal with each start-guard candidate; stopSymbol plays
     * the same role for scanVertical.
     */
    private static char startSymbol = '\u0080';

    private static char stopSymbol = '\u0081';

    
    static GuardPatternReader create()
    {
        return new GuardPatternReader();
    }
    
    
    /**
     * Slides an eight-cell window over the row, keeping its width sum in total, and tests every
     * position as both a start and a stop guard. The search begins at index 1 so that the cell
     * before the window can always be read. Example: with total 80, a start needs the cell before
     * the window above 40 and the cell after it below 20.
     */
    void scanRow(ScanLine2 row)
    {
        int index = 1;
        int length = row.getLength();
        int guardLength = 8;
        // Sums cells 1 to 8, so total matches the first window.
        int total = row.getBit(index);

        for (int k = 1; k < guardLength; k++)
        {
            total += row.getBit(index + k);
        }

        // Divisor for the wide-neighbour tests: a neighbouring cell counts as wide when it exceeds
        // half the window sum.
        int i = 2;
        
        while ((index + guardLength) < length)
        {
            // Start guard: the window begins the search or follows a wide cell, and the cell right
            // after it is narrower than a quarter of the window sum.
            if (index == 1 || row.getBit(index - 1) > (total / i))
            {
                if (row.getBit(index + guardLength) < (total / 4) && isGuardPattern(row, index))
                {
                    // Start candidates are reported with a width of 8 cells.
                    scanHorizontal(row, index, 8, startSymbol, BarCodeReadType.oneCodeMask);
                }
            }
            // Stop guard: the cell before the window is narrow, and the second cell after the
            // window is either the last cell of the row or wider than half of total plus the cell
            // right after the window. Because && binds tighter than ||, the bounds check guards
            // only the width comparison.
            if (row.getBit(index - 1) < (total / 4) && ((index + guardLength + 1) == (length - 1) || (index + guardLength + 1) < length && row.getBit(index + guardLength + 1) > ((total + row.getBit(index + guardLength)) / i)))
            {
                if (isGuardPattern(row, index))
                {
                    // Stop candidates are reported with width 9, which takes in the cell after the
                    // window.
                    scanVertical(row, index, 9, stopSymbol, BarCodeReadType.oneCodeMask);
                }
            }
            if ((index + guardLength) < length)
            {
                // Drops cell index and adds cell index+8, so total stays the sum of the eight
                // cells that now start at index+1.
                total = total - row.getBit(index) + row.getBit(index + guardLength);

                index++;
            }
        }
    }
    

    /**
     * Returns null unless three conditions hold. The joint box must be elongated along the bars'
     * run direction, the measurements must cluster into exactly 37, 52 or 67 groups, and one of
     * four decodings must yield a digit prefix.
     */
    CodeRecord decodeRegion(BarLine startBar, BarLine stopBar, ScanSource source)
    {
        BoundingBox box = BoundingBox.union(toBoundingBox(startBar), toBoundingBox(stopBar));

        final int ratio = 10; // vertical to horizontal prtion of bar code
        int first = startBar.getSize();
        int last = stopBar.getSize();
        // When both bar sizes match, that size is the fixed threshold; otherwise it is
        // interpolated per line.
        int treshold = first;
        boolean linear = (first == last);
        int[] leftRun = null, rightRun = null, runVector = null, leftPos = null, rightPos = null;
        int posMinX = 0, posMaxX = 0;

        // Orientation 0 or 2 measures each column of the box vertically; other orientations use
        // the transposed branch below, which measures each row horizontally.
        if (startBar.getOrientation() == 0 || startBar.getOrientation() == 2)
        {
            // Rejects boxes whose width is less than ten times their height; for a height of 12,
            // the width must be at least 120.
            if (box.getHeight() * ratio > box.getWidth())
            {
                return null;
            }
            // Two lines beyond the box width are measured, and the arrays carry one more slot
            // again.
            int lineCount = box.getWidth() + 2;
            leftRun = new int[lineCount + 1];
            rightRun = new int[lineCount + 1];
            runVector = new int[lineCount + 1];
            leftPos = new int[lineCount + 1];
            rightPos = new int[lineCount + 1];
            posMinX = box.getTop();
            posMaxX = box.getTop();
            
            for (int i = 0; i < lineCount; i++)
            {
                if (!linear)
                {
                    treshold = (last + ((first - last) * (lineCount - i) / lineCount));
                }
                int x = box.getTop();
                int j = 0;
                
                // Walks upward from the box top while pixels stay darker than the threshold.
                // leftPos ends at the highest dark pixel, posMinX keeps the smallest such row over
                // all columns, and the walk stops before row 0.
                for (x = box.getTop(); (x > 0) && (source.getPixel(box.getLeft() + i, x) < treshold); x--)
                {
                    leftRun[i]++;
                    posMinX = posMinX < x ? posMinX : x;
                    leftPos[i] = x;
                }
                
                // Walks downward from the same start pixel up to the image height and records the
                // lowest dark pixel, while posMaxX keeps the largest over all columns.
                for (x = box.getTop(), j = source.getContext().getHeight(); (x < j) && (source.getPixel(box.getLeft() + i, x) < treshold); x++)
                {
                    rightRun[i]++;
                    posMaxX = posMaxX > x ? posMaxX : x;
                    rightPos[i] = x;
                }
                
                runVector[i] = leftRun[i] + rightRun[i];
            }
            
            // Second pass: columns with no run at the box top are measured again from the middle
            // of the span found so far, so bars that miss the top line still get a length.
            for (int i = 0; i < lineCount; i++)
            {
                int pos = posMinX + (posMaxX - posMinX) / 2;
                if (runVector[i] == 0)
                {
                    // If the midpoint pixel is brighter than the threshold, the start moves to a
                    // darker neighbour above or below. When pos-1, pos and pos+1 are all brighter,
                    // pos becomes -1 and the column keeps a zero run.
                    if (source.getPixel(box.getLeft() + i, pos) > treshold)
                    {
                        if (source.getPixel(box.getLeft() + i, pos - 1) > treshold)
                        {
                            if (source.getPixel(box.getLeft() + i, pos + 1) > treshold)
                            {
                                pos = -1; // not found
                            }
                            else
                            {
                                pos++;
                            }
                        }
                        else
                        {
                            pos--;
                        }
                    }
                    if (pos > 0)
                    {
                        int x = pos;
                        int j = 0;

                        if (!linear)
                        {
                            treshold = (last + ((first - last) * (lineCount - i) / lineCount));
                        }

                        for (x = pos; (x > 0) && (source.getPixel(box.getLeft() + i, x) < treshold); x--)
                        {
                            leftRun[i]++;
                            leftPos[i] = x;
                        }

                        for (x = pos, j = source.getContext().getHeight(); (x < j) && (source.getPixel(box.getLeft() + i, x) < treshold); x++)
                        {
                            rightRun[i]++;
                            rightPos[i] = x;
                        }
                        runVector[i] = leftRun[i] + rightRun[i];
                    }
                }
            }
        }
        else
        {
            // Transposed case: the height must be at least ten times the width, and each row of
            // the box is measured left and right along x.
            if (box.getWidth() * ratio > box.getHeight())
            {
                return null;
            }
            int lineCount = box.getHeight() + 2;
            leftRun = new int[lineCount + 1];
            rightRun = new int[lineCount + 1];
            runVector = new int[lineCount + 1];
            leftPos = new int[lineCount + 1];
            rightPos = new int[lineCount + 1];
            posMinX = box.getLeft();
            posMaxX = box.getLeft();
            
            for (int i = 0; i < lineCount; i++)
            {
                if (!linear)
                {
                    treshold = (last + ((first - last) * (lineCount - i) / lineCount));
                }
                int x = box.getLeft();
                int j = 0;
                
                for (x = box.getLeft(); (x > 0) && (source.getPixel(x, box.getTop() + i) < treshold); x--)
                {
                    leftRun[i]++;
                    posMinX = posMinX < x ? posMinX : x;
                    leftPos[i] = x;
                }
                
                for (x = box.getLeft(), j = source.getContext().getWidth(); (x < j) && (source.getPixel(x, box.getTop() + i) < treshold); x++)
                {
                    rightRun[i]++;
                    posMaxX = posMaxX > x ? posMaxX : x;
                    rightPos[i] = x;
                }
                
                runVector[i] = leftRun[i] + rightRun[i];
            }
            
            for (int i = 0; i < lineCount; i++)
            {
                int pos = posMinX + (posMaxX - posMinX) / 2;
                if (runVector[i] == 0)
                {
                    if (source.getPixel(pos, box.getTop() + i) > treshold)
                    {
                        if (source.getPixel(pos - 1, box.getTop() + i) > treshold)
                        {
                            if (source.getPixel(pos + 1, box.getTop() + i) > treshold)
                            {
                                pos = -1; // not found
                            }
                            else
                            {
                                pos++;
                            }
                        }
                        else
                        {
                            pos--;
                        }
                    }
                    if (pos > 0)
                    {
                        int x = pos;
                        int j = 0;

                        if (!linear)
                        {
                            treshold = (last + ((first - last) * (lineCount - i) / lineCount));
                        }

                        for (x = pos; (x > 0) && (source.getPixel(x, box.getTop() + i) < treshold); x--)
                        {
                            leftRun[i]++;
                            leftPos[i] = x;
                        }

                        for (x = pos, j = source.getContext().getWidth(); (x < j) && (source.getPixel(x, box.getTop() + i) < treshold); x++)
                        {
                            rightRun[i]++;
                            rightPos[i] = x;
                        }
                        runVector[i] = leftRun[i] + rightRun[i];
                    }
                }
            }
        }

        // Clusters each per-line measurement array; the number of clusters in runVector decides
        // which bar count is aimed for.
        IntList clust = OneCodeRecognizer.clusterRuns(runVector);
        IntList leftRunClust = OneCodeRecognizer.clusterRuns(leftRun);
        IntList rightRunClust = OneCodeRecognizer.clusterRuns(rightRun);
        IntList leftPosClust = OneCodeRecognizer.clusterRuns(leftPos);
        IntList rightPosClust = OneCodeRecognizer.clusterRuns(rightPos);

        // A count that is too high is merged down to the largest allowed bar count below it, using
        // the run and position clusters; for example, 70 clusters are merged to 67.
        if (clust.count() > 67)
        {
            clust = OneCodeRecognizer.mergeClusters(runVector, leftRunClust, rightRunClust, leftPosClust, rightPosClust, 67);
        }
        else if (clust.count() > 52)
        {
            clust = OneCodeRecognizer.mergeClusters(runVector, leftRunClust, rightRunClust, leftPosClust, rightPosClust, 52);
        }
        else if (clust.count() > 37)
        {
            clust = OneCodeRecognizer.mergeClusters(runVector, leftRunClust, rightRunClust, leftPosClust, rightPosClust, 37);
        }
       // Only bar counts of exactly 37, 52 or 67 are decoded; any other count returns null.
       if (clust.count() == 67 || clust.count() == 37 || clust.count() == 52)
        {
              String codeStr = OneCodeRecognizer.buildCodeString(clust, leftRunClust, rightRunClust, leftPosClust, rightPosClust);
            // Code strings that are null or shorter than 37 characters are rejected.
            if (codeStr == null || codeStr.length() < 37)
            {
                return null;
            }
            boolean typeMatched = false;

            // Corners of the found region take x from the bar end points and y from the extreme
            // dark pixels seen while measuring.
            Point p1 = new Point(startBar.getStartPoint().x, posMinX);
            Point p2 = new Point(startBar.getEndPoint().x, posMaxX);
            Point p3 = new Point(stopBar.getStartPoint().x, posMinX);
            Point p4 = new Point(stopBar.getEndPoint().x, posMaxX);

            // Under this orientation test, the corners are rebuilt with the measured extremes on x
            // and the bar end points on y.
            if (startBar.getOrientation() != 0 && stopBar.getOrientation() != 2)
            {
                p1 = new Point(posMinX, startBar.getStartPoint().y);
                p2 = new Point(posMaxX, startBar.getEndPoint().y);
                p3 = new Point(posMinX, stopBar.getStartPoint().y);
                p4 = new Point(posMaxX, stopBar.getEndPoint().y);
            }

            // step1: decode the code string as read
            String result = CodeDecoder.decode(codeStr, false);
            // Each of the four attempts lists the corners in a different order, so the point list
            // follows the direction in which the string decoded. The first success marks both bars
            // consumed and returns.
            if (CodeDecoder.hasDigitPrefix(result))
            {
                CodeRecord result1 = new CodeRecord(result, BarCodeReadType.australiaPostMask);
                result1.setFlipped( false);
                result1.getPoints().clearPoints();
                result1.getPoints().addPoint(p1);
                result1.getPoints().addPoint(p3);
                result1.getPoints().addPoint(p4);
                result1.getPoints().addPoint(p2);
     
                startBar.markConsumed();
                stopBar.markConsumed();
                typeMatched = true;
                
                return result1;
            }
            // Second attempt: the same string with the decode flag set to true.
            String r = CodeDecoder.decode(codeStr, true);
            if (CodeDecoder.hasDigitPrefix(r))
            {
                CodeRecord result2 = new CodeRecord(r, BarCodeReadType.australiaPostMask);
                result2.setFlipped( false);
                result2.getPoints().clearPoints();
                result2.getPoints().addPoint(p2);
                result2.getPoints().addPoint(p4);
                result2.getPoints().addPoint(p3);
                result2.getPoints().addPoint(p1);
                
                startBar.markConsumed();
               stopBar.markConsumed();
               typeMatched = true;
                
                return result2;
            }
            
            if (!typeMatched)
            {
                // step2: decode the reversed code string
                StringBuffer sb = new StringBuffer();
                // Builds the reversed code string for the last two attempts, which use the flag
                // false and then true.
                for (int i = codeStr.length() - 1; i >= 0; i--)
                {
                    sb.append(codeStr.charAt(i));
                }
  
                result = CodeDecoder.decode(sb.toString(), false);
                if (CodeDecoder.hasDigitPrefix(result))
                {
                    CodeRecord result2 = new CodeRecord(result, BarCodeReadType.australiaPostMask);
                    result2.setFlipped( false);
                    result2.getPoints().clearPoints();
                    result2.getPoints().addPoint(p3);
                    result2.getPoints().addPoint(p1);
                    result2.getPoints().addPoint(p2);
                    result2.getPoints().addPoint(p4);

                    startBar.markConsumed();
                    stopBar.markConsumed();
                    typeMatched = true;
                    
                    return result2;
                }
                r = CodeDecoder.decode(sb.toString(), true);
                if (CodeDecoder.hasDigitPrefix(r))
                {
                    CodeRecord result3 = new CodeRecord(r, BarCodeReadType.australiaPostMask);
                    result3.setFlipped( false);
                    result3.getPoints().clearPoints();
                    result3.getPoints().addPoint(p4);
                    result3.getPoints().addPoint(p2);
                    result3.getPoints().addPoint(p1);
                    result3.getPoints().addPoint(p3);

                    startBar.markConsumed();
                    stopBar.markConsumed();
                    typeMatched = true;
                    
                    return result3;
                }
                
                if (!typeMatched)
                {
                    return null;
                }
            }
            return null;
        }
        else
        {

                return null;
    
        }
    }

    /**
     * Accepts the eight cells from startIndex when none is wider than a fifth of their sum. Every
     * pair of neighbouring cells, at even and odd offsets, must also sum to strictly between 7/32
     * and 11/32 of the total. Example: eight cells of 10 give sum 80, limit 16 and pairs of 20
     * inside 17..27, so the result is true. One cell of 20 raises the sum to 90 and fails because
     * 20 > 18.
     */
    private static boolean isGuardPattern(ScanLine2 row, int startIndex)
    {
        int sy1 = row.getBit(startIndex) + row.getBit(startIndex + 1);
        int sy2 = row.getBit(startIndex + 2) + row.getBit(startIndex + 3);
        int sy3 = row.getBit(startIndex + 4) + row.getBit(startIndex + 5);
        int sy4 = row.getBit(startIndex + 6) + row.getBit(startIndex + 7);
        int modVal = sy1 + sy2 + sy3 + sy4;

        for (int i = startIndex; i < (startIndex + 8); i++)
        {
            if (row.getBit(i) > (modVal / 5))
            {
                return false;
            }
        }
        // Offset pairs catch an uneven cell that the aligned pairs would balance out with a narrow
        // neighbour.
        int sx1 = row.getBit(startIndex + 1) + row.getBit(startIndex + 2);
        int sx2 = row.getBit(startIndex + 3) + row.getBit(startIndex + 4);
        int sx3 = row.getBit(startIndex + 5) + row.getBit(startIndex + 6);
        int low = modVal * 7 / 32;
        int high = modVal * 11 / 32;

        boolean ok = (sy1 < high && sy1 > low) && (sy2 < high && sy2 > low) && (sy3 < high && sy3 > low)
                && (sy4 < high && sy4 > low) && (sx1 < high && sx1 > low) && (sx2 < high && sx2 > low)
                && (sx3 < high && sx3 > low);

        return ok ? true : false;
    }
}
