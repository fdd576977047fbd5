/*
 * Read stage that runs the owner's decoders over the image in passes and then decodes between
 * pairs of fitted candidate lines. process builds the list of scan line indices, and before each
 * pass it keeps only the decoders that have found nothing yet and makes new iterators. scanPass
 * feeds every scan line to the decoders, keeps the candidates that fit a line, links compatible
 * horizontal and vertical candidates, and decodes each unconsumed pair. Pairs are decoded either
 * with decodeRegion or by sampling lines between the two candidates. isDone is checked throughout,
 * so cancellation or a large enough result count stops the work early.
 */
package com.aspose.barcoderecognition;

class ScanLineProcessor extends ReadStage
{
    /**
     * Source of the decoder list that process starts from.
     */
    DecoderRegistry owner;

    ScanLineProcessor(DecoderRegistry owner)
    {
        this.owner = owner;
    }

    void process(ScanSource image)
    {
        // Slot 0 holds a row iterator and slot 1 a column iterator, and each row of
        // orientationFlags belongs to the slot with the same index. Flag [k][0] asks for a forward
        // scan and [k][1] for a reversed one. A slot is filled under the same flag test that
        // scanPass uses to decide whether to read it.
        ScanLineIterator2[] iterators = new ScanLineIterator2[2];

        int[] orientations = new int[] { 0, 1 };

        boolean[][] orientationFlags = new boolean[][] { new boolean[] { image.isFlagA(), image.isFlagB() },
            new boolean[] { image.isFlagC(), image.isFlagD() } };

        // The entries are -1, the image height, then any values from getCounts, and each entry
        // gets one pass.
        IntegerList lines = buildScanLines(image);

        DecoderList decoders = owner.decoderTables;
        int totalFound = 0;

        for (int i = 0; i < lines.getLength(); i++)
        {
            // Decoders that have found something drop out here, so each pass only works on
            // decoders that have not found anything yet.
            decoders = copyUnresolved(image, decoders);

            if (decoders != null && decoders.count() > 0)
            {
                // The iterators cannot rewind, so each pass gets new ones.
                if (image.isFlagA() || image.isFlagB())
                    iterators[0] = new AdaptiveScanLineIterator(image);

                if (image.isFlagC() || image.isFlagD())
                    iterators[1] = new ColumnScanner(image);

                scanPass(image, decoders, iterators, orientations, lines.getBit(i), orientationFlags);
                totalFound += decoders.count();
            }

            if (isDone(image))
                break;
        }
    }

    private static boolean isDone(ScanSource image)
    {
        if (image.isCancelled())
            return true;
        // Work also stops once the result count reaches image.getWidth().
        if (image.getWidth() <= image.getResults().count())
            return true;

        return false;
    }

    /**
     * Keeps only decoders whose getFoundCount() is 0, in their original order.
     */
    private DecoderList copyUnresolved(ScanSource image, DecoderList decoders)
    {
        DecoderList newDecoders = new DecoderList();

        for (int i = 0; i < decoders.count(); i++)
            if (decoders.getDecoder(i).getFoundCount() == 0)
                newDecoders.addDecoder(decoders.getDecoder(i));

        return newDecoders;
    }

    /**
     * Always holds at least two entries; getCounts {5, 9} with height H gives -1, H, 5, 9.
     */
    private IntegerList buildScanLines(ScanSource image)
    {
        IntegerList lines = new IntegerList();

        lines.AddValue(-1);
        lines.AddValue(image.getHeight());

        if (image.getCounts() != null)
            lines.AddInts(image.getCounts());

        return lines;
    }

