/*
 * Collects scanned hit points into eight extremes (topmost, bottommost, leftmost, rightmost and
 * four diagonal corners), then fits a square or rectangular quadrilateral to them for DataMatrix
 * or QR reads. Points arrive through addPoint, which either forwards them to the ScanCallback or
 * feeds updateBounds with a running index that init resets. detect asks the callback to vet the
 * region; findLines then picks a diagonal, tests the two points off it for a right angle and an
 * accepted side ratio, and completes each passing triangle into a parallelogram. Up to two
 * polygons result: the first is stored on this object, the second on a shallow clone, and both are
 * appended to the shared list under its lock.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class BarcodeLocator2 implements Cloneable {
    private ScanCallback callback;
    /**
     * Axis extremes: the leftmost, rightmost, topmost and bottommost hits, each paired with the
     * other coordinate of that same point.
     */
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    private int topX;
    private int topY;
    private int bottomX;
    private int bottomY;
    /**
     * Diagonal extremes: top-left minimises x+y, bottom-right maximises x+y, bottom-left minimises
     * x-y and top-right maximises x-y.
     */
    private int topLeftX;
    private int topLeftY;
    private int topRightX;
    private int topRightY;
    private int bottomRightX;
    private int bottomRightY;
    private int bottomLeftX;
    private int bottomLeftY;
    private int defaultSpan;
    private int defaultLimit;
    /**
     * Set by findLines whenever an accepted quadrilateral's longer-to-shorter side ratio is below
     * 1.5; resetBounds does not clear it.
     */
    private boolean flipped;
    /**
     * Running index for updateBounds when no callback is set; a value of 0 makes the next point
     * seed every extreme.
     */
    private int pointCount;
    /**
     * Quadrilateral kept by detect; the clone made there carries the second candidate instead.
     */
    private CyclicPolygon segment;

    BarcodeLocator2(ScanCallback callback) {
        this.callback = callback;
        this.init();
    }

    /**
     * Returns false when the callback rejects the region or findLines leaves slot 0 empty.
     * findLines fills slot 1 only when two different polygons passed, so a clone is added only
     * then.
     */
    boolean detect(long readType, ArrayList results) {
        boolean found = this.callback.isValidRegion(readType, this);
        if(found) {
            CyclicPolygon[] segments = this.findLines(readType);
            if(segments[0] == null) {
                found = false;
            }

            if(segments[0] != null) {
                this.segment = segments[0];
                ArrayList locked = results;
                // Each add holds the list's monitor, so detect calls sharing one list do not
                // interleave their adds.
                synchronized(results) {
                    results.add(this);
                }
            }

            if(segments[1] != null) {
                try {
                    Object pending = null;
                    // Object.clone copies every extreme and the flipped flag and shares the
                    // callback; only the segment is replaced.
                    BarcodeLocator2 copy = (BarcodeLocator2)this.clone();
                    copy.segment = segments[1];
                    synchronized(results) {
                        results.add(copy);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        return found;
    }

    boolean isFlipped() {
        return this.flipped;
    }

    /**
     * Puts the axis extremes at opposite placeholder values and zeroes pointCount, so the next
     * addPoint without a callback seeds all eight extremes through the index-0 branch of
     * updateBounds.
     */
    private void resetBounds() {
        this.leftX = 134217727;
        this.rightX = -214748364;
        this.topY = 134217727;
        this.bottomY = -214748364;
        this.pointCount = 0;
        this.defaultLimit = 100;
        this.defaultSpan = 100;
    }

    /**
     * Returns a two-slot array filled from slot 0 with accepted quadrilaterals. Which diagonal is
     * tested depends on how the points sit relative to their axis-aligned bounding box, as chosen
     * by the branches below.
     */
    private CyclicPolygon[] findLines(long readType) {
        // Ratios near 0 mean an axis-aligned edge, near 1 a diagonal one.
        double topRightRatio = this.balanceRatio(this.topX, this.topY, this.rightX, this.rightY);
        double rightBottomRatio = this.balanceRatio(this.rightX, this.rightY, this.bottomX, this.bottomY);
        double bottomLeftRatio = this.balanceRatio(this.bottomX, this.bottomY, this.leftX, this.leftY);
        double leftTopRatio = this.balanceRatio(this.leftX, this.leftY, this.topX, this.topY);
        double topEdgeRatio = this.balanceRatio(this.topLeftX, this.topLeftY, this.topRightX, this.topRightY);
        double rightEdgeRatio = this.balanceRatio(this.topRightX, this.topRightY, this.bottomRightX, this.bottomRightY);
        double bottomEdgeRatio = this.balanceRatio(this.bottomRightX, this.bottomRightY, this.bottomLeftX, this.bottomLeftY);
        double leftEdgeRatio = this.balanceRatio(this.bottomLeftX, this.bottomLeftY, this.topLeftX, this.topLeftY);
        int topLeftCornerX = this.leftX;
        int topLeftCornerY = this.topY;
        int topRightCornerX = this.rightX;
        int topRightCornerY = this.topY;
        int bottomRightCornerX = this.rightX;
        int bottomRightCornerY = this.bottomY;
        int bottomLeftCornerX = this.leftX;
        int bottomLeftCornerY = this.bottomY;
        // Per-axis tolerance for matching diagonal extremes to box corners: an 80 by 40 box gives
        // 1 + 80/8 = 11 pixels.
        int tolerance = 1 + Math.max(this.rightX - this.leftX, this.bottomY - this.topY) / 8;
        int side = 0;
        int nearCorners = 0;
        // Counts the diagonal extremes that sit on the matching corner of the axis-aligned box, as
        // happens when the shape is roughly axis-aligned.
        if(this.isNear(topLeftCornerX, topLeftCornerY, this.topLeftX, this.topLeftY, tolerance)) {
            ++nearCorners;
        }

        if(this.isNear(topRightCornerX, topRightCornerY, this.topRightX, this.topRightY, tolerance)) {
            ++nearCorners;
        }

        if(this.isNear(bottomRightCornerX, bottomRightCornerY, this.bottomRightX, this.bottomRightY, tolerance)) {
            ++nearCorners;
        }

        if(this.isNear(bottomLeftCornerX, bottomLeftCornerY, this.bottomLeftX, this.bottomLeftY, tolerance)) {
            ++nearCorners;
        }

        // Pick the longest diagonal: 0/1 from the extreme points, 2/3 from the corner points.
        int longest;
        int dx;
        int dy;
        // With three or more corners on the box, the diagonal extremes serve as the corners, so
        // only their two diagonals are compared.
        if(nearCorners >= 3) {
            dx = this.topRightX - this.bottomLeftX;
            dy = this.topRightY - this.bottomLeftY;
            longest = dx * dx + dy * dy;
            side = 2;
            dx = this.topLeftX - this.bottomRightX;
            dy = this.topLeftY - this.bottomRightY;
            int candidate = dx * dx + dy * dy;
            if(candidate > longest) {
                side = 3;
                longest = candidate;
            }

            byte cornerFit = 1;
        } else if(topRightRatio > 0.5D && rightBottomRatio > 0.5D && bottomLeftRatio > 0.5D && leftTopRatio > 0.5D) {
            dx = this.leftX - this.rightX;
            dy = this.leftY - this.rightY;
            longest = dx * dx + dy * dy;
            side = 0;
            dx = this.topX - this.bottomX;
            dy = this.topY - this.bottomY;
            int candidate = dx * dx + dy * dy;
            if(candidate > longest) {
                side = 1;
                longest = candidate;
            }
        } else if(topEdgeRatio < 0.5D && rightEdgeRatio < 0.5D && bottomEdgeRatio < 0.5D && leftEdgeRatio < 0.5D) {
            dx = this.topRightX - this.bottomLeftX;
            dy = this.topRightY - this.bottomLeftY;
            longest = dx * dx + dy * dy;
            side = 2;
            dx = this.topLeftX - this.bottomRightX;
            dy = this.topLeftY - this.bottomRightY;
            int candidate = dx * dx + dy * dy;
            if(candidate > longest) {
                side = 3;
                longest = candidate;
            }
        } else {
            dx = this.leftX - this.rightX;
            dy = this.leftY - this.rightY;
            longest = dx * dx + dy * dy;
            side = 0;
            dx = this.topX - this.bottomX;
            dy = this.topY - this.bottomY;
            int candidate = dx * dx + dy * dy;
            if(candidate > longest) {
                longest = candidate;
                side = 1;
            }

            dx = this.topRightX - this.bottomLeftX;
            dy = this.topRightY - this.bottomLeftY;
            candidate = dx * dx + dy * dy;
            if(candidate > longest) {
                longest = candidate;
                side = 2;
            }

            dx = this.topLeftX - this.bottomRightX;
            dy = this.topLeftY - this.bottomRightY;
            candidate = dx * dx + dy * dy;
            if(candidate > longest) {
                longest = candidate;
                side = 3;
            }
        }

        int startX;
        int startY;
        int endX;
        int endY;
        int sideX;
        int sideY;
        int otherX;
        int otherY;
        // start and end are the chosen diagonal; side and other are the two points off it, and
        // each is tried as the right-angle corner.
        if(side == 0) {
            startX = this.leftX;
            startY = this.leftY;
            endX = this.rightX;
            endY = this.rightY;
            sideX = this.topX;
            sideY = this.topY;
            otherX = this.bottomX;
            otherY = this.bottomY;
        } else if(side == 1) {
            startX = this.topX;
            startY = this.topY;
            endX = this.bottomX;
            endY = this.bottomY;
            sideX = this.rightX;
            sideY = this.rightY;
            otherX = this.leftX;
            otherY = this.leftY;
        } else if(side == 2) {
            startX = this.topRightX;
            startY = this.topRightY;
            endX = this.bottomLeftX;
            endY = this.bottomLeftY;
            sideX = this.bottomRightX;
            sideY = this.bottomRightY;
            otherX = this.topLeftX;
            otherY = this.topLeftY;
        } else {
            startX = this.topLeftX;
            startY = this.topLeftY;
            endX = this.bottomRightX;
            endY = this.bottomRightY;
            sideX = this.topRightX;
            sideY = this.topRightY;
            otherX = this.bottomLeftX;
            otherY = this.bottomLeftY;
        }

        // A near-zero dot product means a right angle at the remaining corner.
        int otherToStartX = otherX - startX;
        int otherToEndX = otherX - endX;
        int otherToStartY = otherY - startY;
        int otherToEndY = otherY - endY;
        int dot = Math.abs(otherToStartX * otherToEndX + otherToStartY * otherToEndY);
        int found = 0;
        CyclicPolygon[] segments = new CyclicPolygon[2];
        // For a 100-pixel diagonal, longest = 10000, so the dot-product limit is 10000/25 = 400
        // for DataMatrix and 10000/9 = 1111 otherwise; DataMatrix demands a closer right angle.
        int box = readType == BarCodeReadType.dataMatrixMask?25:9;
        if(dot < longest / box) {
            double dist = Math.sqrt((double)(otherToStartX * otherToStartX + otherToStartY * otherToStartY));
            double dist2 = Math.sqrt((double)(otherToEndX * otherToEndX + otherToEndY * otherToEndY));
            double ratio = Math.max(dist, dist2) / Math.min(dist, dist2);
            // Legs of 50 and 100 give 2.0, which only DataMatrix accepts; legs of 60 and 100 give
            // about 1.67, which both reject because DataMatrix skips 1.3 to 1.7 and QR stops at
            // 1.5. Any other readType accepts nothing.
            if(readType == BarCodeReadType.dataMatrixMask && (ratio <= 1.3D || ratio >= 1.7D && ratio <= 4.8D) || readType == BarCodeReadType.qrMask && ratio <= 1.5D) {
                int[] xs = new int[4];
                int[] ys = new int[4];
                xs[0] = startX;
                ys[0] = startY;
                xs[2] = endX;
                ys[2] = endY;
                xs[3] = otherX;
                ys[3] = otherY;
                // The fourth corner mirrors other through the diagonal's midpoint: start (0,0),
                // end (10,10) and other (10,0) give (0,10), so the order start, fourth, end, other
                // walks the outline.
                xs[1] = xs[0] + xs[2] - xs[3];
                ys[1] = ys[0] + ys[2] - ys[3];
                if(ratio < 1.5D) {
                    this.flipped = true;
                }

                // found becomes 1, so a second acceptance below lands in slot 1.
                segments[found] = new CyclicPolygon(xs, ys, 4);
                ++found;
            }
        }

        int sideToStartX = sideX - startX;
        int sideToEndX = sideX - endX;
        int sideToStartY = sideY - startY;
        int sideToEndY = sideY - endY;
        // Same test with side as the right-angle corner; here side stays at index 1 and the
        // mirrored point fills index 3.
        int sideDot = Math.abs(sideToStartX * sideToEndX + sideToStartY * sideToEndY);
        if(sideDot < longest / box) {
            double dist = Math.sqrt((double)(sideToStartX * sideToStartX + sideToStartY * sideToStartY));
            double dist2 = Math.sqrt((double)(sideToEndX * sideToEndX + sideToEndY * sideToEndY));
            double ratio = Math.max(dist, dist2) / Math.min(dist, dist2);
            if(readType == BarCodeReadType.dataMatrixMask && (ratio <= 1.3D || ratio >= 1.7D && ratio <= 4.8D) || readType == BarCodeReadType.qrMask && ratio <= 1.5D) {
                int[] xs = new int[4];
                int[] ys = new int[4];
                xs[0] = startX;
                ys[0] = startY;
                xs[2] = endX;
                ys[2] = endY;
                xs[1] = sideX;
                ys[1] = sideY;
                xs[3] = xs[0] + xs[2] - xs[1];
                ys[3] = ys[0] + ys[2] - ys[1];
                if(ratio < 1.5D) {
                    this.flipped = true;
                }

                segments[found] = new CyclicPolygon(xs, ys, 4);
                // When matchesCyclic reports that the new polygon matches the first, slot 1 is
                // cleared, so detect adds no clone.
                if(segments[0].matchesCyclic(segments[1])) {
                    segments[1] = null;
                }
            }
        }

        return segments;
    }

    /**
     * With a callback the point goes only to recordHit and the bounds here stay untouched; without
     * one it updates the extremes and advances pointCount.
     */
    void addPoint(int x, int y) {
        if(this.callback != null) {
            this.callback.recordHit(x, y);
        } else {
            this.updateBounds(x, y, this.pointCount);
            ++this.pointCount;
        }

    }

    void init() {
        this.resetBounds();
    }

    CyclicPolygon getSegment() {
        return this.segment;
    }

    /**
     * Shorter over longer axis delta: (0,0) to (10,2) gives 0.2 and (0,0) to (10,10) gives 1.0.
     * Coincident points give Double.MAX_VALUE.
     */
    private double balanceRatio(int x1, int y1, int x2, int y2) {
        int absDx = Math.abs(x1 - x2);
        int absDy = Math.abs(y1 - y2);
        int min = Math.min(absDx, absDy);
        int max = Math.max(absDx, absDy);
        return max == 0?Double.MAX_VALUE:(double)min / (double)max;
    }

    /**
     * Index 0 seeds all eight extremes with this point; after that, each extreme moves only when a
     * point beats it. The axis tests are strict, so the earliest point wins ties, while the
     * diagonal tests use <= and >=, so the latest tied point wins: (0,10) then (10,0) both have
     * x+y = 10 and leave top-left at (10,0).
     */
    void updateBounds(int x, int y, int index) {
        if(index == 0) {
            this.topLeftX = x;
            this.bottomLeftX = x;
            this.bottomRightX = x;
            this.topRightX = x;
            this.rightX = x;
            this.leftX = x;
            this.bottomX = x;
            this.topX = x;
            this.topLeftY = y;
            this.bottomLeftY = y;
            this.bottomRightY = y;
            this.topRightY = y;
            this.rightY = y;
            this.leftY = y;
            this.bottomY = y;
            this.topY = y;
        }

        if(y < this.topY) {
            this.topY = y;
            this.topX = x;
        }

        if(y > this.bottomY) {
            this.bottomY = y;
            this.bottomX = x;
        }

        if(x < this.leftX) {
            this.leftX = x;
            this.leftY = y;
        }

        if(x > this.rightX) {
            this.rightX = x;
            this.rightY = y;
        }

        if(x + y <= this.topLeftX + this.topLeftY) {
            this.topLeftX = x;
            this.topLeftY = y;
        }

        if(x + y >= this.bottomRightX + this.bottomRightY) {
            this.bottomRightX = x;
            this.bottomRightY = y;
        }

        if(x - y <= this.bottomLeftX - this.bottomLeftY) {
            this.bottomLeftX = x;
            this.bottomLeftY = y;
        }

        if(x - y >= this.topRightX - this.topRightY) {
            this.topRightX = x;
            this.topRightY = y;
        }

    }

    /**
     * True when both coordinate differences are within tolerance, inclusive, which makes it a
     * square test rather than a circular one.
     */
    private boolean isNear(int x1, int y1, int x2, int y2, int tolerance) {
        return Math.abs(x1 - x2) <= tolerance && Math.abs(y1 - y2) <= tolerance;
    }
}
