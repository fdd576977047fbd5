/*
 * Finds postal-style bar codes in an image by sampling straight lines across it and decoding the
 * bar lengths met along them. decode runs up to four passes: rows left to right, columns top down,
 * rows right to left, then columns bottom up. A later pass starts only when the earlier ones found
 * nothing, and all passes share one pixel mask and one result list. Each pass hands a sampled line
 * to findInLine, which looks for a run of like widths after a wide gap. tryEdgeStart then fans
 * scan lines out from each pixel of the bar found there, and decodeSegment turns one scan line
 * into run lengths and picks a decoder by the read types and by where the even pattern ends. The
 * decoders measure each bar across the scan, class the bars, look up letters or digits and build a
 * four-corner result, whose box is then set in the mask that later samplers receive.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * Holds only static members; the int mode passed through the methods picks the scan direction: 0
 * rows left to right, 1 columns top down, 2 rows right to left, 3 columns bottom up.
 */
class LinearScanner
{
    
    /**
     * The mask and the list are shared by the passes, so codes found in one pass stay marked for
     * the next. Since each fallback runs only on an empty list, any result from the left-to-right
     * row pass means columns are never scanned.
     */
    static ResultList decode(ScanSource source)
    {
        // num is the pixel count; the mask bit for pixel (x, y) sits at y*width + x, as markRegion
        // writes it.
        int num = source.getContext().getWidth() * source.getContext().getHeight();
        // -- initialize module shading mask
        BitArray mask = new BitArray(num);
        ResultList resultList = new ResultList();
        
        // -- build pixel data bit groups and process them first as rows.
        scanRowsLeftToRight(source, resultList, mask);
        if (resultList.size() == 0)
        {
            // -- now create same style bit groups using columns in source image
            scanColumnsTopDown(source, resultList, mask);
        }
        
        if (resultList.size() == 0)
        {
            // -- process rows again in right-to-left mode
            scanRowsRightToLeft(source, resultList, mask);
        }
        if (resultList.size() == 0)
        {
            // -- finally build and process bit groups as columns in bottom-up source mode
            scanColumnsBottomUp(source, resultList, mask);
        }
        return resultList;
    }
    
    
    /**
     * Mode 3: every fourth column from x 0 is sampled from its bottom pixel up to row 0; after a
     * hit the code's bounds go into the mask and x jumps past the code's right side.
     */
    private static void scanColumnsBottomUp(ScanSource source, ResultList resultList, BitArray mask)
    {
        int width = source.getContext().getWidth();
        int height = source.getContext().getHeight();
        for (int x = 0, step = 4; x < width; x = x + step)
        {
            // -- probe extracted bit-group with decoder 
            WrappedCode code2 = findInLine(new MaskedGridSampler(x, height - 1, x, 0, source, null, mask, null), source, 3);
            // -- if decoded extracted bit-group, group was a barcode
            if (code2 != null)
            {
                markRegion(mask, code2.getBounds(), width, height, true);
                addUnique(resultList, code2);
                // Skip ahead only when the code's right edge lies beyond x; x then becomes right
                // edge plus 2 and the loop adds 4 more, so left 30 and width 50 give x 82 and the
                // next column 86.
                if ((code2.getBounds().getLeft() + code2.getBounds().getWidth()) > x)
                {
                    x = code2.getBounds().getLeft() + code2.getBounds().getWidth() + 2;
                }
            }
        }
    }
    
    /**
     * Mode 2: every fourth row from y 0 is sampled from its right pixel to its left, so bars are
     * met in reverse order; a hit marks its bounds and y jumps past the code's bottom.
     */
    private static void scanRowsRightToLeft(ScanSource source, ResultList resultList, BitArray mask)
    {
        int width = source.getContext().getWidth();
        int height = source.getContext().getHeight();
        for (int y = 0, step = 4; y < height; y = y + step)
        {
            // -- probe extracted bit-group with decoder 
            WrappedCode code1 = findInLine(new MaskedGridSampler(width - 1, y, 0, y, source, null, mask, null), source, 2);
            
            // -- if decoded extracted bit-group, group was a barcode
            if (code1 != null)
            {
                markRegion(mask, code1.getBounds(), width, height, true);
                addUnique(resultList, code1);
                
                // -- increment row number to skip bar code data
                if ((code1.getBounds().getTop() + code1.getBounds().getHeight()) > y)
                {
                    // Bottom edge plus 2, then the step of 4: top 10 and height 30, found at y 12,
                    // give y 42 and the next row 46.
                    y = code1.getBounds().getTop() + code1.getBounds().getHeight() + 2;
                }
            }
        }
    }
    
    /**
     * Mode 1: every fourth column from x 0 is sampled from row 0 down to the bottom row.
     */
    private static void scanColumnsTopDown(ScanSource source, ResultList resultList, BitArray mask)
    {
        int width = source.getContext().getWidth();
        int height = source.getContext().getHeight();
        for (int x = 0, step = 4; x < width; x = x + step)
        {
            // -- probe extracted bit-group with decoder 
            WrappedCode code2 = findInLine(new MaskedGridSampler(x, 0, x, height - 1, source, null, mask, null), source, 1);
            // -- if decoded extracted bit-group, group was a barcode
            if (code2 != null)
            {
                markRegion(mask, code2.getBounds(), width, height, true);
                addUnique(resultList, code2);
                
                // -- after dealing with something, usually can leap ahead to find beginning of next thing
                if ((code2.getBounds().getLeft() + code2.getBounds().getWidth()) > x)
                {
                    x = code2.getBounds().getLeft() + code2.getBounds().getWidth() + 2;
                }
            }
        }
    }
    
    /**
     * Mode 0, the first pass decode runs: every fourth row from y 0 is sampled from column 0 to
     * the right edge.
     */
    private static void scanRowsLeftToRight(ScanSource source, ResultList resultList, BitArray mask)
    {
        int width = source.getContext().getWidth();
        int height = source.getContext().getHeight();
        // -- using 4px increments find rows that contain bar code entries
        for (int y = 0, step = 4; y < height; y = y + step)
        {
            // -- probe extracted bit-group with decoder
            WrappedCode code1 = findInLine(new MaskedGridSampler(0, y, width - 1, y, source, null, mask, null), source, 0);
            
            // -- if decoded extracted bit-group, group was a barcode
            if (code1 != null)
            {
                // The mask is set before the next sampler is built. addUnique drops a code whose
                // text is already listed, so a code crossed by several rows is listed once, though
                // its region is marked each time.
                markRegion(mask, code1.getBounds(), width, height, true);
                addUnique(resultList, code1);
                
                // -- after dealing with something, usually can leap ahead to find beginning of next thing
                if ((code1.getBounds().getTop() + code1.getBounds().getHeight()) > y)
                {
                    y = code1.getBounds().getTop() + code1.getBounds().getHeight() + 2;
                }
            }
        }
    }
    
