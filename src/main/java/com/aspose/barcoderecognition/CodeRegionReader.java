/*
 * Reads QR-flagged symbols from a source when its read-type mask asks for them. collectRegions
 * runs a FinderPatternDetector over the source and turns each candidate into a RecognizedSymbol,
 * which it appends to the source's result list. process compares the size of that list before and
 * after, and runs SpecialTypeFilter on the same source only when nothing was added.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class CodeRegionReader
extends ReadStage {
    void process(ScanSource source) {
        if ((source.getReadTypes() & BarCodeReadType.qrMask) > 0L) {
            int numResultsBefore = source.getResults().count();
            collectRegions(source, source.getResults());
            // nothing found: fall back to the next reader
            if (source.getResults().count() == numResultsBefore) {
                new SpecialTypeFilter().process(source);
            }
        }
    }

    private void collectRegions(ScanSource source, ResultList results) {
        FinderPatternDetector p = new FinderPatternDetector();
        ArrayList regions = new ArrayList<>();
        p.detectFinders(source, results, source, new RegionPainter(regions), 128);
        if (p.getResults().size() > 0) {
            for (int i = 0; i < p.getResults().size(); ++i) {
                ScanCandidate r = (ScanCandidate)p.getResults().get(i);
                RecognizedSymbol newRes = new RecognizedSymbol(r.getText(), BarCodeReadType.qrMask);
                // The four points are the start and end pixels of the candidate's first line, then
                // those of its last line.
                newRes.getPoints().addPoint(r.getStartLine().getStartPixel());
                newRes.getPoints().addPoint(r.getStartLine().getEndPixel());
                newRes.getPoints().addPoint(r.getEndLine().getStartPixel());
                newRes.getPoints().addPoint(r.getEndLine().getEndPixel());
                results.add(newRes);
            }
        }
    }
}
