/*
 * Represents one finder pattern run found on a scan line and merges runs from other lines into one
 * refined candidate. The constructor sums values from an IntegerList to get the run's start and
 * end offsets, its total and a module size of one seventh, then places a center along the source
 * line's main direction. mergeWith accepts a similar-sized candidate close enough, samples edges
 * around both centers in the image, and stores a refined center and match count while marking the
 * absorbed candidate invalid. getX and getY prefer the refined center and fall back to the raw
 * one.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.util.ArrayList;

class FinderCandidate {
    private ScanLineSource line;
    /**
     * Both sums are used as offsets along the source line: startSum covers the values before index
     * start, endSum continues through stop.
     */
    private int startSum;
    private int endSum;
    private boolean valid = false;
    /**
     * endSum minus startSum; the run length that the size checks and the 3/7 expectation in
     * mergeWith use.
     */
    private int moduleTotal;
    private Point center;
    private float moduleSize = 0;
    private boolean horizontal = false;

    /**
     * -1 marks not refined yet; mergeWith seeds and then averages these.
     */
    private float refinedX = -1;
    private float refinedY = -1;

    // raw values are used until a refined center exists
    private float rawY = -1;
    private float rawX = -1;

    /**
     * Candidates absorbed by mergeWith, in merge order.
     */
    private ArrayList merged;
    /**
     * -1 until setRank is called.
     */
    private int rank = -1;

    int getRank() {
      return rank;
    }
    
    void setRank(int num) {
      rank = num;
    }
    
    int getX() {
        // Rounds by adding 0.5 and truncating, e.g. 12.6 gives 13; with neither refined nor raw
        // values set, -1 gives (int)(-0.5), which is 0.
        return (int) ((refinedX < 0 ? rawX : refinedX) + 0.5f);
    }

    int getY() {
        return (int) ((refinedY < 0 ? rawY : refinedY) + 0.5f);
    }

    boolean isValid() {
        return valid;
    }

    void setValid(boolean valid) {
        this.valid = valid;
    }

        /// <summary>
        /// Initializes a new instance of the FinderCandidate class
        /// </summary>
        FinderCandidate(IntegerList line
                                , int start, int stop, ScanLineSource sourceLine)
        {
            merged = new ArrayList<FinderCandidate>();

            this.line = sourceLine;
            this.startSum = 0;

            // E.g. line values 4,2,2,6,2,2 with start 1 and stop 5 give startSum 4, endSum 18,
            // total 14 and module size 2.
            for (int i = 0; i < start; i++) {
                startSum += line.getBit(i);
            }
            this.endSum = startSum;
            for (int i = start; i <= stop; i++) {
                endSum += line.getBit(i);
            }

            this.moduleTotal = endSum - startSum;
            this.moduleSize = moduleTotal/7f;

            // Inclusive pixel extents; sx > sy places the center by stepping in x and
            // interpolating y, otherwise the reverse. In that branch sx is at least 2, so the x
            // difference estimateY divides by is nonzero.
            int sx = Math.abs(sourceLine.getEndPoint().x - sourceLine.getStartPoint().x) + 1;
            int sy = Math.abs(sourceLine.getEndPoint().y - sourceLine.getStartPoint().y) + 1;

            // Middle of the run measured from the line's end point; startSum 4 and endSum 18 put
            // the center 11 units along.
            float midPoint = (getEndSum() + getStartSum()) / 2f;
            int cx, cy;

            if (sx > sy) {
                horizontal = true;
                cx = (int)(sourceLine.getEndPoint().x + midPoint);
                cy = estimateY(sourceLine.getEndPoint().x, sourceLine.getEndPoint().y
                        , sourceLine.getStartPoint().x, sourceLine.getStartPoint().y, midPoint, true);
            } else {
                horizontal = false;
                cy = (int) (sourceLine.getEndPoint().y + midPoint);
                cx = estimateX(sourceLine.getEndPoint().x, sourceLine.getEndPoint().y
                        , sourceLine.getStartPoint().x, sourceLine.getStartPoint().y, midPoint, true);
            }

            this.center = new Point(cx, cy);
            this.valid = true;
        }

        // x on the line through both reference points, at the given offset along y
        private int estimateX(int refX1, int refY1, int refX2, int refY2, float sum, boolean round) {
            int newX;

            if (round) {
                // Linear interpolation: with reference points (10,5) and (20,15) and sum 4 the
                // term is 6 * 10 / 10 = 6, so x = 20 - 6 = 14, the point 4 units past refY1; round
                // adds 0.5 before truncating.
                newX = (int) (0.5 + (refX2 - (1.0*(refY2 - refY1 - sum) * (refX2 - refX1))/(refY2 - refY1)));
            } else {
                newX = (int) (refX2 - (1.0*(refY2 - refY1 - sum) * (refX2 - refX1))/(refY2 - refY1));
            }
            return newX;
        }

        // y on the line through both reference points, at the given offset along x
        private int estimateY(int refX1, int refY1, int refX2, int refY2, float sum, boolean round) {
            int newY;
            if (round) {
                // Equals refY1 + sum * (refY2 - refY1) / (refX2 - refX1) because refX1 cancels;
                // (10,5), (20,15) and sum 4 give 9.
                newY = (int) (0.5 + (1.0 * (refX1 + sum - refX1) * (refY2 - refY1))/(refX2 - refX1) + refY1);
            } else {
                newY = (int) ((1.0 * (refX1 + sum - refX1) * (refY2 - refY1))/(refX2 - refX1) + refY1);
            }
            return newY;
        }

        boolean isHorizontal() {
            return horizontal;
        }

        Point getCenter() {
            return center;
        }

        float getModuleSize() {
            return this.moduleSize;
        }

        void setModuleSize(float value) {
            this.moduleSize = value;
        }

        ScanLineSource getLine() {
            return this.line;
        }

        int getStartSum() {
            return startSum;
        }

        int getEndSum() {
            return endSum;
        }

        int getModuleTotal() {
            return moduleTotal;
        }

        int getMatchCount() {
            return matchCount;
        }
        
        // merges a nearby candidate of similar size and refines the center from edge samples
        boolean mergeWith(FinderCandidate item, ScanSource context) {
            // Both size checks use one fourteenth of the smaller module total; totals 28 and 30
            // give tol 2, and their difference of 2 still passes since the test is strictly
            // greater.
            float tol = Math.min(getModuleTotal(), item.getModuleTotal()) / 14f;

            if (Math.abs(getModuleTotal() - item.getModuleTotal()) > tol) {
                return false;
            }

            if (Math.abs(getModuleSize() - item.getModuleSize()) > tol) {
                return false;
            }

            // Squared distance with 1 added per axis, e.g. centers 3 apart in x and level in y
            // give 16 + 1 = 17.
            int diffy = Math.abs(item.getCenter().y - getCenter().y) + 1;
            int diffx = Math.abs(item.getCenter().x - getCenter().x) + 1;
            int dist = diffy * diffy + diffx * diffx;

            int maxDist = Math.max(getModuleTotal(), item.getModuleTotal());
            maxDist *= maxDist;

            // The limit is the square of the smaller module total; 28 gives 784, so a distance of
            // 17 merges.
            maxDist = Math.min(getModuleTotal(), item.getModuleTotal());
            maxDist *= maxDist;

            if (dist < maxDist) {

                // Rounded mean of both row numbers, passed to isDarkAt as the cut: pixels below it
                // count as dark.
                int mid = (int) ((getLine().getRowNumber() + item.getLine().getRowNumber()) / 2.0F + 0.5);

                int tlx;
                int tly;
                int brx;
                int bry;

                // Only horizontal candidates are refined, vertical ones return false; the center
                // with the smaller x becomes the first reference point.
                if (horizontal) {
                    if (getCenter().x <= item.getCenter().x) {
                        tlx = getCenter().x;
                        tly = getCenter().y;
                        brx = item.getCenter().x;
                        bry = item.getCenter().y;
                    } else {
                        brx = getCenter().x;
                        bry = getCenter().y;
                        tlx = item.getCenter().x;
                        tly = item.getCenter().y;
                    }
                    PointList4 vList = new PointList4();

                    // Three sevenths of the run total, e.g. 28 gives 12; only samples whose posY
                    // lies within tol of it are kept.
                    float expected = getModuleTotal() * 3/7f;

                    // Columns shift right from 0 below moduleSize, then left from 1, so offset 0
                    // is sampled once.
                    for (int x = 0; x < moduleSize; x++) {
                        Point2F t;

                        t = sampleEdge(context, tlx + x, tly, mid, brx + x, bry);

                        if (Math.abs(t.posY - expected) < tol) {
                            vList.add(t);
                        }
                    }

                    for (int x = 1; x < moduleSize; x++) {
                        Point2F t;

                        t = sampleEdge(context, tlx - x, tly, mid, brx - x, bry);

                        if (Math.abs(t.posY - expected) < tol) {
                            vList.add(t);
                        }
                    }

                    // With no usable sample neither candidate is changed.
                    if (vList.count() == 0) {
                        return false;
                    }

                    float avgY = 0;
                    float avgX = 0;
                    for (int i = 0; i < vList.count(); i++) {
                        avgY += vList.getPoint(i).posY;
                        avgX += vList.getPoint(i).posX;
                    }

                    avgY /= (float) vList.count();
                    // Inverts the 3/7 factor, e.g. avgY 12 gives 28; both candidates get the same
                    // count.
                    int matchCount = (int) (avgY * 7.0f/3.0f);

                    this.setMatchCount(matchCount);
                    item.setMatchCount(matchCount);

                    avgX /= (float) vList.count();

                    float refineY = (getCenter().x + item.getCenter().x) / 2.0F;
                    float refineX = avgX;

                    // The first merge seeds each refined value, so the averaging below keeps it;
                    // each later merge moves it halfway toward the new estimate.
                    if (this.refinedY == -1)
                        this.refinedY = refineY;
                    if (this.refinedX == -1)
                        this.refinedX = refineX;

                    this.refinedY = (this.refinedY + refineY)/2;
                    this.refinedX = (this.refinedX + refineX)/2;

                    merged.add(item);

                    // The absorbed candidate stays in merged but is flagged invalid; this one
                    // carries the refined center.
                    item.setValid(false);

                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        /// <summary>
        /// Sets the raw center used while no refined center exists
        /// </summary>
        /// <param name="y">Y coordinate</param>
        /// <param name="x">X coordinate</param>
        void setRawCenter(float y, float x) {
            this.rawY = y;
            this.rawX = x;
        }

      private int matchCount;

      void setMatchCount(int num) {
        this.matchCount = num;
      }

        private Point2F sampleEdge(ScanSource context, int tlx, int tly, int mid, int brx, int bry) {
            Point e1 = scanEdge(context, tlx, tly, mid, brx, bry, -1);
            Point e2 = scanEdge(context, tlx, tly, mid, brx, bry, 1);

            // Middle of the edges found going up and down, plus their inclusive span; edges at y
            // 10 and 14 give 12 and 5.
            float posY = (e1.y + e2.y) / 2f;
            int posX = Math.abs(e1.y - e2.y) + 1;

            return new Point2F(posY, posX);
        }

        // walks in the given direction until the dark/light state changes or the region ends
        private Point scanEdge(ScanSource context, int tlx, int tly, int mid, int brx, int bry, int direction) {
            // The start pixel's state is the reference; the walk stops at the first pixel whose
            // state differs.
            boolean darkGiven = isDarkAt(context, tlx, tly, mid);
            boolean dark = darkGiven;

            int x = tlx;
            int y = tly;

            while (dark == darkGiven) {
              y = y + direction;
                // When the reference points differ in x, x follows the line through them;
                // otherwise the walk is straight vertical.
                if (tlx != brx) {
                  x = estimateX(tlx, tly, brx, bry, y - tly, true);
                }

                // Leaving the image, or reaching row or column 0, ends the walk as if an edge were
                // found.
                if (x <= 0 || y <= 0 || x >= context.getContext().getWidth() || y >= context.getContext().getHeight()) {
                    dark = !darkGiven;
                    continue;
                }

                dark = isDarkAt(context, x, y, mid);

            }

            // Steps y back to the last pixel with the starting state; x keeps its last computed
            // value.
            return new Point(x, y - direction);
        }

        private boolean isDarkAt(ScanSource context, int x, int y, int mid) {
            return context.getPixel(x, y) < mid;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        int compareModuleSize(Object item) {
            if (item instanceof FinderCandidate) {
                // The difference is truncated toward zero, so sizes less than 1 apart compare
                // equal, e.g. 3.9 and 3.1 give 0; a non-candidate gives -1.
                return (int) (getModuleSize() - ((FinderCandidate)item).getModuleSize());
            }
            return -1;
        }

        /**
         * Returns the rounded getY, so no fraction survives.
         */
        float getFloatY() {
            return getY();
        }

        float getFloatX() {
            return getX();
        }
    }
