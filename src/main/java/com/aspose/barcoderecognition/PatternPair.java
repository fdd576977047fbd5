/*
 * Pairs two scan lines, keeps the center of the intersection of their bounding rectangles, and
 * offers geometric tests on the centers of such pairs. isIsolated checks whether other pairs lie
 * on both sides of the segment joining this pair to another one. orientation checks whether three
 * centers form a near right isosceles corner at this pair, and reports which way it turns. The
 * done flag is only set through markDone and read through isDone; nothing else in the class
 * consults it.
 */
package com.aspose.barcoderecognition;

import java.awt.Rectangle;
import java.util.ArrayList;

class PatternPair
{
    PatternPair(ScanLine first, ScanLine second)
    {
        // If the two bounds do not overlap, Rectangle.intersection gives a negative width or
        // height, so the center can fall outside both lines.
        Rectangle rect = first.getBounds().intersection(second.getBounds());
        center = new PointD(rect.x + rect.width / 2.0, rect.y + rect.height / 2.0);
        done = false;
        this.first = first;
        this.second = second;
    }

    boolean isDone()
    {
        return done;
    }

    PointD getCenter()
    {
        return center;
    }

    /**
     * With three or fewer pairs in list the result is always true. Otherwise two quadrilaterals
     * are built on the segment from this center to ppair's center, one on each side, each reaching
     * two thirds of the segment length perpendicular to it. The pair counts as not isolated once
     * other centers have been found in both. Example: centers (0,0) and (30,0) give deltaX -20 and
     * deltaY 0, so one polygon spans y from -20 to 0 and the other y from 0 to 20.
     */
    boolean isIsolated(PatternPair ppair, ArrayList list)
    {
        if (list.size() > 3)
        {
            double x = center.getCoordX();
            double y = center.getCoordY();
            double adjx = ppair.center.getCoordX();
            double adjy = ppair.center.getCoordY();

            double deltaX = 2 * (x - adjx) / 3.0;
            double deltaY = 2 * (y - adjy) / 3.0;

            int xCoordDown[] = new int[4];
            int yCoordDown[] = new int[4];
            xCoordDown[0] = (int)x;
            yCoordDown[0] = (int)y;
            xCoordDown[1] = (int)adjx;
            yCoordDown[1] = (int)adjy;
            xCoordDown[2] = (int)(adjx - deltaY);
            yCoordDown[2] = (int)(adjy + deltaX);
            xCoordDown[3] = (int)(x - deltaY);
            yCoordDown[3] = (int)(y + deltaX);
            CyclicPolygon downPoly = new CyclicPolygon(xCoordDown, yCoordDown, 4);

            int xCoordUp[] = new int[4];
            int yCoordUp[] = new int[4];
            xCoordUp[0] = (int)x;
            yCoordUp[0] = (int)y;
            xCoordUp[1] = (int)adjx;
            yCoordUp[1] = (int)adjy;
            xCoordUp[2] = (int)(adjx + deltaY);
            yCoordUp[2] = (int)(adjy - deltaX);
            xCoordUp[3] = (int)(x + deltaY);
            yCoordUp[3] = (int)(y - deltaX);
            CyclicPolygon upPoly = new CyclicPolygon(xCoordUp, yCoordUp, 4);

            boolean contained1 = false;
            boolean contained2 = false;

            for (int i = 0; i < list.size(); i++)
            {
                PatternPair pp = (PatternPair)list.get(i);
                // PatternPair does not override equals, so this skips the two pairs under test by
                // identity.
                if (pp.equals(this) || pp.equals(ppair)) continue;
                contained1 = contained1 || downPoly.containsPoint((int)pp.center.getCoordX(), (int)pp.center.getCoordY());
                contained2 = contained2 || upPoly.containsPoint((int)pp.center.getCoordX(), (int)pp.center.getCoordY());
                if (contained1 && contained2)
                    return false;
            }
        }
        return true;
    }

    /**
     * The tolerance is 2 * delta, where delta is a quarter of the two line widths summed. The two
     * other centers must be about equally far from this one, and about 1.4 times that distance
     * apart; otherwise the result is 0. The sign of a product of leg components then picks 1 or
     * -1. Example: widths 4 and 4 give tolerance 4; legs of 10 and 10 with the far ends 14 apart
     * pass, and d1 (10,0) with d2 (0,10) returns 1.
     */
    int orientation(PatternPair pair1, PatternPair pair2)
    {
        int delta = (first.getLineWidth() + second.getLineWidth()) / 4;
        double size = center.distanceTo(pair1.center);
        if (Math.abs(size - center.distanceTo(pair2.center)) < 2 * delta)
        {
            if (Math.abs(pair2.center.distanceTo(pair1.center) - 1.4 * size) < 2 * delta)
            {
                double delta1X = pair1.center.getCoordX() - center.getCoordX();
                double delta1Y = pair1.center.getCoordY() - center.getCoordY();
                double delta2X = pair2.center.getCoordX() - center.getCoordX();
                double delta2Y = pair2.center.getCoordY() - center.getCoordY();
                if (Math.abs(delta1X) > Math.abs(delta1Y))
                {
                    return (delta1X * delta2Y > 0) ? 1 : -1;
                }
                return (delta1Y * delta2X > 0) ? -1 : 1;
            }
        }
        return 0;
    }

    void markDone()
    {
        this.done = true;
    }

    ScanLine getFirst()
    {
        return first;
    }

    ScanLine getSecond()
    {
        return second;
    }
    private boolean done;
    private PointD center;
    private ScanLine first;
    private ScanLine second;
}
