/*
 * Takes three candidate points, orders them so the point off the longest side comes second, and
 * checks that they form a right triangle with equal legs. The constructor runs in a fixed order:
 * ordering first, then module size from three line scans between the points, then dimension from
 * the leg lengths, then version from the dimension, and last the triangle test, because each step
 * reads fields set by the steps before it. findAlignment later uses the stored points, dimension
 * and module size to search image windows for an alignment center. setCorners stores a quad that
 * getCorners returns.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class FinderCandidate2 {
    private FinderCandidate topLeft;

    private FinderCandidate topRight;

    private FinderCandidate bottomLeft;

    private int moduleSize;

    private int dimension;

    /**
     * Stays -1 until the constructor sets it; findAlignment treats any value up to 1 as needing no
     * search.
     */
    private int version = -1;

    private ScanSource image;

    int getModuleSize() {
        return this.moduleSize;
    }

    FinderCandidate getTopRight() {
        return this.topRight;
    }

    FinderCandidate getBottomLeft() {
        return this.bottomLeft;
    }

    FinderCandidate getTopLeft() {
        return this.topLeft;
    }

    private boolean valid = false;

    boolean isValid() {
        return this.valid;
    }

    FinderCandidate2(DmList candidates, ScanSource image) {
        this.image = image;
        DmList ordered;
        // orderPoints rewrites the caller's list in place, so topRight receives the point not on
        // the longest side, and topLeft and bottomLeft are the two ends of that side.
        orderPoints(ordered=candidates);
        this.topLeft = ordered.itemAt(0);
        this.topRight = ordered.itemAt(1);
        this.bottomLeft = ordered.itemAt(2);
        this.moduleSize = estimateModuleSize();
        this.dimension = estimateDimension();
        // Subtraction binds before the shift, so this is (dimension - 17) >> 2: 25 gives 2, 21
        // gives 1, and the -1 sentinel gives -5.
        this.version = this.dimension - 17 >> 2;
        // The first two distances are the legs from topRight to the other points; the third is the
        // side between topLeft and bottomLeft.
        int d_bottomRightTopRight = squaredDistance(this.topRight, this.bottomLeft);
        int d_topRightTopLeft = squaredDistance(this.topRight, this.topLeft);
        int d_bottomLeftTopLeft = squaredDistance(this.bottomLeft, this.topLeft);
        double a = Math.sqrt(d_bottomRightTopRight);
        double b = Math.sqrt(d_topRightTopLeft);
        double c = Math.sqrt(d_bottomLeftTopLeft);
        // d is the length the third side would have if the angle at topRight were exactly right.
        double d = Math.sqrt(d_topRightTopLeft + d_bottomRightTopRight) ;
        // Valid only when the legs agree and the measured third side matches d, each within half a
        // module but never tighter than 1.5; a module size of 4 gives a tolerance of 2.
        double eps =(double)getModuleSize() / 2.0D ;
        if (eps < 1.5D) eps = 1.5D;
        if (Math.abs(a - b) < eps && Math.abs(c - d) < eps)
            this.valid = true;
    }

    private int estimateModuleSize() {
        // Scans run from topRight to bottomLeft, back from bottomLeft to topRight, and from
        // topRight to topLeft, and the first three values of each scan's row are summed.
        int a, b, c, d, e, f, g, h, i;
        // A finder point holds the image x in getY and the image y in getX.
        LineSegment scan1 = new LinePointScanner(getTopRight().getY(), getTopRight().getX(), getBottomLeft().getY(), getBottomLeft().getX(), this.image, null, null);
        IntegerList tmp1 = scan1.getRow(scan1.getRowNumber());
        a = tmp1.getBit(0);
        b = tmp1.getBit(1);
        c = tmp1.getBit(2);
        LineSegment scan2 = new LinePointScanner(getBottomLeft().getY(), getBottomLeft().getX(), getTopRight().getY(), getTopRight().getX(), this.image, null, null);
        IntegerList tmp2 = scan2.getRow(scan2.getRowNumber());
        d = tmp2.getBit(0);
        e = tmp2.getBit(1);
        f = tmp2.getBit(2);
        LineSegment scan3 = new LinePointScanner(getTopRight().getY(), getTopRight().getX(), getTopLeft().getY(), getTopLeft().getX(), this.image, null, null);
        IntegerList tmp3 = scan3.getRow(scan3.getRowNumber());
        g = tmp3.getBit(0);
        h = tmp3.getBit(1);
        i = tmp3.getBit(2);
        // The nine values are divided by 10.5 and rounded half up: a sum of 42 gives 4.0, plus
        // 0.5, truncated to 4.
        return (int)((float)(a + b + c + d + e + f + g + h + i) / 10.5F + 0.5D);
    }

    // Searches for the alignment pattern in growing windows around its expected position.
    Point2F findAlignment(ScanSource image) {
        // For dimension 25 this is 18, and r below becomes 1 - 3/18, about 0.833.
        int modulesBetweenCenters = this.dimension - 7;
        Point2F center = new Point2F(-1.0F, -1.0F);
        // Versions up to 1, including the negative ones from a rejected dimension, return (-1, -1)
        // without searching.
        if (this.version <= 1) return center;
        // Fourth corner of the parallelogram opposite topRight; ox and oy lie a fraction r of the
        // way from topRight toward it.
        float expRightX = this.bottomLeft.getX() - this.topRight.getX() + this.topLeft.getX();
        float expRightY = this.bottomLeft.getY() - this.topRight.getY() + this.topLeft.getY();
        float r = 1.0F - 3.0F / modulesBetweenCenters;
        int ox = (int)(this.topRight.getX() + r * (expRightX - this.topRight.getX()));
        int oy = (int)(this.topRight.getY() + r * (expRightY - this.topRight.getY()));
        // Tries windows of 4, 8 and then 16 modules. Only the (-2, -2) "window too narrow" result
        // keeps the search growing. ox and oy come from getX and getY, so oy is the image x.
        for (int rad = 4; rad <= 16; rad <<= 1) {
            center = searchAlignment(this.moduleSize, oy, ox, rad, image);
            if (center.posX != -2.0F && center.posY != -2.0F)
                return center;
        }
        return center;
    }

    private Point2F searchAlignment(float moduleSize, int ox, int oy, float radius, ScanSource image) {
        // Half-width is radius modules in pixels: radius 4 with module size 4 gives 16, so ox = 5
        // clamps to x0 = 0 and x1 = 21.
        int irad = (int)(radius * moduleSize);
        int x0 = Math.max(0, ox - irad);
        int x1 = Math.min(image.getContext().getWidth() - 1, ox + irad);
        // A window under three modules wide after clamping returns (-2, -2), the result that makes
        // findAlignment try a larger radius.
        if (x1 - x0 < moduleSize * 3.0F)
            return new Point2F(-2.0F, -2.0F);
        int y0 = Math.max(0, oy - irad);
        int y1 = Math.min(image.getContext().getHeight() - 1, oy + irad);
        PatternCenterFinder finder = new PatternCenterFinder(image, x0, y0, x1 - x0, y1 - y0, moduleSize);
        return finder.findCenter();
    }

    int getDimension() {
        return this.dimension;
    }

    private int estimateDimension() {
        // Each leg in modules, rounded half up; their integer average plus 7 is the dimension.
        int tmp1 = (int)(distance(this.topRight, this.bottomLeft) / this.moduleSize + 0.5D);
        int tmp2 = (int)(distance(this.topRight, this.topLeft) / this.moduleSize + 0.5D);
        int dimension = (tmp1 + tmp2 >> 1) + 7;
        // Snaps to the form 4k + 1: remainder 0 rounds up, 2 rounds down, 1 is kept and 3 becomes
        // -1. Legs of 18 and 19 modules give 18 + 7 = 25, already of that form.
        switch (dimension & 0x3) {
            case 0:
                dimension++;
                break;
            case 2:
                dimension--;
                break;
            case 3:
                dimension = -1;
                break;
        }
        return dimension;
    }

    // Puts the corner point (opposite the longest side) at index 1 and orients the other two.
    private static void orderPoints(DmList candidates) {
        if (candidates.count() > 3);
        // Needs at least three candidates; only the first three are read.
        int d1 = squaredDistance(candidates.itemAt(0), candidates.itemAt(1));
        int d2 = squaredDistance(candidates.itemAt(1), candidates.itemAt(2));
        int d3 = squaredDistance(candidates.itemAt(0), candidates.itemAt(2));
        FinderCandidate a, b, c;
        // a is the point not on the longest side; ties go to the earlier test, so d2 equal to d1
        // picks item 0.
        if (d2 >= d1 && d2 >= d3) {
            a = candidates.itemAt(0);
            b = candidates.itemAt(1);
            c = candidates.itemAt(2);
        } else {
            if (d3 >= d2 && d3 >= d1) {
                a = candidates.itemAt(1);
                b = candidates.itemAt(0);
                c = candidates.itemAt(2);
            } else {
                a = candidates.itemAt(2);
                b = candidates.itemAt(0);
                c = candidates.itemAt(1);
            }
        }
        // Swapping b and c when the cross product about a is positive puts every triple in the
        // same winding order.
        if (crossProduct(b, a, c) > 0.0F) {
            FinderCandidate tmp = b;
            b = c;
            c = tmp;
        }
        candidates.replaceAt(0, b);
        candidates.replaceAt(1, a);
        candidates.replaceAt(2, c);
    }

    static int squaredDistance(FinderCandidate a, FinderCandidate b) {
        int x = a.getX() - b.getX();
        int y = a.getY() - b.getY();
        return x * x + y * y;
    }

    static double distance(FinderCandidate a, FinderCandidate b) {
        return Math.sqrt(squaredDistance(a, b));
    }

    /**
     * Cross product of c - b and a - b with b as origin; its sign tells on which side of the line
     * from b to a the point c lies.
     */
    private static float crossProduct(FinderCandidate a, FinderCandidate b, FinderCandidate c) {
        float xA, yA;
        xA = b.getX();
        yA = b.getY();
        return (c.getX() - xA) * (a.getY() - yA) - (c.getY() - yA) * (a.getX() - xA);
    }

    private Point[] corners;

    /**
     * Coordinates are truncated toward zero; the array is created on the first call and reused
     * later.
     */
    void setCorners(Point2F p1, Point2F p2, Point2F p3, Point2F p4) {
        if (this.corners == null || this.corners.length != 4)
            this.corners = new Point[4];
        this.corners[0] = new Point((int)p1.posX, (int)p1.posY);
        this.corners[1] = new Point((int)p2.posX, (int)p2.posY);
        this.corners[2] = new Point((int)p3.posX, (int)p3.posY);
        this.corners[3] = new Point((int)p4.posX, (int)p4.posY);
    }

    /**
     * Null until setCorners runs; this returns the stored array itself.
     */
    Point[] getCorners() {
        return this.corners;
    }
}