    private static void scanPass(ScanSource image, DecoderList decoders, ScanLineIterator2[] scanLineIterators,
                          int[] orientations, int scanLineIndex, boolean[][] orientationFlags)
    {
        // Each enabled slot takes all its lines first, then has its candidates filtered, before
        // the next slot starts.
        for (int k = 0; k < scanLineIterators.length && !isDone(image); k++)
        {
            if (orientationFlags[k][0] || orientationFlags[k][1])
            {
                ScanLineIterator2 scanLineIterator = scanLineIterators[k];

                while (scanLineIterator.hasNext() && !isDone(image))
                {
                    ScanLineSource next = scanLineIterator.getCurrent();
                    // With -1, each line uses its own row number; any other index is used for
                    // every line of the pass.
                    int row = scanLineIndex == -1 ? next.getRowNumber() : scanLineIndex;

                    ScanLine2 scanLine = ScanLine2.create(row, next.getRow(row), orientations[k], next.getEndPoint());

                    if (orientationFlags[k][0])
                        for (int i = 0; i < decoders.count(); i++)
                            decoders.getDecoder(i).scanRow(scanLine);

                    if (orientationFlags[k][1])
                    {
                        // The line is reversed in place, so when both flags are set the same
                        // ScanLine2 goes forward first and reversed second.
                        scanLine.reverse();
                        for (int i = 0; i < decoders.count(); i++)
                            decoders.getDecoder(i).scanRow(scanLine);
                    }
                }

                // Only candidates whose fitLine() succeeds are kept, with their neighbour links
                // cleared. Because this runs after each slot, candidates kept after slot 0 are
                // fitted again after slot 1.
                for (int i = 0; i < decoders.count() && !isDone(image); i++)
                {
                    AbstractScanner2 decoder = decoders.getDecoder(i);
                    CandidateList2 resultCandidates = new CandidateList2();
                    for (int scanIndex = 0; scanIndex < decoder.getHorizontalScans().getCount(); scanIndex++)
                    {
                        BarLine scan = (BarLine) decoder.getHorizontalScans().getCandidate(scanIndex);

                        if (scan.fitLine())
                        {
                            scan.clearNeighbors();
                            resultCandidates.addCandidate(scan);
                        }
                    }

                    decoder.getHorizontalScans().reset();
                    decoder.getHorizontalScans().addAllFrom(resultCandidates);
                    resultCandidates.reset();
                    for (int scanIndex = 0; scanIndex < decoder.getVerticalScans().getCount(); scanIndex++)
                    {
                        BarLine scan = (BarLine) decoder.getVerticalScans().getCandidate(scanIndex);

                        if (scan.fitLine())
                        {
                            scan.clearNeighbors();
                            resultCandidates.addCandidate(scan);
                        }
                    }

                    decoder.getVerticalScans().reset();
                    decoder.getVerticalScans().addAllFrom(resultCandidates);
                }
            }
        }

        // Every fitted and compatible horizontal and vertical pair is linked in both directions.
        for (int i = 0; i < decoders.count() && !isDone(image); i++)
        {
            AbstractScanner2 decoder = decoders.getDecoder(i);
            for (int scanIndex = 0; scanIndex < decoder.getHorizontalScans().getCount(); scanIndex++)
            {
                BarLine horizScan = (BarLine) decoder.getHorizontalScans().getCandidate(scanIndex);
                for (int scanIndex2 = 0; scanIndex2 < decoder.getVerticalScans().getCount(); scanIndex2++)
                {
                    BarLine scan = (BarLine) decoder.getVerticalScans().getCandidate(scanIndex2);

                    if (horizScan.isFitted() && scan.isFitted() && horizScan.isCompatible(scan))
                    {
                        horizScan.addNeighbor(scan);
                        scan.addNeighbor(horizScan);
                    }
                }
            }
        }

        // Each unconsumed horizontal and vertical pair is decoded, and any results go to the
        // decoder's collectResults along with the pair that produced them.
        for (int i = 0; i < decoders.count() && !isDone(image); i++)
        {
            AbstractScanner2 decoder = decoders.getDecoder(i);
            for (int scanIndex = 0; scanIndex < decoder.getHorizontalScans().getCount(); scanIndex++)
            {
                BarLine horizScan = (BarLine) decoder.getHorizontalScans().getCandidate(scanIndex);
                if (horizScan.isConsumed())
                    continue;

                for (int scanIndex2 = 0; scanIndex2 < decoder.getVerticalScans().getCount(); scanIndex2++)
                {
                    BarLine scan = (BarLine) decoder.getVerticalScans().getCandidate(scanIndex2);
                    if (scan.isConsumed())
                        continue;

                    if (isDone(image))
                        continue;

                    ResultCollection results = decodeSegment(decoder, horizScan, scan, image);
                    if (results != null)
                        decoder.collectResults(results, horizScan, scan, image);
                }
            }
        }
    }

    private static ResultCollection decodeSegment(AbstractScanner2 decoder, BarLine horizScan, BarLine otherScan,
                                           ScanSource image)
    {
        // Decoders with a row step of 16 are cast to RegionScanner, so such a decoder must be one;
        // this path gives at most one result.
        if (decoder.getRowStep() == 16)
        {
            CodeRecord r = ((RegionScanner) decoder).decodeRegion(horizScan, otherScan, image);

            if (r == null)
                return null;

            ResultCollection results = new ResultCollection();
            results.add(r);
            return results;
        }
        else
            return decodeByTrace(decoder, horizScan, otherScan, image);
    }

