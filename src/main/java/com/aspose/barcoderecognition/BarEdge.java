package com.aspose.barcoderecognition;

/**
 * A guard edge found next to a scan line: a straight edge and the distance within which another
 * edge counts as the same one.
 */
class BarEdge
{
    private Line edge;
    private double tolerance;

    BarEdge(Line edge, double tolerance)
    {
        this.edge = edge;
        this.tolerance = tolerance;
    }

    /**
     * Takes in the other edge when both its ends lie within the tolerance of this edge's line;
     * this edge then spans the two outermost ends. Returns whether it was taken in.
     */
    boolean mergeWith(BarEdge other)
    {
        if (edge.distanceToPoint(other.edge.getStart()) > tolerance || edge.distanceToPoint(other.edge.getEnd()) > tolerance)
        {
            return false;
        }

        PointD[] ends = { edge.getStart(), edge.getEnd(), other.edge.getStart(), other.edge.getEnd() };
        PointD first = ends[0];
        PointD last = ends[1];
        for (int i = 0; i < ends.length; i++)
        {
            for (int j = i + 1; j < ends.length; j++)
            {
                if (ends[i].distanceTo(ends[j]) > first.distanceTo(last))
                {
                    first = ends[i];
                    last = ends[j];
                }
            }
        }

        edge = new Line(first.getX(), first.getY(), last.getX(), last.getY());
        return true;
    }

    /**
     * Sets the segment's ends to this edge's ends moved by (dx, dy).
     */
    void writeEndpoints(Line segment, int dx, int dy)
    {
        segment.setStartX(edge.getStartX() + dx);
        segment.setStartY(edge.getStartY() + dy);
        segment.setEndX(edge.getEndX() + dx);
        segment.setEndY(edge.getEndY() + dy);
    }
}
