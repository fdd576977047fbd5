/*
 * Finds and decodes a code made of bars of two heights. scanRow slides an eight-entry window along
 * a row of run values and reports start and stop candidates through scanHorizontal and
 * scanVertical, tagged with a marker character and postnetMask. decodeRegion later takes two
 * paired BarLines, counts pixels that pass isPixelBelow at each step across the gap between them,
 * and turns peaks in those counts into bars and heights. It then reads five bars per digit,
 * requires the digit sum to be a multiple of 10, tightens both lines' extents and returns a
 * CodeRecord, or null on any failed check.
 */
package com.aspose.barcoderecognition;

class CodabarReader2 extends RegionScanner
{
    /**
     * Marker characters sent with start and stop candidates, assigned once in the static block at
     * the end of the class.
     */
    private static char startMarker;
    private static char stopMarker;

    static CodabarReader2 create()
    {
        return new CodabarReader2();
    }

    void scanRow(ScanLine2 buffer)
    {
        int startPosition = 0;
        // Window length, matching the eight entries isGuardPattern reads; value starts as the sum
        // of entries 0 to 7.
        int spare = 8;
        int value = buffer.getBit(startPosition);
        for (int offset = 1; offset < spare; offset++)
        {
            value += buffer.getBit(startPosition + offset);
        }
        int length = buffer.getLength();
        int divisor = 2;
        for (; startPosition + spare < length; startPosition++)
        {
            // Start candidate: the entry before the window exceeds half the window sum, the entry
            // just after it is below half, and the window passes isGuardPattern. With a sum of 20,
            // a preceding entry of 12 and a following entry of 4 qualify.
            if ((startPosition == 1 || startPosition > 0 && buffer.getBit(startPosition - 1) > value / divisor) && buffer.getBit(startPosition + spare) < value / 2 && isGuardPattern(buffer, startPosition))
            {
                scanHorizontal(buffer, startPosition, spare, startMarker, BarCodeReadType.postnetMask);
            }
            // Stop candidate: the preceding entry is below the whole sum, and either the window
            // ends one entry before the row's last entry or the entry after it exceeds half of
            // (sum plus entry startPosition+8); the reported span is nine entries.
            if (startPosition > 0 && buffer.getBit(startPosition - 1) < value
                    && (startPosition + spare + 1 == length - 1 || startPosition + spare < length - 1 && buffer.getBit(startPosition + spare + 1) > (value + buffer.getBit(startPosition + spare)) / divisor)
                    && isGuardPattern(buffer, startPosition))
            {
                scanVertical(buffer, startPosition, spare + 1, stopMarker, BarCodeReadType.postnetMask);
            }
            // Slide the sum so it covers startPosition+1 to startPosition+8 for the next pass.
            if (startPosition + spare < length)
            {
                value -= buffer.getBit(startPosition);
                value += buffer.getBit(startPosition + spare);
            }
        }
    }

    /**
     * Accepts eight entries only if each odd-offset entry is at most a quarter of the total and
     * each adjacent pair lies strictly between a sixth and a half of it. For 3,2,3,2,3,2,3,2 the
     * total is 20, each odd entry 2 is at most 5, and each pair 5 lies between 3 and 10, so it
     * passes.
     */
    private boolean isGuardPattern(final ScanLine2 buffer, final int position)
    {
        final int pair1 = buffer.getBit(position) +
                buffer.getBit(position + 1);
        final int pair2 = buffer.getBit(position + 2) +
                buffer.getBit(position + 3);
        final int pair3 = buffer.getBit(position + 4) +
                buffer.getBit(position + 5);
        final int pair4 = buffer.getBit(position + 6) +
                buffer.getBit(position + 7);
        final int total =
                pair1 +
                pair2 +
                pair3 +
                pair4;
        if (buffer.getBit(position + 1) > total / 4 || buffer.getBit(position + 3) > total / 4 || buffer.getBit(position + 5) > total / 4 || buffer.getBit(position + 7) > total / 4 || pair1 >= total / 2 || pair1 <= total / 6 || pair2 >= total / 2 || pair2 <= total / 6 || pair3 >= total / 2 || pair3 <= total / 6 || pair4 >= total / 2 || pair4 <= total / 6)
        {
            return false;
        }
        return true;
    }