    /**
     * Samples lines between the two candidates and decodes each one. In orientations 0 and 2 the
     * candidate lines are x = slope * y + intercept; in other orientations they are y = slope * x
     * + intercept. The returned collection is null when no sample decodes.
     */
    private static ResultCollection decodeByTrace(AbstractScanner2 decoder, BarLine horizScan, BarLine otherScan,
                                           ScanSource image)
    {
        ResultCollection results = null;
        int imageW = image.getContext().getWidth();
        int imageH = image.getContext().getHeight();
        int orientation = horizScan.getOrientation();
        double sizeA = horizScan.getSize();
        double sizeB = otherScan.getSize();
        int startA;
        int endA;
        int startB;
        int endB;

        switch (orientation)
        {
            case 0:
            case 2:
                startA = (int) horizScan.getStart().posY;
                endA = (int) horizScan.getEnd().posY;
                startB = (int) otherScan.getStart().posY;
                endB = (int) otherScan.getEnd().posY;
                break;

            default:
                startA = (int) horizScan.getStart().posX;
                endA = (int) horizScan.getEnd().posX;
                startB = (int) otherScan.getStart().posX;
                endB = (int) otherScan.getEnd().posX;
                break;
        }

        // Both spans are made ascending, so start and end can be given in either order.
        int diffA = endA - startA;
        int diffB = endB - startB;

        if (diffA < 0)
        {
            int tmp = endA;
            endA = startA;
            startA = tmp;
            diffA = -diffA;
        }

        if (diffB < 0)
        {
            int tmp = endB;
            endB = startB;
            startB = tmp;
            diffB = -diffB;
        }

        // Points are taken at the same offset from each start, over the shorter span. Spans of 30
        // and 20 give 21 point pairs.
        int maxI = Math.min(diffA, diffB);
        int x = 0, y = 0, x2 = 0, y2 = 0;
        for (int i = 0; i <= maxI && !isDone(image); i++)
        {
            switch (orientation)
            {
                case 0:
                case 2:
                    y = startA + i;
                    x = (int) (horizScan.getSlope() * y + horizScan.getIntercept());
                    y2 = startB + i;
                    x2 = (int) (otherScan.getSlope() * y2 + otherScan.getIntercept());
                    break;

                default:
                    x = startA + i;
                    y = (int) (horizScan.getSlope() * x + horizScan.getIntercept());
                    x2 = startB + i;
                    y2 = (int) (otherScan.getSlope() * x2 + otherScan.getIntercept());
                    break;
            }

            // walk each end point outwards while it stays on light pixels
            switch (orientation)
            {
                case 0:
                    // Orientation 0 moves the first point toward +x and the second toward -x.
                    // Orientation 1 reverses this. Orientations 2 and 3 do the same along y, and
                    // any other orientation does not move the points. The threshold is each
                    // candidate's size.
                    if (sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                        while (++x < imageW && sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                            ;

                    if (sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                        while (--x2 >= 0 && sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                            ;
                    break;

                case 1:
                    if (sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                        while (--x >= 0 && sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                            ;

                    if (sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                        while (++x2 < imageW && sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                            ;
                    break;

                case 2:
                    if (sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                        while (++y < imageH && sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                            ;

                    if (sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                        while (--y2 >= 0 && sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                            ;
                    break;

                case 3:
                    if (sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                        while (--y >= 0 && sampleBit(x, y, (int) horizScan.getSize(), image) != 0)
                            ;

                    if (sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                        while (++y2 < imageH && sampleBit(x2, y2, (int) otherScan.getSize(), image) != 0)
                            ;
                    break;

                default:
                    break;
            }

            // sampleBit returns 1 outside the image, so only the bound check ends a walk at the
            // edge; a point that left the image skips this pair.
            if (x < 0 || y < 0 || x >= imageW || y >= imageH ||
                x2 < 0 || y2 < 0 || x2 >= imageW || y2 >= imageH)
                continue;

            LinePointScanner ss = new LinePointScanner(x, y, x2, y2, image, null, null);
            // The horizontal candidate's size goes in as the row argument, and
            // LinePointScanner.getRow uses it as the threshold for the sampled line.
            CodeRecord result = decoder.createResult(ss, (int) horizScan.getSize());

            if (result != null)
            {
                if (results == null)
                    results = new ResultCollection();

                results.add(result);
            }
        }
        return results;
    }

    /**
     * Returns 0 only for an in-image pixel below the threshold, and 1 for anything else, including
     * points outside the image.
     */
    static int sampleBit(int x, int y, int threshold, ScanSource image)
    {
        if (image.getContext().containsPoint(x, y))
            return image.getPixel(x, y) < threshold ? 0 : 1;
        else
            return 1;
    }
}