    /**
     * Sets every mask bit inside the code's rectangle to b, row by row, at index y*width + x.
     * Despite their names, left holds the rectangle's y and right its x, so num is the index of
     * the top-left corner: width 100 and rect (10, 3, 5, 2) give 310, and bits 310-314 and 410-414
     * are set. A negative width or height, a negative corner index or a corner index at or past
     * the mask size makes the call do nothing.
     */
    private static void markRegion(BitArray mask, BoundingBox boundingBox, int width, int height, boolean b)
    {
        java.awt.Rectangle rclText = boundingBox.getRect();
        int left = rclText.y;
        int right = rclText.x;
        
        int num = (width * left) + right;
        
        if (((rclText.width < 0) || (rclText.height < 0)) || (num < 0))
        {
            return;
        }
        if (num >= mask.getSize())
        {
            return;
        }
        for (int y = rclText.y; y < (rclText.y + rclText.height); y++)
        {
            for (int x = rclText.x; x < (rclText.x + rclText.width); x++)
            {
                mask.set(((width * y) + x), b);
            }
        }
    }
    
    /**
     * Counts calls to addUnique, duplicates included; it is static and nothing in this class
     * resets it, so the count runs on across all decode calls.
     */
    static int addAttempts = 0;
    
    /**
     * Linear search by text only: a code whose text equals a listed symbol's text is dropped even
     * if it was found at another place or by another symbology, so the first code with a given
     * text wins.
     */
    private static void addUnique(ResultList resultList, WrappedCode wrappedCode)
    {
        addAttempts++;
        
        for (RecognizedSymbol symbol : (Iterable<RecognizedSymbol>) resultList)
        {
            if (symbol.getText().equals(wrappedCode.getText()))
            {
                return;
            }
        }
        resultList.add(wrappedCode);
    }
    