    /**
     * Each BarLine's box is widened away from the line along the scan axis, a run of strips is
     * sampled between the two boxes, and each strip's hit count, first hit and last hit feed bar
     * detection. Both lines are edited in place and marked consumed only on success.
     */
    CodeRecord decodeRegion(final BarLine firstLine, final BarLine secondLine, final ScanSource source)
    {
        int squaresideleft = firstLine.getSize();
        int squaresideright = secondLine.getSize();
        int currentSize = squaresideleft;
        boolean sizesAreEqual = squaresideleft == squaresideright;
        BoundingBox sidebb1     = toBoundingBox(firstLine);
        BoundingBox ownerbox   = new BoundingBox(sidebb1.getLeft(), sidebb1.getTop(), sidebb1.getWidth(), sidebb1.getHeight());
        BoundingBox civitasbb1 = toBoundingBox(secondLine);
        BoundingBox deletedbox = new BoundingBox(civitasbb1.getLeft(), civitasbb1.getTop(), civitasbb1.getWidth(), civitasbb1.getHeight());
        Object nextbox = null;
        BoundingBox.empty();
        BoundingBox.empty();
        int direction = firstLine.getOrientation();
        int[] counts;
        PointPairCounter[] extents;
        // Orientations other than 0 and 2 widen the boxes by twice their width, to the left only
        // for 3, and sample horizontal strips moving up for 3 and down otherwise.
        if (direction != 0 && direction != 2)
        {
            int growth = 2 * ownerbox.getWidth();
            if (direction == 3)
            {
                ownerbox.setX(ownerbox.getLeft() - growth);
            }
            ownerbox.setWidth(ownerbox.getWidth() + growth);
            int otherGrowth = 2 * deletedbox.getWidth();
            if (direction == 3)
            {
                deletedbox.setX(deletedbox.getLeft() - otherGrowth);
            }
            deletedbox.setWidth(deletedbox.getWidth() + otherGrowth);
            int startY = ownerbox.getTop();
            if (direction == 3)
            {
                startY += ownerbox.getHeight();
            }
            // One strip per row from the first box's top to the second box's bottom, plus two;
            // counts and extents get one extra unused slot.
            int steps = Math.abs(deletedbox.getTop() + deletedbox.getHeight() - ownerbox.getTop()) + 2;
            counts = new int[steps + 1];
            extents = new PointPairCounter[steps + 1];
            for (int step = 0; step < steps; step++)
            {
                if (!sizesAreEqual)
                {
                    // Moves the size passed to isPixelBelow linearly from the first line's size at
                    // step 0 toward the second's.
                    currentSize = squaresideright + (squaresideleft - squaresideright) * (steps - step) / steps;
                }
                // Strip ends move linearly from the first box at step 0 toward the second. With
                // steps 10, first left 100 and second left 50, step 0 starts at 100 and step 5 at
                // 75.
                int fromX = deletedbox.getLeft() + (ownerbox.getLeft() - deletedbox.getLeft()) * (steps - step) / steps;
                int toX = deletedbox.getLeft() + deletedbox.getWidth() + (ownerbox.getLeft() + ownerbox.getWidth() - deletedbox.getLeft() - deletedbox.getWidth()) * (steps - step) / steps;
                for (int x = fromX; x < toX; x++)
                {
                    int y = startY + (direction == 3 ? -step : step);
                    if (isPixelBelow(x, y, currentSize, source))
                    {
                        // The first hit in a strip sets both corners; later hits only move the
                        // second corner, so it ends at the last hit.
                        if (counts[step] == 0)
                        {
                            extents[step] = new PointPairCounter(x, y, x, y);
                        }
                        counts[step]++;
                        extents[step].setSecondX(x);
                        extents[step].setSecondY(y);
                    }
                }
                if (counts[step] > 0)
                {
                    int minX = extents[step].getFirstX();
                    int minY = extents[step].getFirstY();
                    int maxX = extents[step].getSecondX();
                    int maxY = extents[step].getSecondY();
                    // Grows the strip's extent outward along the first hit's row while pixels keep
                    // passing, stopping at x 0 or the image width.
                    for (int x = minX; x > 0 && isPixelBelow(x, minY, currentSize, source); x--)
                    {
                        extents[step].setFirstX(x);
                    }
                    for (int x = maxX; x < source.getContext().getWidth() && isPixelBelow(x, minY, currentSize, source); x++)
                    {
                        extents[step].setSecondX(x);
                    }
                }
            }
        }
        else
        {
            // Orientations 0 and 2 mirror the branch above with axes swapped: heights grow, upward
            // only for 0, and vertical strips move right for 0, left for 2.
            int growth = 2 * ownerbox.getHeight();
            if (direction == 0)
            {
                ownerbox.setY(ownerbox.getTop() - growth);
            }
            ownerbox.setHeight(ownerbox.getHeight() + growth);
            int otherGrowth = 2 * deletedbox.getHeight();
            if (direction == 0)
            {
                deletedbox.setY(deletedbox.getTop() - otherGrowth);
            }
            deletedbox.setHeight(deletedbox.getHeight() + otherGrowth);
            int startX = ownerbox.getLeft();
            if (direction == 2)
            {
                startX += ownerbox.getWidth();
            }
            int steps = Math.abs(deletedbox.getLeft() + deletedbox.getWidth() - ownerbox.getLeft()) + 2;
            counts = new int[steps + 1];
            extents = new PointPairCounter[steps + 1];
            for (int step = 0; step < steps; step++)
            {
                if (!sizesAreEqual)
                {
                    currentSize = squaresideright + (squaresideleft - squaresideright) * (steps - step) / steps;
                }
                int fromY = deletedbox.getTop() + (ownerbox.getTop() - deletedbox.getTop()) * (steps - step) / steps;
                int toY = deletedbox.getTop() + deletedbox.getHeight() + (ownerbox.getTop() + ownerbox.getHeight() - deletedbox.getTop() - deletedbox.getHeight()) * (steps - step) / steps;
                for (int y = fromY; y < toY; y++)
                {
                    int x = startX + (direction == 0 ? step : -step);
                    if (isPixelBelow(x, y, currentSize, source))
                    {
                        if (counts[step] == 0)
                        {
                            extents[step] = new PointPairCounter(x, y, x, y);
                        }
                        counts[step]++;
                        extents[step].setSecondX(x);
                        extents[step].setSecondY(y);
                    }
                }
                if (counts[step] > 0)
                {
                    int minX = extents[step].getFirstX();
                    int minY = extents[step].getFirstY();
                    int maxY = extents[step].getSecondY();
                    for (int y = minY; y > 0 && isPixelBelow(minX, y, currentSize, source); y--)
                    {
                        extents[step].setFirstY(y);
                    }
                    for (int y = maxY; y < source.getContext().getHeight() && isPixelBelow(minX, y, currentSize, source); y++)
                    {
                        extents[step].setSecondY(y);
                    }
                }
            }
        }
        // Finds the largest strip count and the average over all slots, including the unused last
        // one.
        int maxCount = counts[0];
        int maxIndex = 0;
        int total = counts[0];
        int length = counts.length;
        for (int index = 1; index < length; index++)
        {
            if (counts[index] > maxCount)
            {
                maxIndex = index;
                maxCount = counts[index];
            }
            total += counts[index];
        }
        int average = total / length;
        // A single spike far above the rest rejects the region: with an average of 10, any maximum
        // above 200 returns null.
        if (average * 20 < maxCount)
        {
            return null;
        }
        // Bar capacity; the loop stops once 63 bars are stored.
        final int maxBars = 62;
        final int[]    crossbar        = new int[maxBars + 1] ;
        final int[]    trailingGap = new int[maxBars + 1] ;
        int barCount = 0;
        int runStart = -1;
        for (int index = 0; index < length - 1; index++)
        {
            // A run of strips starts where the count rises to at least half the average.
            if ((index == 0 || counts[index - 1] < average / 2) && counts[index] >= average / 2)
            {
                runStart = index;
            }
            // A run ends where the next count drops below half the average, or at the last
            // compared slot if that slot is still high.
            if (counts[index] >= average / 2 && counts[index + 1] < average / 2 || index == length - 2 && counts[index + 1] >= average / 2)
            {
                int runEnd = index;
                int peakCount = counts[runStart];
                int peakIndex = runStart;
                for (int k = runStart; k <= runEnd; k++)
                {
                    if (counts[k] > peakCount)
                    {
                        peakIndex = k;
                        peakCount = counts[k];
                    }
                }
                // Each bar is stored as the strip index of its run's peak and that peak count,
                // used below as the bar's height.
                crossbar[barCount] = peakIndex;
                trailingGap[barCount] = peakCount;
                barCount++;
                if (barCount >= crossbar.length)
                {
                    break;
                }
            }
        }
        // Only 32, 52 or 62 bars, giving 63, 103 or 123 here, are accepted; the returned digit
        // count is otherwise unused.
        if (digitCountForBars(barCount * 2 - 1) == -1)
        {
            return null;
        }
        final StringBuffer buffer =
                new StringBuffer();
        int checkSum = 0;
        // Groups skip the first bar and take five bars each while a bar remains after them. With
        // 32 bars, groups start at 1, 6, 11, 16, 21 and 26, and bar 31 is left out.
        for (int group = 1; group + 5 < barCount; group += 5)
        {
            int tallest = 0;
            int secondTallest = 0;
            int tallestHeight = 0;
            for (int k = 0; k < 5; k++)
            {
                if (trailingGap[group + k] > tallestHeight)
                {
                    tallestHeight = trailingGap[group + k];
                    tallest = k;
                }
            }
            int secondHeight = 0;
            for (int k = 0; k < 5; k++)
            {
                if (k != tallest && trailingGap[group + k] > secondHeight)
                {
                    secondHeight = trailingGap[group + k];
                    secondTallest = k;
                }
            }
            for (int k = 0; k < 5; k++)
            {
                // The second tallest bar must be at least one and a half times each short bar.
                // Heights 10,10,4,4,4 pass because 10 is not below 6.
                if (k != tallest && k != secondTallest && trailingGap[group + secondTallest] < 3 * trailingGap[group + k] / 2)
                {
                    return null;
                }
            }
            // bar positions carry the weights 7, 4, 2, 1, 0
            int weight = 4 - tallest;
            switch (weight)
            {
                case 3:
                    weight = 4;
                    break;
                case 4:
                    weight = 7;
                    break;
                default:
                    break;
            }
            int secondWeight = 4 - secondTallest;
            switch (secondWeight)
            {
                case 3:
                    secondWeight = 4;
                    break;
                case 4:
                    secondWeight = 7;
                    break;
                default:
                    break;
            }
            // Tallest bars at positions 1 and 3 weigh 4 and 1, giving the digit 5.
            int digit = weight + secondWeight;
            // the weight sum 11 encodes the digit 0
            if (digit == 11)
            {
                digit = 0;
            }
            checkSum += digit;
            // The last group adds to the checksum but is not appended; with 32 bars, group 26 is
            // checked only.
            if (group < barCount - 6)
            {
                buffer.append((char) (48 + digit));
            }
        }
        // The digit sum, including the unappended group, must end in 0.
        if (checkSum % 10 != 0)
        {
            return null;
        }
        int heightSum = 0;
        for (int k = 0; k < barCount; k++)
        {
            heightSum += trailingGap[k];
        }
        // barCount is at least 32 here, so the division is never by zero.
        final int averageHeight = heightSum / barCount;
        final int firstPeak = crossbar[0];
        final int lastPeak = crossbar[barCount - 1];
        if (direction != 0 && direction != 2)
        {
            if (direction == 1 || direction == 3)
            {
                int firstSpan = (int) Math.abs(firstLine.getEnd().posX - firstLine.getStart().posX);
                int secondSpan = (int) Math.abs(secondLine.getEnd().posX - secondLine.getStart().posX);
                // A line shorter than the average bar height takes the extent of the first or last
                // bar's peak strip.
                if (firstSpan < averageHeight)
                {
                    firstLine.getStart().posX = extents[firstPeak].getFirstX();
                    firstLine.getEnd().posX = extents[firstPeak].getSecondX();
                }
                if (secondSpan < averageHeight)
                {
                    secondLine.getStart().posX = extents[lastPeak].getFirstX();
                    secondLine.getEnd().posX = extents[lastPeak].getSecondX();
                }
            }
        }
        else
        {
            int firstSpan = (int) Math.abs(firstLine.getEnd().posY - firstLine.getStart().posY);
            int secondSpan = (int) Math.abs(secondLine.getEnd().posY - secondLine.getStart().posY);
            if (firstSpan < averageHeight)
            {
                firstLine.getStart().posY = extents[firstPeak].getFirstY();
                firstLine.getEnd().posY = extents[firstPeak].getSecondY();
            }
            if (secondSpan < averageHeight)
            {
                secondLine.getStart().posY = extents[lastPeak].getFirstY();
                secondLine.getEnd().posY = extents[lastPeak].getSecondY();
            }
        }
        // The text holds only the appended digits, as the characters '0' to '9'.
        final CodeRecord record = new CodeRecord(buffer.toString(), BarCodeReadType.postnetMask);
        record.initFromScans(firstLine, secondLine, false);
        firstLine.markConsumed();
        secondLine.markConsumed();
        return record;
    }

    /**
     * Maps the value built from the bar count to a digit count, or -1 if it does not match.
     */
    private int digitCountForBars(final int n)
    {
        if (n == 63)
            return 6;
        if (n == 103)
            return 10;
        if (n == 123)
            return 12;
        return -1;
    }

    static
    {
        // Both markers are outside the ASCII range.
        CodabarReader2.startMarker = '\u0080';
        CodabarReader2.stopMarker = '\u0081';
    }
}
