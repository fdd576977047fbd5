/*
 * Small geometry and pixel helpers for locating barcodes. isLineAligned decides whether a second
 * segment continues a first by comparing slopes or coordinates, then reading pixel runs across the
 * gap between them. OverlapsAny tests a rectangle against the bounds of each result.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.awt.Rectangle;

class GeometryUtil
{

    static boolean IsLess(int left, int right)
    {
        return left < right;
    }

    static boolean IsPixelBelow(int x, int y, int threshold, ScanSource source)
    {
        return source.getPixel(x, y) < threshold;
    }

    // Checks whether the second segment continues the line of the first one and the odd runs scanned between them stay within the tolerance
    static boolean isLineAligned(ScanSource source, Point firstStart, Point firstEnd, Point secondStart, Point secondEnd, int tolerance)
    {
        int dx1 = firstStart.x - firstEnd.x;
        int dy1 = firstStart.y - firstEnd.y;
        int dx2 = secondStart.x - secondEnd.x;
        int dy2 = secondStart.y - secondEnd.y;
        Point target = new Point(-1, -1);
        if ((dx1 != 0) && (dx2 != 0))
        {
            if ((dy1 != 0) && (dy2 != 0))
            {
                double minSlope = 57.0;
                double maxAngleDiff = 0.05;
                if ((dx1 == 0) && (dx2 != 0))
                {
                    if (Math.abs(dy2 * 1.0 / dx2) < minSlope)
                        return false;
                } else if ((dx1 != 0) && (dx2 == 0))
                {
                    if (Math.abs(dy1 * 1.0 / dx1) < minSlope)
                        return false;
                } else if (Math.abs(Math.atan(dy1 * 1.0 / dx1) - Math.atan(dy2 * 1.0 / dx2)) > maxAngleDiff)
                    return false;
                // With both segments slanted, reaching here means their atan slopes differ by at
                // most 0.05 radians; the gap is then read toward secondStart.
                target = secondStart;
            } else
            {
                // For a horizontal segment, both ends of the second segment must lie within
                // tolerance rows of firstStart, and the gap is read along firstStart's row.
                if ((Math.abs(firstStart.y - secondStart.y) > tolerance) || (Math.abs(firstStart.y - secondEnd.y) > tolerance))
                    return false;
                target = new Point(secondStart.x, firstStart.y);
            }
        } else
        {
            // For a vertical segment the same test is made on x, and the gap is read along
            // firstStart's column.
            if ((Math.abs(firstStart.x - secondStart.x) > tolerance) || (Math.abs(firstStart.x - secondEnd.x) > tolerance))
                return false;
            target = new Point(firstStart.x, secondStart.y);
        }
        LinePointScanner scanner = new LinePointScanner(firstEnd.x, firstEnd.y, target.x, target.y, source, null, null);
        int startPixel = source.getPixel(firstEnd.x, firstEnd.y);
        // The runs are read with the pixel value at firstEnd raised by 4 as the argument.
        IntegerList runs = scanner.getRow(startPixel + 4);
        int runCount = runs.count();
        // A single run means nothing changes across the gap, so the segments count as aligned.
        if (runCount == 1)
            return true;
        runs.getBit(0);
        int oddSum = 0;
        // The odd runs are summed and may not exceed tolerance; e.g. tolerance 3 and runs 10, 2,
        // 5, 2 give 4, which fails.
        for (int i = 1; i < runCount; i++)
            if (i % 2 == 1)
            {
                oddSum += runs.getBit(i);
                if (oddSum > tolerance)
                    return false;
            }
        return true;
    }

    static boolean OverlapsAny(ResultList results, Rectangle rectangle)
    {
        // An empty list gives false.
        for (int i = 0; i < results.count(); i++)
            if ((results.getElement(i).getBounds().intersectsRect(rectangle)) || (results.getElement(i).getBounds().containsRect(rectangle)))
                return true;
        return false;
    }
}