    /**
     * Tries each run index of the sampled line as a start pattern; lines with 5 or fewer runs are
     * skipped at once. A start needs countSimilarRun to see five like runs at every second index
     * from i, and, past index 1, the run just before it must be more than eight times as long as
     * run i: 41 before a run of 5 passes, 40 does not. The first start that tryEdgeStart decodes
     * ends the search.
     */
    private static WrappedCode findInLine(MaskedGridSampler line, ScanSource scanSource, int mode)
    {
        WrappedCode finderCode = null;
        // Runs of the sampler's own line; i is a run number, not a pixel position.
        IntegerList bitGroup = line.getRow(line.getRowNumber());
        for (int i = 0; (bitGroup.count() > 5) && (i < bitGroup.count()); i++)
        {
            Point edgePoint = new Point(-1, -1);
            int miniTablePortion = 5;
            if (countSimilarRun(bitGroup, i, miniTablePortion) >= miniTablePortion)
            {
                // a run of similar widths starts here
                // the run before it must be much wider than the current one
                if ((i < 2) || (bitGroup.getBit(i - 1) > (bitGroup.getBit(i) * 8)))
                {
                    finderCode = tryEdgeStart(line, bitGroup, i, scanSource, mode);
                    if (finderCode != null)
                    {
                        // its already decoded in tryEdgeStart...just return it back up
                        return finderCode;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Finds the bar where the start pattern begins, traces it both ways to its two ends and walks
     * the pixels between them. From each pixel it builds a scan line to the image border in the
     * pass's direction and hands it to decodeSegment, returning the first code found, so one
     * decode is tried per pixel between the bar's ends.
     */
    private static WrappedCode tryEdgeStart(MaskedGridSampler gridSampler, IntegerList bitGroup, int patternStart, ScanSource scanSource, int mode)
    {
        int width = scanSource.getContext().getWidth();
        int height = scanSource.getContext().getHeight();
        // Summing the run lengths before patternStart turns a run index into a pixel offset along
        // the sampled line: runs 12, 3 and 4 before index 3 put the start at offset 19, used as
        // the index into the sampler's Points().
        int startPoint = 0;
        for (int i = 0; i < patternStart; i++)
        {
            startPoint = startPoint + bitGroup.getBit(i);
        }
        
        // trace 1 each way from this point to find the edge that passes through it
        Point pixelPoint = gridSampler.Points()[startPoint];
        Point basePoint, slopePoint;
        // Row passes (0, 2) trace the bar up and down, column passes (1, 3) left and right;
        // basePoint is the end traced with -1 and slopePoint the end traced with +1.
        if ((mode == 0) || (mode == 2))
        {
            basePoint = PointTracer.traceVertically(pixelPoint, -1, scanSource);
            slopePoint = PointTracer.traceVertically(pixelPoint, 1, scanSource);
        }
        else
        {
            basePoint = PointTracer.traceHorizontally(pixelPoint, -1, scanSource);
            slopePoint = PointTracer.traceHorizontally(pixelPoint, 1, scanSource);
        }
        
        LineWalker lineWalker = new LineWalker(basePoint, slopePoint);
        while (lineWalker.hasNext())
        {
            Point vanPoint = lineWalker.getPoint();
            Point bumpPoint;
            // If the bar's two ends share an x in a row pass, or a y in a column pass, the scan
            // line runs straight to the border: right edge for 0, left for 2, bottom for 1, top
            // for 3.
            if ((basePoint.x == slopePoint.x) && (mode == 0))
            {
                // -- flat case
                bumpPoint = new Point(width - 1, vanPoint.y);
            }
            else if ((basePoint.x == slopePoint.x) && (mode == 2))
            {
                // -- flat case
                bumpPoint = new Point(0, vanPoint.y);
            }
            else if ((basePoint.y == slopePoint.y) && (mode == 1))
            {
                // -- flat case
                bumpPoint = new Point(vanPoint.x, height - 1);
            }
            else if ((basePoint.y == slopePoint.y) && (mode == 3))
            {
                // -- flat case
                bumpPoint = new Point(vanPoint.x, 0);
            }
            else
            {
                // -- other sloping cases
                double m;
                int num3 = slopePoint.y - basePoint.y;
                int num2 = slopePoint.x - basePoint.x;
                // Ends that line up the other way (same y in a row pass, same x in a column pass)
                // give no usable slope, and this pixel gets no scan line.
                if ((num3 == 0) || (num2 == 0))
                {
                    continue; // -- directly vertical or horizontal, do next
                }
                // m is the bar's change in x per change in y; the scan line is taken as y = m*x +
                // num6 through the current pixel, so num6 is its y intercept.
                m = (num2 * 1.0) / num3;
                double num6 = vanPoint.y - (vanPoint.x * m);
                
                // Mode 0 aims at the right column: width 200, height 100, pixel (10, 50) and m 0.1
                // give num6 49 and y = 0.1*199 + 49 + 0.5 truncated to 69, so bumpPoint is (199,
                // 69). If y falls outside the rows it is clamped to 0 or height-1 and x is solved
                // back from the line.
                if (mode == 0)
                {
                    int testPxX = width - 1;
                    double mPart = num6;
                    int testPxY = (int) ((m * testPxX) + mPart + 0.5);
                    if (testPxY < 0)
                    {
                        testPxY = 0;
                        testPxX = (int) ((testPxY - mPart) / m + 0.5);
                    }
                    else if (testPxY > (height - 1))
                    {
                        testPxY = height - 1;
                        testPxX = (int) (((testPxY - mPart) / m) + 0.5);
                    }
                    // -- test px should be at point where line intersects test surface
                    testPxX = testPxX < width ? testPxX : width - 1;
                    bumpPoint = new Point(testPxX, testPxY);
                }
                else if (mode == 2)
                {
                    // Mode 2 mirrors mode 0 against column 0: y is num6 rounded, and an x solved
                    // back after clamping is raised to 0 if negative.
                    int testPxX = 0;
                    double mPart = num6;
                    int testPxY = (int) ((m * testPxX) + mPart + 0.5);
                    if (testPxY < 0)
                    {
                        testPxY = 0;
                        testPxX = (int) ((testPxY - mPart) / m + 0.5);
                    }
                    else if (testPxY > height - 1)
                    {
                        testPxY = height - 1;
                        testPxX = (int) (((testPxY - mPart) / m) + 0.5);
                    }
                    // -- test px should be at point where line intersects test surface
                    testPxX = testPxX < 0 ? 0 : testPxX;
                    bumpPoint = new Point(testPxX, testPxY);
                }
                else if (mode == 1)
                {
                    // Column passes solve for x at the target row instead, x = (y - num6)/m; m is
                    // nonzero here because num2 was checked. If x leaves the image it is clamped
                    // and y recomputed from the line.
                    int testPxY = height - 1;
                    double mPart = num6;
                    int testPxX = (int) (((testPxY - mPart) / m) + 0.5);
                    if (testPxX < 0)
                    {
                        testPxX = 0;
                        testPxY = (int) ((m * testPxX) + mPart + 0.5);
                    }
                    else if (testPxX > width - 1)
                    {
                        testPxX = width - 1;
                        testPxY = (int) ((m * testPxX) + mPart + 0.5);
                    }
                    testPxY = testPxY < height ? testPxY : height - 1;
                    // -- test px should be at point where line intersects test surface
                    bumpPoint = new Point(testPxX, testPxY);
                }
                else
                {
                    // Any mode other than 0, 1 or 2 lands here and aims at row 0, with a
                    // recomputed y raised to 0 if negative.
                    int testPxY = 0;
                    double mPart = num6;
                    int testPxX = (int) (((testPxY - mPart) / m) + 0.5);
                    if (testPxX < 0)
                    {
                        testPxX = 0;
                        testPxY = (int) ((m * testPxX) + mPart + 0.5);
                    }
                    else if (testPxX > width - 1)
                    {
                        testPxX = width - 1;
                        testPxY = (int) ((m * testPxX) + mPart + 0.5);
                    }
                    testPxY = testPxY < 0 ? 0 : testPxY;
                    // -- test px should be at point where line intersects test surface
                    bumpPoint = new Point(testPxX, testPxY);
                }
            }
            // Each pixel between the bar's ends gets its own scan line; the first one that decodes
            // wins, otherwise the walk moves on.
            WrappedCode code = decodeSegment(vanPoint, bumpPoint, gridSampler, scanSource, mode);
            if (code != null)
            {
                return code;
            }
        }
        return null;
    }
    
    /**
     * Turns the pixels from basePoint to topPoint into lengths of runs of like state under
     * GeometryUtil.IsPixelBelow with the sampler's row number, recording where each run begins.
     * Fewer than 62 runs is rejected; otherwise findPatternEnd gives endIndex. Each symbology set
     * in the read types and passed by MissingTypeFilter.isTypeAbsent is tried, in the order
     * postnet, planet, oneCode, australia post, when endIndex is in its list and the run there is
     * more than twice run 2; the first non-null result is returned.
     */
    private static WrappedCode decodeSegment(Point basePoint, Point topPoint, MaskedGridSampler gridSampler, ScanSource scanSource, int mode)
    {
        LineWalker lineWalker = new LineWalker(basePoint, topPoint);
        int rowIndex = gridSampler.getRowNumber();
        boolean isInsideState = GeometryUtil.IsPixelBelow(basePoint.x, basePoint.y, rowIndex, scanSource);
        IntegerList lengthList = new IntegerList();
        int lengthPos = 0;
        // Run 0 starts at length 1 for basePoint itself; edgePoints[k] is the first point of run
        // k, so even indexes begin runs in the starting state and odd ones runs in the other.
        lengthList.setValue(lengthPos, 1);
        PointList2 edgePoints = new PointList2();
        PointList2 bumpPoints = new PointList2();
        edgePoints.add(basePoint);
        Point edgePoint = basePoint;
        
        if (lineWalker.hasNext())
        {
            while (lineWalker.hasNext())
            {
                Point bumpPoint = lineWalker.getPoint();
                boolean nowState = GeometryUtil.IsPixelBelow(lineWalker.getPoint().x, lineWalker.getPoint().y, rowIndex, scanSource);
                if (isInsideState == nowState)
                {
                    lengthList.setValue(lengthPos, lengthList.getBit(lengthPos) + 1);
                }
                else
                {
                    // A state change closes the run: the next slot starts at 1 and the change
                    // point is recorded in both point lists.
                    lengthPos++;
                    lengthList.setValue(lengthPos, 1);
                    isInsideState = nowState;
                    edgePoints.add(lineWalker.getPoint());
                    bumpPoints.add(bumpPoint);
                }
            }
            // -- save last edge point
            bumpPoints.add(lineWalker.getPoint());
        }
        // -- if our intensity runs don't look even a little bit like a barcode, don't try to decode it
        if (lengthList.count() < 62)
        {
            return null;
        }
        
        int endIndex = findPatternEnd(lengthList);
        
        // endIndex 122 and 123 are in both the postnet and planet lists, and 103 in both the
        // postnet and australia post lists; postnet is tried first, so the others decode those
        // lines only when postnet returns null.
        if (((scanSource.getReadTypes() & BarCodeReadType.postnetMask) > 0) && MissingTypeFilter.isTypeAbsent(scanSource, BarCodeReadType.postnetMask))
        {
            // postnet is searched for
            if (((endIndex == 63) || (endIndex == 103) || (endIndex == 62) || (endIndex == 102) || (endIndex == 82) || (endIndex == 122) || (endIndex == 83) || (endIndex == 123)) && (lengthList.getBit(endIndex) > (lengthList.getBit(2) * 2)))
            {
                WrappedCode code4 = decodeTableGroups(edgePoints, lengthList, endIndex, rowIndex, scanSource, mode, bumpPoints);
                if (code4 != null)
                {
                    return code4;
                }
            }
        }
        
        if (((scanSource.getReadTypes() & BarCodeReadType.planetMask) > 0) && MissingTypeFilter.isTypeAbsent(scanSource, BarCodeReadType.planetMask))
        {
            // planet is searched for
            if (((endIndex == 123) || (endIndex == 143) || (endIndex == 122) || (endIndex == 142)) && (lengthList.getBit(endIndex) > (lengthList.getBit(2) * 2)))
            {
                WrappedCode code4 = decodeTableGroupsB(edgePoints, lengthList, endIndex, rowIndex, scanSource, mode, bumpPoints);
                if (code4 != null)
                {
                    return code4;
                }
            }
        }
        
        if (((scanSource.getReadTypes() & BarCodeReadType.oneCodeMask) > 0) && MissingTypeFilter.isTypeAbsent(scanSource, BarCodeReadType.oneCodeMask))
        {
            if ((endIndex == 129) && (lengthList.getBit(endIndex) > (lengthList.getBit(2) * 2)))
            {
                // look like it winds up with what we're looking for
                WrappedCode code4 = decodeBinaryStrings(edgePoints, lengthList, endIndex, rowIndex, scanSource, mode);
                if (code4 != null)
                {
                    return code4;
                }
            }
        }
        
        if (((scanSource.getReadTypes() & BarCodeReadType.australiaPostMask) > 0) && MissingTypeFilter.isTypeAbsent(scanSource, BarCodeReadType.australiaPostMask))
        {
            // australia post is searched for
            if (((endIndex == 73) || (endIndex == 103) || (endIndex == 133) || (endIndex == 74) || (endIndex == 104) || (endIndex == 134)) && (lengthList.getBit(endIndex) > (lengthList.getBit(2) * 2)))
            {
                // look like it winds up with what we're looking for
                WrappedCode code4 = decodeFiveBitGroups(edgePoints, lengthList, endIndex, rowIndex, scanSource, mode);
                if (code4 != null)
                {
                    return code4;
                }
            }
        }
        return null;
    }
    
    /**
     * Measures every even-indexed edge point below endIndex, the start of each run in the starting
     * state, by tracing across the scan both ways; the -1 distance plus 1 and the +1 distance make
     * that bar's total length, and both traced ends are kept in list and list2 for the bounds. The
     * bars are classed against three reference sizes from findReferenceBars, the letters decoded
     * by CodeDecoder, and the box turned into four corner points.
     */
    private static WrappedCode decodeFiveBitGroups(PointList2 edgePoints, IntegerList lengthList, int endIndex, int rowIndex,
                                                   ScanSource scanSource, int mode)
    {
        IntegerList intList = new IntegerList();
        IntegerList integerList2 = new IntegerList();
        IntegerList integerList3 = new IntegerList();
        Point rightAdjustX;
        Point leftAdjustX;
        int rightSize;
        int leftSize;
        int num7;
        int num5 = num7 = 0;
        PointList2 list = new PointList2(endIndex);
        PointList2 list2 = new PointList2(endIndex);
        int num2 = 0;
        while ((num2 < edgePoints.size()) && (num2 < endIndex))
        {
            int num3 = num2;
            if ((mode == 0) || (mode == 2))
            {
                leftAdjustX = PointTracer.traceVertically(edgePoints.getPoint(num2), -1, scanSource);
                rightAdjustX = PointTracer.traceVertically(edgePoints.getPoint(num2), 1, scanSource);
            }
            else
            {
                leftAdjustX = PointTracer.traceHorizontally(edgePoints.getPoint(num2), -1, scanSource);
                rightAdjustX = PointTracer.traceHorizontally(edgePoints.getPoint(num2), 1, scanSource);
            }
            list.add(leftAdjustX);
            list2.add(rightAdjustX);
            leftSize = (int) (PointTracer.pointDistance(leftAdjustX, edgePoints.getPoint(num2)) + 0.5);
            rightSize = (int) (PointTracer.pointDistance(rightAdjustX, edgePoints.getPoint(num2)) + 0.5);
            
            // The +1 counts the starting pixel, so the total is both distances plus one pixel.
            leftSize += 1;
            num7 = leftSize + rightSize;
            num5 += num7;
            intList.AppendValue(num7);
            integerList2.AppendValue(leftSize);
            integerList3.AppendValue(rightSize);
            num2 += 2;
        }
        
        // The loop stops at endIndex, so the bar count is at most half of it rounded up: endIndex
        // 73 allows 37, 103 allows 52 and 133 allows 67, and a line that runs out of edge points
        // first fails here.
        if ((intList.count() != 67) && (intList.count() != 37) && (intList.count() != 52))
        {
            return null;
        }
        int[] refs = findReferenceBars(intList);
        if (refs == null)
        {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // Tolerance is half the smallest reference. Sizes near the largest become F and near the
        // smallest T, with F tested first; the rest are A when more of the bar lies on the -1
        // side, else D. With refs 10, 20, 30 the tolerance is 5: 28 gives F, 12 gives T, and 21
        // split 15/6 gives A.
        int tolerance = refs[0] / 2;
        for (int i = 0; i < intList.count(); i++)
        {
            if (Math.abs(refs[2] - intList.getBit(i)) < tolerance)
            {
                // -- process F-bar
                buffer.append("F");
            }
            else if (Math.abs(refs[0] - intList.getBit(i)) < tolerance)
            {
                // -- process T-bar
                buffer.append("T");
            }
            else if (integerList2.getBit(i) > integerList3.getBit(i))
            {
                // -- process ascender
                buffer.append("A");
            }
            else
            {
                // -- process descender
                buffer.append("D");
            }
        }
        boolean inverted = false;
        String trial = buffer.toString();
        // Decoding runs with inverted false first; if the text lacks the digit prefix the same
        // letters are decoded again with inverted true, and only a prefixed result is kept. The
        // chosen flag is passed on to computeBounds.
        String s = CodeDecoder.decode(trial, inverted);
        if (!CodeDecoder.hasDigitPrefix(s))
        {
            inverted = true;
            s = CodeDecoder.decode(trial, inverted);
        }
        if (CodeDecoder.hasDigitPrefix(s))
        {
            Rectangle rectangle = computeBounds(trial, list, list2, edgePoints, scanSource, mode, inverted);
            // Corners run clockwise from the top-left, with -1 so they sit on the last column and
            // row: rect (5, 8, 100, 20) gives (5, 8), (104, 8), (104, 27) and (5, 27).
            WrappedCode code5 = new WrappedCode(s.toCharArray(), BarCodeReadType.australiaPostMask);
            code5.getPoints().add(rectangle.getLocation());
            code5.getPoints().add(new Point(rectangle.x + rectangle.width - 1, rectangle.y));
            code5.getPoints().add(new Point(rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1));
            code5.getPoints().add(new Point(rectangle.x, rectangle.y + rectangle.height - 1));
            return code5;
        }
        
        return null;
    }
    
    /**
     * Measures each starting-state run at even edge indexes from 2 up to endIndex-2, stopping
     * short of the last two edge points, so run 0 is left out; each length goes into process3.
     * Lengths below their mean become L, the others H, and each group of five letters is looked up
     * in EanPatternTables.secondaryDigitTable for one digit; any unknown group rejects the line.
     * The box spans from the first edge point to endPoint.
     */
    private static WrappedCode decodeTableGroups(PointList2 edgePoints, IntegerList lengthList, int endIndex, int rowIndex, ScanSource scanSource, int mode, PointList2 bumpPoints)
    {
        // -- straighten top and bottom extremes into short or long indicators
        IntegerList process3 = new IntegerList();
        int num2 = 0;
        int lastI = 0;
        for (int i = 2; (i < (edgePoints.pointCount() - 2)) && (i < endIndex - 1); i += 2)
        {
            lastI = i;
            int width = measureWidth(edgePoints.getPoint(i), scanSource, mode);
            num2 += width;
            process3.AppendValue(width);
        }
        
        // endPoint is taken two edges past the last measured run when that index exists, and from
        // bumpPoints when that list holds the index.
        if (lastI + 2 < edgePoints.pointCount())
        {
            lastI = lastI + 2;
        }
        Point endPoint = edgePoints.getPoint(lastI);
        if (lastI < bumpPoints.pointCount())
        {
            endPoint = bumpPoints.getPoint(lastI);
        }
        
        // avg is the mean bar length and splits short from tall: lengths 10, 10, 25, 25, 10
        // against a mean of 16 give the key LLHHL.
        float avg = ((num2 * 1.0f) / process3.getLength());
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer2 = new StringBuffer();
        // The lengths stop before the stop bar, and groups start only below length-5, so the last
        // group, the check digit, is not read. Example: 32 bars give 30 lengths and 5 groups.
        for (int i = 0; i < (process3.getLength() - 5); i += 5)
        {
            for (int i4 = i; (i4 < process3.getLength()) && (i4 < (i + 5)); i4++)
            {
                // -- judge 5-bit groups
                buffer2.append(process3.getBit(i4) < avg ? 'L' : 'H');
            }
            String key = buffer2.toString();
            if (!EanPatternTables.secondaryDigitTable.containsKey(key))
            {
                return null; //-- most likely not a barcode
            }
            buffer.append(EanPatternTables.secondaryDigitTable.get(key));
            buffer2.setLength(0);
        }
        
        Rectangle boundingBox = computeRect(edgePoints.getPoint(0), endPoint, scanSource, mode);
        WrappedCode wrappedCode = new WrappedCode(buffer.toString().toCharArray(), BarCodeReadType.postnetMask);
        wrappedCode.getPoints().add(boundingBox.getLocation());
        wrappedCode.getPoints().add(new Point(boundingBox.x + boundingBox.width - 1, boundingBox.y));
        wrappedCode.getPoints().add(new Point(boundingBox.x + boundingBox.width - 1, boundingBox.y + boundingBox.height - 1));
        wrappedCode.getPoints().add(new Point(boundingBox.x, boundingBox.y + boundingBox.height - 1));
        return wrappedCode;
    }
    
    /**
     * Same measuring and L/H grouping as decodeTableGroups; the two differ only in that groups are
     * looked up in primaryDigitTable and the result is tagged with planetMask.
     */
    private static WrappedCode decodeTableGroupsB(PointList2 edgePoints, IntegerList lengthList, int endIndex, int rowIndex, ScanSource scanSource, int mode, PointList2 bumpPoints)
    {
        // -- straighten top and bottom extremes into short or long indicators
        IntegerList process6 = new IntegerList();
        int lastP = 0;
        int num3 = 0;
        for (int i = 2; (i < (edgePoints.pointCount() - 2)) && (i < endIndex - 1); i += 2)
        {
            lastP = i;
            int width = measureWidth(edgePoints.getPoint(i), scanSource, mode);
            num3 += width;
            process6.AppendValue(width);
        }
        
        if (lastP + 2 < edgePoints.pointCount())
        {
            lastP = lastP + 2;
        }
        Point endPoint = edgePoints.getPoint(lastP);
        if (lastP < bumpPoints.pointCount())
        {
            endPoint = bumpPoints.getPoint(lastP);
        }
        
        // num5 is the mean bar length, the short/tall threshold for every group.
        float num5 = ((num3 * 1.0f) / process6.getLength());
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer2 = new StringBuffer();
        for (int i = 0; i < (process6.getLength() - 5); i += 5)
        {
            for (int i4 = i; (i4 < process6.getLength()) && (i4 < (i + 5)); i4++)
            {
                // -- judge 5-bit groups
                buffer2.append(process6.getBit(i4) < num5 ? 'L' : 'H');
            }
            String key = buffer2.toString();
            if (!EanPatternTables.primaryDigitTable.containsKey(key))
            {
                return null; //-- most likely not a barcode
            }
            buffer.append(EanPatternTables.primaryDigitTable.get(key));
            buffer2.setLength(0);
        }
        
        Rectangle boundingBox = computeRect(edgePoints.getPoint(0), endPoint, scanSource, mode);
        WrappedCode wrappedCode = new WrappedCode(buffer.toString().toCharArray(), BarCodeReadType.planetMask);
        wrappedCode.getPoints().add(boundingBox.getLocation());
        wrappedCode.getPoints().add(new Point(boundingBox.x + boundingBox.width - 1, boundingBox.y));
        wrappedCode.getPoints().add(new Point(boundingBox.x + boundingBox.width - 1, boundingBox.y + boundingBox.height - 1));
        wrappedCode.getPoints().add(new Point(boundingBox.x, boundingBox.y + boundingBox.height - 1));
        return wrappedCode;
    }
    
    /**
     * Measures bars the same way as decodeFiveBitGroups, but decodes the F/T/A/D letters with
     * PostalBarDecoder and tags the result with oneCodeMask.
     */
    private static WrappedCode decodeBinaryStrings(PointList2 edgePoints, IntegerList lengthList, int endIndex, int rowIndex, ScanSource scanSource, int mode)
    {
        IntegerList intList = new IntegerList();
        IntegerList integerList2 = new IntegerList();
        IntegerList integerList3 = new IntegerList();
        Point rightAdjustX;
        Point leftAdjustX;
        int rightSize;
        int leftSize;
        int num7;
        int num5 = num7 = 0;
        PointList2 list = new PointList2(endIndex);
        PointList2 list2 = new PointList2(endIndex);
        int num2 = 0;
        while ((num2 < edgePoints.pointCount()) && (num2 < endIndex))
        {
            int num3 = num2;
            if ((mode == 0) || (mode == 2))
            {
                leftAdjustX = PointTracer.traceVertically(edgePoints.getPoint(num2), -1, scanSource);
                rightAdjustX = PointTracer.traceVertically(edgePoints.getPoint(num2), 1, scanSource);
            }
            else
            {
                leftAdjustX = PointTracer.traceHorizontally(edgePoints.getPoint(num2), -1, scanSource);
                rightAdjustX = PointTracer.traceHorizontally(edgePoints.getPoint(num2), 1, scanSource);
            }
            list.add(leftAdjustX);
            list2.add(rightAdjustX);
            leftSize = (int) (PointTracer.pointDistance(leftAdjustX, edgePoints.getPoint(num2)) + 0.5);
            rightSize = (int) (PointTracer.pointDistance(rightAdjustX, edgePoints.getPoint(num2)) + 0.5);
            
            leftSize += 1;
            num7 = leftSize + rightSize;
            num5 += num7;
            intList.AppendValue(num7);
            integerList2.AppendValue(leftSize);
            integerList3.AppendValue(rightSize);
            num2 += 2;
        }

        // endIndex 129 lets through at most 65 edge indexes 0, 2, ..., 128, so this check fails
        // whenever the line ran out of edge points first.
        if ((intList.count() != 65) )
        {
            return null;
        }
        int[] refs = findReferenceBars(intList);
        if( (refs == null) ) {
            return null; 
        }

        StringBuffer buffer = new StringBuffer();
        int tolerance = refs[ 0 ] / 2;
        for( int i = 0; i < intList.count(); i++ ) {
            if( ( Math.abs( refs[ 2 ] - intList.getBit( i ) ) < tolerance ) ) {
                // -- process F-bar
                buffer.append( "F" );
            }
            else if( ( Math.abs( refs[ 0 ] - intList.getBit( i ) ) < tolerance ) ) {
                // -- process T-bar
                buffer.append( "T" );
            }
            else if( integerList2.getBit( i )  > integerList3.getBit( i ) ) {
                // -- process ascender
                buffer.append( "A" );
            }
            else {
                // -- process descender
                buffer.append( "D" );
            }
        }
        boolean inverted = false;
        String trial = buffer.toString();
        // Same retry as decodeFiveBitGroups, with isValidLength as the test for keeping a reading.
        String s = PostalBarDecoder.decode( trial, inverted );
        if( !PostalBarDecoder.isValidLength( s ) ) {
            inverted = true;
            s = PostalBarDecoder.decode( trial, inverted );
        }
        if( PostalBarDecoder.isValidLength( s ) ) {
            Rectangle rectangle = computeBounds( trial, list, list2, edgePoints, scanSource, mode, inverted );
            WrappedCode code5 = new WrappedCode( s.toCharArray(), BarCodeReadType.oneCodeMask );
            code5.getPoints().add( rectangle.getLocation() );
            code5.getPoints().add( new Point( rectangle.x + rectangle.width - 1, rectangle.y ) );
            code5.getPoints().add( new Point( rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1 ) );
            code5.getPoints().add( new Point( rectangle.x, rectangle.y + rectangle.height - 1 ) );
            return code5;
        }
        
        return null;
    }
    
    /**
     * Builds the code's box from the first F bar, or bar 0 if there is none. That bar's traced
     * length is the rectangle height (left); the distance from edgePoints[0] to edgePoints[2n-1]
     * for n letters, the first point after the last bar, is the rectangle width (right), so 65
     * letters use edgePoints[129]. Passes 2 and 3 move the origin back, then it is clamped into
     * the image.
     */
    private static Rectangle computeBounds(String trial, PointList2 list, PointList2 list2, PointList2 edgePoints, ScanSource scanSource, int mode, boolean inverted)
    {
        Point toPoint;
        Point fromPoint;
        int left, right, performCountX;
        LineProjector slopingLine;
        int num = 0;
        for( int i = 0; i < trial.length(); i++ ) {
            if( trial.charAt( i ) == 'F' ) {
                // -- adjust left side of bounding rect to be the length of first extreme piece
                num = i;
                break;
            }
        }
        // list and list2 hold the -1 and +1 ends of each measured bar in order, so index num picks
        // that bar's ends.
        fromPoint = list.getPoint( num );
        toPoint = list2.getPoint( num );
        left = (int)( PointTracer.pointDistance( fromPoint, toPoint )+0.5);
        
        performCountX = trial.length() * 2;
        right = (int)( PointTracer.pointDistance( edgePoints.getPoint( 0 ), edgePoints.getPoint( performCountX - 1 ) )+0.5);
        
        Point origin = list.getPoint( num );
        // When the first bar is not F, the origin becomes the F bar's -1 end projected by
        // LineProjector onto the line through the first bar's two ends.
        if( trial.charAt( 0 ) != 'F' ) {
            slopingLine = new LineProjector( list.getPoint( 0 ), list2.getPoint( 0 ) );
            origin = slopingLine.projectOntoLine( fromPoint );
        }
        // Right-to-left scans start at the right end, so the origin moves left by the box width.
        if( mode == 2 ) {
            // adjust left edge to the right
            origin.x -= right;
        }
        // Mode 3 moves the origin up by left, the traced bar length.
        if( mode == 3 ) {
            // adjust top
            origin.y -= left;
        }
        int minimumY = 0;
        int maximumY = scanSource.getContext().getHeight() - 1;
        int minimumX = 0;
        int maximumX = scanSource.getContext().getWidth() - 1;
        // Clamping moves only the corner; width and height are kept, so the box can still extend
        // past the right or bottom edge.
        if( origin.x < minimumX ) {
            origin.x = minimumX;
        }
        if( origin.x > maximumX ) {
            origin.x = maximumX;
        }
        if( origin.y < minimumY ) {
            origin.y = minimumY;
        }
        if( origin.y > maximumY ) {
            origin.y = maximumY;
        }
        return new Rectangle( origin.x, origin.y, right, left );
    }
    
    /**
     * Traces the bar at pointStart (passes 0, 1) or pointEnd (other passes) across the scan; its
     * -1 end is the corner. The locals width and height are passed to Rectangle as (height,
     * width), so in every branch the box runs along the scan by the start-to-end distance: in pass
     * 0 a 40 pixel bar with 300 pixels between the points gives Rectangle(x, y, 300, 40).
     */
    private static Rectangle computeRect(Point pointStart, Point pointEnd, ScanSource scanSource, int mode)
    {
        Point leftEdge;
        int width, height;
        if( mode == 0 ) {
            leftEdge = PointTracer.traceVertically( pointStart, -1, scanSource );
            Point rightEdge = PointTracer.traceVertically( pointStart, 1, scanSource );
            width = (int)( PointTracer.pointDistance( leftEdge, rightEdge )+0.5);
            height = (int)( PointTracer.pointDistance( pointStart, pointEnd )+0.5);
        }
        else if( mode == 2 ) {
            leftEdge = PointTracer.traceVertically( pointEnd, -1, scanSource );
            Point rightEdge = PointTracer.traceVertically( pointEnd, 1, scanSource );
            width = (int)( PointTracer.pointDistance( leftEdge, rightEdge )+0.5);
            height = (int)( PointTracer.pointDistance( pointStart, pointEnd )+0.5);
        }
        else if( mode == 1 ) {
            leftEdge = PointTracer.traceHorizontally( pointStart, -1, scanSource );
            Point rightEdge = PointTracer.traceHorizontally( pointStart, 1, scanSource );
            height = (int)( PointTracer.pointDistance( leftEdge, rightEdge )+0.5);
            width = (int)( PointTracer.pointDistance( pointStart, pointEnd )+0.5);
        }
        else {
            leftEdge = PointTracer.traceHorizontally( pointEnd, -1, scanSource );
            Point rightEdge = PointTracer.traceHorizontally( pointEnd, 1, scanSource );
            height = (int)( PointTracer.pointDistance( leftEdge, rightEdge )+0.5);
            width = (int)( PointTracer.pointDistance( pointStart, pointEnd )+0.5);
        }
        return new Rectangle( leftEdge.x, leftEdge.y, height, width );
    }
    
    /**
     * Returns the rounded distance between a bar's two traced ends, taken across the scan:
     * vertical tracing in row passes, horizontal in column passes. The result is the bar's length,
     * not its width along the scan.
     */
    private static int measureWidth(Point point, ScanSource scanSource, int mode)
    {
        if( ( mode == 0 ) || ( mode == 2 ) ) {
            Point pointStart = PointTracer.traceVertically( point, -1, scanSource );
            Point pointEnd = PointTracer.traceVertically( point, 1, scanSource );
            return (int)( PointTracer.pointDistance( pointStart, pointEnd ) + 0.5 );
        }
        else {
            Point pointStart = PointTracer.traceHorizontally( point, -1, scanSource );
            Point pointEnd = PointTracer.traceHorizontally( point, 1, scanSource );
            return (int)( PointTracer.pointDistance( pointStart, pointEnd ) + 0.5 );
        }
    }
    
    /**
     * Groups bar sizes into classes and returns three class sizes sorted ascending, or null. avg
     * is the mean, over all bars, of each bar's mean absolute difference from every bar, truncated
     * at both steps. Distinct sizes are sorted and a class grows while the next size is below the
     * previous plus avg/3 in integer division: sizes 8, 9, 10, 20, 21, 30, 31 with avg 9 give step
     * 3 and classes with rounded means 9, 21, 31.
     */
    private static int[] findReferenceBars(IntegerList intList)
    {
        // -- cluster the measured bar sizes and pick three reference sizes
        ObjectTable table = new ObjectTable();
        int num = 0;
        for( int i = 0; i < intList.count(); i++ ) {
            int num2 = 0;
            // The table keeps a count per size, but only its keys are read later; repeated sizes
            // collapse into one key.
            if( table.get( new Integer( intList.getBit( i ) ) ) == null ) {
                table.putIntPair( intList.getBit( i ), 1 );
            }
            else {
                int num3 = ( (Integer)table.get( new Integer( intList.getBit( i ) ) ) ).intValue();
                num3++;
                table.removeInt( intList.getBit( i ) );
                table.putIntPair( intList.getBit( i ), num3 );
            }
            // Each bar is compared with all bars, so the work grows with the square of the bar
            // count: 67 bars take 4489 comparisons.
            for( int j = 0; j < intList.count(); j++ ) {
                num2 += Math.abs( intList.getBit( i ) - intList.getBit( j ) );
            }
            num += (int)( ( num2 * 1.0 ) / intList.count() );
        }
        
        int avg = (int)( ( num * 1.0 ) / intList.count() );
        int[] refs = new int[table.size()];
        Enumeration enumeration = table.keys();
        int num5 = 0;
        while( enumeration.hasMoreElements() ) {
            refs[num5] = ( (Integer)enumeration.nextElement() ).intValue();
            num5++;
        }
        ArrayUtil.sort( refs );
        IntList intList2 = new IntList();
        int index = 0;
        while( index < refs.length ) {
            int sum = refs[index];
            int count = 1;
            index++;
            while( ( ( index < refs.length ) && ( ( refs[index - 1] + ( avg / 3 ) ) > refs[index] ) ) ) {
                sum += refs[index];
                count++;
                index++;
            }
            intList2.addInt( (int)( ( sum * 1.0 ) / count + 0.5 ) );
        }
        IntList intList3 = new IntList();
        // With more than three classes, the gaps between neighbouring sizes are found and both
        // sides of the two largest gaps kept, stopping once three or more values are collected.
        // Classes 5, 12, 25, 40 give gaps 7, 13, 15; gap 13 adds 12 and 25, gap 15 adds 25 and 40,
        // and dropping the repeated 25 leaves 12, 25, 40.
        if( intList2.count() > 3 ) {
            int[] refs2 = new int[intList2.count()];
            int[] refs3 = new int[intList2.count()];
            int[] refs4 = new int[intList2.count()];
            intList2.copyIntoAt( refs2, 0 );
            ArrayUtil.sort( refs2 );
            for( int i = 0; i < ( refs2.length - 1 ); i++ ) {
                refs3[i] = Math.abs( refs2[i] - refs2[i + 1] );
                refs4[i] = refs3[i];
            }
            ArrayUtil.sort( refs4 );
            for( int i = 0; i < ( refs3.length - 1 ); i++ ) {
                if( ( refs3[i] == refs4[refs4.length - 1] ) || ( refs3[i] == refs4[refs4.length - 2] ) ) {
                    // -- keep the values on both sides of the two largest gaps
                    intList3.addInt( refs2[i] );
                    intList3.addInt( refs2[i + 1] );
                }
                if( intList3.count() >= 3 ) {
                    break;
                }
            }
            intList2.clear(); // -- refine candidates
            for( int i = 0; i < intList3.count(); i++ ) {
                int capacity = intList3.getInt( i );
                if( !intList2.containsValue( capacity ) ) {
                    intList2.addInt( capacity );
                }
            }
            // If the kept values are not exactly three, the four are sorted and the closest
            // neighbouring pair is merged into its rounded mean: 10, 12, 25, 40 have gaps 2, 13,
            // 15, so 10 and 12 become 11 and the classes are 25, 40 and 11 before the final sort.
            if( intList2.count() != 3 ) {
                int[] refs5 = new int[4];
                intList2.copyInto( refs5 );
                ArrayUtil.sort( refs5 );
                int[] refs6 = new int[3];
                refs6[0] = Math.abs( refs5[0] - refs5[1] );
                refs6[1] = Math.abs( refs5[1] - refs5[2] );
                refs6[2] = Math.abs( refs5[2] - refs5[3] );
                ArrayUtil.sort( refs6 );
                intList2.clear();
                if( refs6[0] == Math.abs( refs5[0] - refs5[1] ) // -- 0-1 diff less than others
                ) {
                    intList2.addInt( refs5[2] );
                    intList2.addInt( refs5[3] );
                    intList2.addInt( (int)( ( 1.0 * ( refs5[1] + refs5[0] ) ) / 2 + 0.5 ) );
                }
                if( refs6[0] == Math.abs( refs5[1] - refs5[2] ) // -- 1-2 diff less than others
                ) {
                    intList2.addInt( refs5[0] );
                    intList2.addInt( refs5[3] );
                    intList2.addInt( (int)( ( 1.0 * ( refs5[1] + refs5[2] ) ) / 2 + 0.5 ) );
                }
                if( refs6[0] == Math.abs( refs5[2] - refs5[3] ) // -- 2-3 diff less than others
                ) {
                    intList2.addInt( refs5[0] );
                    intList2.addInt( refs5[1] );
                    intList2.addInt( (int)( ( 1.0 * ( refs5[2] + refs5[3] ) ) / 2 + 0.5 ) );
                }
            }
        }
        // Fewer than three classes returns null, which both bar decoders treat as no code.
        if( intList2.count() < 3 ) {
            return null;
        }
        int[] refs7 = new int[3];
        intList2.copyInto( refs7 );
        ArrayUtil.sort( refs7 );
        return refs7;
    }
    
    /**
     * Follows the odd-indexed runs from index 1, keeping the mean of those accepted; a run fits if
     * it differs from that mean by at most half the smaller of the two. It returns the first odd
     * index that does not fit, or the first odd index at or past length-2 when all fit, and -1 for
     * fewer than 58 runs. Runs 4, 5, 4 at indexes 1, 3, 5 then 12 at index 7 give mean 4.33, limit
     * 2.17 and difference 7.67, so 7 is returned.
     */
    private static int findPatternEnd(IntegerList lengthList)
    {
        if( lengthList.getLength() < 58 ) {
            return -1;
        }
        
        int num2 = 0;
        int num5 = 0;
        float num6 = lengthList.getBit(1);
        int num7 = 1;
        for( num7 = 1; num7 < ( lengthList.getLength() - 2 ); num7 = num7 + 2 ) {
            float num4 = Math.min( lengthList.getBit(num7), num6 ) / 2.0f;
            if( Math.abs( lengthList.getBit(num7) - num6 ) <= num4 )
            {
                num2 = num2 + lengthList.getBit(num7);
                num5++;
                num6 = ( num2 * 1.0f ) / num5;
            }
            else
            {
                break;
            }
        }
        return num7;
    }
    
    /**
     * Counts how many runs at startIndex, startIndex+2 and so on match in a chain, up to
     * waveStandards, each compared with the one two places before it. It returns 0 without looking
     * if the runs would pass the list's end: with waveStandards 5 and startIndex 10 the list needs
     * at least 19 runs. Runs 6, 6, 7, 6, 6 at every second index pass each test, with differences
     * of 0 or 1 against limits of about 3, and give 5.
     */
    private static int countSimilarRun(IntegerList lengthList, int startIndex, int waveStandards)
    {
        float rightSide = 0.0f;
        int runCount = 0;
        
        if( ( startIndex + ( 2 * waveStandards ) - 1 ) > lengthList.getLength() ) {
            return 0;
        }
        
        float leftSide = lengthList.getBit(startIndex);
        // avg starts at the first run and becomes the mean of every run accepted so far.
        float avg = leftSide;
        float runLength = leftSide;
        runCount = 1;
        int i = startIndex;
        while ( ( i + 2 ) < lengthList.getLength() && ( runCount < waveStandards ) ) {
            leftSide = lengthList.getBit(i);
            rightSide = lengthList.getBit(i + 1);
            rightSide = lengthList.getBit(i + 2);
            // -- every second run must stay within half of the smaller width and of the running average
            if( Math.abs( leftSide - rightSide ) < Math.min( Math.min( leftSide, rightSide ) / 2, avg / 2 ) ) {
                runCount++;
                runLength += rightSide;
                avg = runLength / runCount;
            }
            else {
                break;
            }
            i = i + 2;
        }
        return runCount;
    }
}
