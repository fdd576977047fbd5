/*
 * Cleans up the source's result list in three passes, each editing the shared list in place.
 * First, results with equal text, a shared read-type bit and aligned 0–3 edges collapse into the
 * one with the longer edge. Next, results with intersecting bounds are merged. Last, each
 * remaining result's edges are stretched outward across the image. Both removal passes set losing
 * entries to null during the pairwise scan and compact the list only afterwards, so indices stay
 * fixed while the loops run.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class ResultRefiner extends ReadStage {
    void process(ScanSource image) {
        removeDuplicateEdges(image);
        mergeDuplicates(image);
        refineLines(image);
    }

    private void refineLines(ScanSource ctx) {
        ResultList results = ctx.getResults();
        for (int i = 0; i < results.count(); i++) {
            RecognizedSymbol res = results.getElement(i);
            // Results with any bit of these masks keep their points; all others get their 0–3 and
            // 1–2 edges refined.
            if ((res.offset & BarCodeReadType.qrMask) > 0L || (res.offset & BarCodeReadType.dataMatrixMask) > 0L || (res.offset & BarCodeReadType.australiaPostMask) > 0L || (res.offset & BarCodeReadType.oneCodeMask) > 0L || (res.offset & BarCodeReadType.dataMatrixMask) > 0L || (res.offset & BarCodeReadType.dataMatrixMask) > 0L)
                continue;
            refineEdge(res, ctx);
        }
    }

    private void refineEdge(RecognizedSymbol res, ScanSource ctx) {
        // The resolved value acts as the cutoff: moveEndpoints counts a sample below it as inside.
        int cm = ctx.resolve(res.getBounds());
        moveEndpoints(cm, res.getPoints(), 0, 3, ctx);
        moveEndpoints(cm, res.getPoints(), 1, 2, ctx);
    }

    private void moveEndpoints(int line, PointList2 shape, int a, int b, ScanSource ctx) {
        Point p1 = shape.getPoint(a);
        Point p2 = shape.getPoint(b);
        IntegerList segment = new LinePointScanner(p1.x, p1.y, p2.x, p2.y, ctx, null, null).getRow(line);
        // A row with more than five entries leaves both points unchanged.
        if (segment.count() > 5)
            return;
        int dx = p2.x - p1.x;
        int dy = p2.y - p1.y;
        if (dx == 0 && dy == 0)
            return;
        float xStep = 0.0F;
        float yStep = 0.0F;
        // Unit step along the dominant axis, from p2 toward p1, so p1 moves outward; the other
        // axis follows the slope. dx = 10, dy = 5 gives xStep = -1, yStep = -0.5.
        if (Math.abs(dx) > Math.abs(dy)) {
            xStep = ((dx > 0) ? -1.0F : 1.0F);
            if (dy != 0)
                yStep = xStep * dy / dx;
        } else {
            yStep = ((dy > 0) ? -1.0F : 1.0F);
            if (dx != 0)
                xStep = dx * yStep / dy;
        }
        int startX = p1.x;
        int startY = p1.y;
        int i = 1;
        // Walks while samples stay below the cutoff, then backs off one step, so i is the last
        // inside step, or 0 when the first step is already outside.
        while (isInside(i, xStep, yStep, p1, ctx, line))
            i++;
        i--;
        // Adds 0.5 and truncates; p1 is overwritten only after the walk, which reads it.
        int px1 = (int)(startX + xStep * i + 0.5D);
        int py1 = (int)(startY + yStep * i + 0.5D);
        p1.x = px1;
        p1.y = py1;
        int endX = p2.x;
        int endY = p2.y;
        i = 1;
        // p2 walks the opposite way, away from p1, under the same stopping rule.
        float xStep2 = -xStep;
        float yStep2 = -yStep;
        while (isInside(i, xStep2, yStep2, p2, ctx, line))
            i++;
        i--;
        int px2 = (int)(endX + xStep2 * i + 0.5D);
        int py2 = (int)(endY + yStep2 * i + 0.5D);
        p2.x = px2;
        p2.y = py2;
        shape.setPoint(a, p1);
        shape.setPoint(b, p2);
    }

    private boolean isInside(int i, float xStep, float yStep, Point p, ScanSource ctx, int line) {
        return ctx.sample(p.x + xStep * i, p.y + yStep * i) < line;
    }

    private void mergeDuplicates(ScanSource image) {
        ResultList results = image.getResults();
        for (int i = 0; i < results.count(); i++) {
            for (int j = 0; j < results.count(); j++) {
                RecognizedSymbol c1 = results.getElement(i);
                RecognizedSymbol c2 = results.getElement(j);
                // Every ordered pair is tried, so each result is tested both as absorber and as
                // absorbed; removed entries and disjoint bounds are skipped.
                if (i == j || c1 == null || c2 == null || !c1.getBounds().intersects(c2.getBounds()))
                    continue;
                // On a merge, c1 is widened in place and kept at i, and j is cleared.
                if (shouldMerge(c1, c2, image)) {
                    results.set2(i, mergeCandidates(c1, c2, image));
                    results.set2(j, null);
                }
            }
        }
        // Survivors are copied out in order, then the shared list is cleared and refilled.
        ResultList deleteList = new ResultList();
        for (int k = 0; k < results.count(); k++) {
            if (results.getElement(k) != null)
                deleteList.add(results.getElement(k));
        }
        image.getResults().clear();
        image.getResults().addAllFrom(deleteList);
    }

    private boolean shouldMerge(RecognizedSymbol c1, RecognizedSymbol c2, ScanSource image) {
        // The first two tests need a shared read-type bit; the area test does not, so c1 absorbs
        // any intersecting result no larger than itself.
        if ((c1.offset & c2.offset) > 0L && c1.getText().equals(c2.getText()))
            return true;
        if ((c1.offset & c2.offset) > 0L && c1.getHitCount() > c2.getHitCount())
            return true;
        if (c1.getBounds().getWidth() * c1.getBounds().getHeight() >= c2.getBounds().getWidth() * c2.getBounds().getHeight())
            return true;
        return false;
    }

    private RecognizedSymbol mergeCandidates(RecognizedSymbol c1, RecognizedSymbol c2, ScanSource image) {
        // Whole points are taken from c2: points 0 and 1 keep the smaller y and points 3 and 2 the
        // larger, so c1 spans both vertically. If c1's point 0 has y 40 and c2's has y 30, c1
        // takes c2's point 0.
        if (c1.getPoints().getPoint(0).y > c2.getPoints().getPoint(0).y)
            c1.getPoints().setPoint(0, c2.getPoints().getPoint(0));
        if (c1.getPoints().getPoint(3).y < c2.getPoints().getPoint(3).y)
            c1.getPoints().setPoint(3, c2.getPoints().getPoint(3));
        if (c1.getPoints().getPoint(1).y > c2.getPoints().getPoint(1).y)
            c1.getPoints().setPoint(1, c2.getPoints().getPoint(1));
        if (c1.getPoints().getPoint(2).y < c2.getPoints().getPoint(2).y)
            c1.getPoints().setPoint(2, c2.getPoints().getPoint(2));
        return c1;
    }

    private void removeDuplicateEdges(ScanSource image) {
        ResultList results = image.getResults();
        int i;
        for (i = 0; i < results.count(); i++) {
            for (int j = 0; j < results.count(); j++) {
                RecognizedSymbol c1 = results.getElement(i);
                RecognizedSymbol c2 = results.getElement(j);
                // Duplicates need a shared read-type bit, equal text, and 0–3 edges judged aligned
                // by GeometryUtil.isLineAligned with argument 3.
                if (i == j || c1 == null || c2 == null || (c1.offset & c2.offset) <= 0L || !c1.getText().equals(c2.getText()) || !GeometryUtil.isLineAligned(image, c1.getPoints().getPoint(0), c1.getPoints().getPoint(3), c2.getPoints().getPoint(0), c2.getPoints().getPoint(3), 3))
                    continue;
                int len1 = PointTracer.squaredPointDistance(c1.getPoints().getPoint(0), c1.getPoints().getPoint(3));
                int len2 = PointTracer.squaredPointDistance(c2.getPoints().getPoint(0), c2.getPoints().getPoint(3));
                // The longer 0–3 edge wins and the other entry is cleared; on a tie j is cleared.
                // The winner gains a hit and its squared length as weight: squared lengths 100 and
                // 400 clear i and add 400 to j.
                if (len1 < len2) {
                    results.set2(i, null);
                    results.getElement(j).incrementHitCount();
                    results.getElement(j).addWeight(len2);
                    continue;
                }
                results.set2(j, null);
                results.getElement(i).incrementHitCount();
                results.getElement(i).addWeight(len1);
            }
        }
        // Same compaction as in mergeDuplicates.
        ResultList deleteList = new ResultList();
        for (i = 0; i < results.count(); i++) {
            if (results.getElement(i) != null)
                deleteList.add(results.getElement(i));
        }
        image.getResults().clear();
        image.getResults().addAllFrom(deleteList);
    }
}
