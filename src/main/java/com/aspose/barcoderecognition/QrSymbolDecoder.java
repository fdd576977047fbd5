/*
 * Finds and decodes QR symbols in a scanned image. readBarCodes scans each line for runs in a
 * 1:1:3:1:1 ratio, confirms each hit along the perpendicular, merges duplicates and groups three
 * centers that form a right angle. For each group, sampleGrid reads a module grid through a
 * perspective transform, and decodeMatrix reads format and version bits, removes the mask, reads
 * codewords in zigzag order, splits them into blocks, corrects each with Reed-Solomon and passes
 * the data bytes to DataSegmentDecoder. The matrix, version and format fields are per-instance
 * caches, so setMatrix must run before the readers.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class QrSymbolDecoder
{
    /**
     * Adds one CharSource per decoded group to results and returns that same list; with too few
     * candidates or no groups the list comes back unchanged.
     */
    static ResultList readBarCodes(ScanLineIterator2 lineIterator, ScanSource scanSource, ResultList results)
    {
        DmList finderPatterns = new DmList();

        while (lineIterator.hasNext())
        {
            ScanLineSource currentRow = lineIterator.getCurrent();
            IntegerList imageRow = currentRow.getRow(currentRow.getRowNumber());
            findPatternsInLine(imageRow, 0, currentRow, finderPatterns, scanSource);
        }

        // Three finder centers are needed for one symbol, so with fewer all later work is skipped.
        if (finderPatterns.count() >= 3)
        {
            // Merged duplicates are flagged invalid rather than removed, so the next loop copies
            // only the survivors.
            removeDuplicates(finderPatterns, scanSource);

            DmList validPatterns = new DmList();
            for (int i = 0; i < finderPatterns.count(); i++)
            {
                FinderCandidate pattern = finderPatterns.itemAt(i);
                if (pattern.isValid())
                {
                    validPatterns.add(pattern);
                }
            }

            if (validPatterns.count() >= 3)
            {
                PatternList groups = groupPatterns(validPatterns, scanSource);
                if (groups.size() > 0)
                {
                    for (int i = 0; i < groups.size(); i++)
                    {
                        FinderCandidate2 group = groups.getPattern(i);
                        // A new instance for each group, because version and format info are
                        // cached in instance fields.
                        QrSymbolDecoder decoder = new QrSymbolDecoder();
                        StringBuffer resultData = decoder.decodeRegion(group, scanSource);
                        if (resultData != null)
                        {
                            CharSource result = new CharSource(resultData.toString(), BarCodeReadType.qrMask);
                            // Clears the points the CharSource started with, so only the corners
                            // stored by sampleGrid remain.
                            if (group.getCorners() != null)
                            {
                                result.getPoints().clear();
                                for (int j = 0; j < group.getCorners().length; j++)
                                {
                                    Point corner = group.getCorners()[j];
                                    result.getPoints().add(corner);
                                }
                            }

                            results.add(result);
                        }
                    }
                    return results;
                }
            }
        }

        return results;
    }

    private StringBuffer decodeRegion(FinderCandidate2 finder, ScanSource scanSource)
    {
        int modules = finder.getDimension();

        // A dimension below the smallest symbol (21 modules) yields no result without sampling.
        if (modules < 21)
        {
            return null;
        }
        else
        {
            BitMatrix matrix = sampleGrid(scanSource, finder, modules);
            if (matrix == null)
            {
                return null;
            }
            else
            {
                return decodeMatrix(matrix);
            }
        }
    }

    /**
     * Order matters: setMatrix first, then getVersion and getFormatInfo fill their caches,
     * readCodewords unmasks the matrix in place and reads the codewords, splitBlocks deinterleaves
     * them, and each block is corrected before its data bytes are joined. Returns null when the
     * format or the codewords cannot be read, or when any block fails correction.
     */
    StringBuffer decodeMatrix(BitMatrix matrix)
    {
        setMatrix(matrix);
        int version = getVersion();
        if (getFormatInfo() == null)
        {
            return null;
        }
        // The value getMask returns is passed to splitBlocks, where it indexes the block tables as
        // the error-correction level; readCodewords picks the mask pattern from getLevel instead.
        int format = getFormatInfo().getMask();
        byte[] rawData = readCodewords(version);
        if (rawData == null)
        {
            return null;
        }

        DataBlock[] blocks = splitBlocks(rawData, version, format);
        // Example: blocks with 15 and 16 data codewords give a 31-byte buffer; error-correction
        // bytes are not copied.
        int totalLength = 0;

        for (int i = 0; i < blocks.length; i++)
        {
            totalLength += blocks[i].dataLength;
        }

        byte[] corrected = new byte[totalLength];
        int offset = 0;

        for (int i = 0; i < blocks.length; i++)
        {
            DataBlock block = blocks[i];
            byte[] data = block.bytes;
            int blockSize = block.dataLength;
            // Only the first dataLength bytes of each corrected block go on, and a single failing
            // block drops the whole symbol.
            if (!correctBlock(data, blockSize))
            {
                return null;
            }

            for (int j = 0; j < blockSize; j++)
            {
                corrected[offset++] = data[j];
            }
        }

        DataSegmentDecoder segmentDecoder = new DataSegmentDecoder();
        segmentDecoder.setVersion(version);
        return segmentDecoder.Decode(new BitStream(corrected));
    }

    /**
     * Corrects the block in place; false when its errors are beyond correction.
     */
    private static boolean correctBlock(byte[] block, int dataLength)
    {
        // Java bytes are signed, so masking with 0xFF gives codewords 0..255 (byte -1 becomes
        // 255); the cast on copy-back restores the byte form.
        int[] codewords = new int[block.length];
        for (int i = 0; i < block.length; i++)
        {
            codewords[i] = block[i] & 0xFF;
        }

        // The trailing block.length - dataLength entries are the error-correction codewords; a
        // negative result returns before the copy-back, leaving the block unchanged.
        if (new ReedSolomonDecoder(BarCodeReadType.qrMask).decodeSingle(codewords, dataLength, block.length - dataLength) < 0)
        {
            return false;
        }

        for (int i = 0; i < block.length; i++)
        {
            block[i] = (byte) codewords[i];
        }
        return true;
    }

    /**
     * Maps module space to image space and reads one pixel at each module center, setting the bit
     * when the pixel is darker than the level from resolve. The reference points are the three
     * finder centers plus either the found alignment center or an estimate built from the finder
     * centers. Also stores the symbol's image corners on finder for readBarCodes.
     */
    private static BitMatrix sampleGrid(ScanSource scanSource, FinderCandidate2 finder, int modules)
    {
        Point2F alignmentPoint = finder.findAlignment(scanSource);
        // Finder centers sit 3.5 modules in from each edge; for 25 modules they lie at 3.5 and
        // 21.5.
        float modules2 = modules - 3.5F;
        float x34 = 0.0F;
        float y34 = 0.0F;
        float x35 = 0.0F;
        float y35 = 0.0F;
        // With no alignment found (a -1 coordinate), the fourth image point is bottomLeft -
        // topRight + topLeft, paired with module position (modules - 3.5, modules - 3.5).
        if (alignmentPoint.posX == -1.0F || alignmentPoint.posY == -1.0F)
        {
            x34 = finder.getBottomLeft().getFloatY() - finder.getTopRight().getFloatY() + finder.getTopLeft().getFloatY();
            y34 = finder.getBottomLeft().getFloatX() - finder.getTopRight().getFloatX() + finder.getTopLeft().getFloatX();
            x35 = modules2;
            y35 = modules2;
        }
        else
        {
            x34 = alignmentPoint.posX;
            y34 = alignmentPoint.posY;
            // The alignment center is taken three modules further in than the finder centers: for
            // 25 modules, 21.5 - 3 = 18.5.
            x35 = y35 = modules2 - 3.0F;
        }

        float x29 = 3.5F;
        float y29 = 3.5F;
        float x30 = modules2;
        float y30 = 3.5F;
        float x32 = 3.5F;
        float y32 = modules2;
        // Candidate Y goes into the image x slot and candidate X into y, for all three finder
        // centers and for the fallback estimate alike.
        float x33 = finder.getTopRight().getFloatY();
        float y33 = finder.getTopRight().getFloatX();
        float x37 = finder.getBottomLeft().getFloatY();
        float y37 = finder.getBottomLeft().getFloatX();
        float x36 = finder.getTopLeft().getFloatY();
        float y36 = finder.getTopLeft().getFloatX();
        // Pixels below this level count as dark modules.
        int grayLevel = scanSource.resolve(scanSource.getContext());
        // mapQuadToQuad receives the four module-space points first and the four finder or
        // alignment image points after them.
        PerspectiveTransform transformer = new PerspectiveTransform(PerspectiveTransform2.mapQuadToQuad(x29, y29, x30, y30, x35, y35, x32, y32, x33, y33, x37, y37, x34, y34, x36, y36));

        transformer.setSize(scanSource.getContext().getWidth(), scanSource.getContext().getHeight());

        // Image positions of module-space (0,0), (n,0), (n,n) and (0,n); readBarCodes copies them
        // into the result's points.
        finder.setCorners(transformer.transformPoint(0.0F, 0.0F), transformer.transformPoint((float) modules, 0.0F),
                transformer.transformPoint((float) modules, (float) modules),
                transformer.transformPoint(0.0F, (float) modules));
        BitMatrix bitMatrix = new BitMatrix(modules);
        // dim is twice modules and col steps by 2, so col >> 1 visits each module column exactly
        // once.
        int dim = modules << 1;

        for (int row = 0; row < modules; row++)
        {
            // Sampling at row + 0.5 and column + 0.5 reads module centers, away from the borders
            // between modules.
            float yCenter = row + 0.5F;

            for (int col = 0; col < dim; col += 2)
            {
                Point2F adjusted = transformer.transformPoint(((float) (col >> 1)) + 0.5F, yCenter);
                if (scanSource.getPixel((int) adjusted.posX, (int) adjusted.posY) < grayLevel)
                {
                    bitMatrix.setBit(row, col >> 1);
                }
            }
        }

        return bitMatrix;
    }

    /**
     * Compares each still-valid candidate with every later valid one; when mergeWith reports a
     * match, the later one is flagged invalid, so the earliest of a cluster survives. The cost is
     * quadratic in the candidate count.
     */
    private static void removeDuplicates(DmList finderPatterns, ScanSource scanSource)
    {
        for (int i = 0; i < finderPatterns.count(); i++)
        {
            FinderCandidate first = finderPatterns.itemAt(i);
            if (first.isValid())
            {
                for (int j = i + 1; j < finderPatterns.count(); j++)
                {
                    FinderCandidate second = finderPatterns.itemAt(j);
                    if (second.isValid() && first.mergeWith(second, scanSource))
                    {
                        second.setValid(false);
                    }
                }
            }
        }
    }

    /**
     * Gives one rank to three unranked candidates (rank -1) that form a right angle at candidate i
     * with two equal sides. Then builds one FinderCandidate2 per rank with at least three members
     * and keeps those reported valid.
     */
    private static PatternList groupPatterns(DmList patterns, ScanSource scanSource)
    {
        filterPatterns(patterns);
        int counter = 0;

        if (patterns.count() >= 3)
        {
            DmList allGroups = new DmList();

            // find three patterns forming an isosceles right angle at the first one
            for (int i = 0; i < patterns.count(); i++)
            {
                if (patterns.itemAt(i).getRank() == -1)
                {
                    for (int j = 0; j < patterns.count(); j++)
                    {
                        if (i != j && patterns.itemAt(j).getRank() == -1)
                        {
                            int sq1 = FinderCandidate2.squaredDistance(patterns.itemAt(i), patterns.itemAt(j));
                            double d1 = Math.sqrt(sq1);

                            for (int k = 0; k < patterns.count(); k++)
                            {
                                if (i != k && j != k && patterns.itemAt(k).getRank() == -1)
                                {
                                    int sq2 = FinderCandidate2.squaredDistance(patterns.itemAt(i), patterns.itemAt(k));
                                    double d2 = Math.sqrt(sq2);
                                    // Tolerance is half the module size of corner i, rounded to an
                                    // int: module size 4 gives 2, so d1 = 100 and d2 = 101 pass.
                                    int moduleSize = (int) (patterns.itemAt(i).getModuleSize() / 2 + 0.5);
                                    if (Math.abs(d1 - d2) < moduleSize)
                                    {
                                        double d3 = FinderCandidate2.distance(patterns.itemAt(j), patterns.itemAt(k));
                                        // Pythagoras: the third side must lie near sqrt(d1² +
                                        // d2²); continuing the example, sqrt(10000 + 10201) ≈
                                        // 142.1, so a d3 within 2 of that completes a group.
                                        if (Math.abs(d3 - Math.sqrt(sq1 + sq2)) < moduleSize)
                                        {
                                            patterns.itemAt(i).setRank(counter);
                                            patterns.itemAt(j).setRank(counter);
                                            patterns.itemAt(k).setRank(counter);
                                            counter++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        PatternList result = new PatternList();

        // Ranks run from 0 to counter - 1, and each one is collected by a full scan of the
        // candidates.
        for (int i = 0; i < counter; i++)
        {
            DmList group = new DmList();
            for (int j = 0; j < patterns.count(); j++)
            {
                if (patterns.itemAt(j).getRank() == i)
                {
                    group.add(patterns.itemAt(j));
                }
            }

            if (group.count() >= 3)
            {
                // Sorting comes before FinderCandidate2 is built, so the constructor receives the
                // ordered group.
                group.sortDescending();
                FinderCandidate2 candidate = new FinderCandidate2(group, scanSource);
                if (candidate.isValid())
                {
                    result.add(candidate);
                }
            }
        }

        return result;
    }

    /**
     * Flags a candidate whose module total and perpendicular match count differ by more than one
     * module size by setting its module size to Float.MAX_VALUE; the candidate stays in the list.
     */
    private static void filterPatterns(DmList patterns)
    {
        for (FinderCandidate pattern : (Iterable<FinderCandidate>) patterns)
        {
            if (Math.abs(pattern.getModuleTotal() - pattern.getMatchCount()) > pattern.getModuleSize())
            {
                pattern.setModuleSize(Float.MAX_VALUE);
            }
        }
    }

    /**
     * Tests each run index of one scan line for the finder ratio, then checks the same ratio along
     * the perpendicular through the candidate's center before keeping it. An accepted candidate
     * has its perpendicular coordinate replaced and its perpendicular width stored as its match
     * count.
     */
    private static void findPatternsInLine(IntegerList imageRow, int startIndex, ScanLineSource row, DmList patterns, ScanSource scanSource)
    {
        for (int i = startIndex; i < imageRow.count(); i++)
        {
            if ((i + 4) <= imageRow.count())
            {
                FinderCandidate candidate = matchFinderPattern(imageRow, i, 5, row);
                if (candidate != null)
                {
                    // Two segments run from the center to coordinate 0 and to the far edge (height
                    // or width) across the scan direction; for a horizontal candidate both keep x
                    // fixed.
                    LineSegment colSegment = new LineSegment(candidate.getCenter().x, candidate.getCenter().y, candidate.isHorizontal() ? candidate.getCenter().x : 0, candidate.isHorizontal() ? 0 : candidate.getCenter().y, scanSource, null, null);
                    LineSegment rowSegment = new LineSegment(candidate.getCenter().x, candidate.getCenter().y, candidate.isHorizontal() ? candidate.getCenter().x : scanSource.getContext().getWidth(), candidate.isHorizontal() ? scanSource.getContext().getHeight() : candidate.getCenter().y, scanSource, null, null);

                    IntegerList column = colSegment.getRow(colSegment.getRowNumber());
                    IntegerList rowImage = rowSegment.getRow(colSegment.getRowNumber());

                    if (column.size() >= 3 && rowImage.size() >= 3)
                    {
                        IntegerList runs = new IntegerList();
                        runs.AppendValue(column.getBit(2));
                        runs.AppendValue(column.getBit(1));
                        // Both index-0 runs start at the shared center pixel, so their sum minus 1
                        // is the whole middle run; runs 1 and 2 on each side flank it.
                        runs.AppendValue(column.getBit(0) + rowImage.getBit(0) - 1);
                        runs.AppendValue(rowImage.getBit(1));
                        runs.AppendValue(rowImage.getBit(2));

                        if (isFinderRatio(runs, 0, 5))
                        {
                            float yShift = 0.0F;
                            // Sums every column run after the first and adds half the merged
                            // middle run: column runs 6, 4, 4, 90 with a row run 0 of 7 give 98 +
                            // (6 + 7 - 1) / 2 = 104.
                            for (int j = 1; j < column.getLength(); j++)
                            {
                                yShift += column.getBit(j);
                            }

                            yShift += (column.getBit(0) + rowImage.getBit(0) - 1) / 2.0F;
                            if (candidate.isHorizontal())
                            {
                                candidate.setRawCenter(candidate.getCenter().x, yShift);
                            }
                            else
                            {
                                candidate.setRawCenter(yShift, candidate.getCenter().y);
                            }

                            // Total width of the five perpendicular runs with the shared center
                            // pixel counted once; filterPatterns later compares this value with
                            // the module total.
                            int matchCount = (column.getBit(2) + column.getBit(1) + column.getBit(0) + rowImage.getBit(0)) - 1;
                            matchCount += rowImage.getBit(1) + rowImage.getBit(2);
                            candidate.setMatchCount(matchCount);

                            patterns.add(candidate);
                            // Together with the loop's own increment, this skips the five runs
                            // just matched.
                            i += 4;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads five runs from startIndex. A unit is the sum of the four outer runs divided by 4, and
     * the tolerance is half a unit. The middle run must be within tolerance of three units, each
     * outer run within tolerance of one unit and of every other outer run. Returns a candidate
     * spanning the runs, or null.
     */
    private static FinderCandidate matchFinderPattern(IntegerList imageRow, int startIndex, int length, ScanLineSource row)
    {
        if ((startIndex + length) > imageRow.count())
        {
            return null;
        }

        int total = 0;
        int[] values = new int[length];

        for (int i = 0; i < length; i++)
        {
            values[i] = imageRow.getBit(startIndex + i);
            total += values[i];
        }

        // Runs 4, 4, 12, 4, 4: unit (28 - 12) / 4 = 4, tolerance 2, and every check passes.
        float unit = ((total - values[2]) / 4.0F);
        float maxDelta = unit / 2.0F;
        if (Math.abs(values[2] - (unit * 3.0F)) < maxDelta && Math.abs(values[0] - unit) < maxDelta && Math.abs(values[1] - unit) < maxDelta && Math.abs(values[3] - unit) < maxDelta && Math.abs(values[4] - unit) < maxDelta)
        {
            int temp = 0;
            int[] differences = new int[4];
            differences[temp++] = values[0];
            differences[temp++] = values[1];
            differences[temp++] = values[3];
            differences[temp++] = values[4];

            for (int i = 0; i < temp; i++)
            {
                for (int j = i; j < temp; j++)
                {
                    // Runs 4, 4, 12, 7, 4 pass the unit checks (unit 4.75, tolerance 2.375), but 7
                    // - 4 = 3 exceeds the tolerance here, so they are rejected.
                    if (Math.abs(differences[i] - differences[j]) > maxDelta)
                    {
                        return null;
                    }
                }
            }

            return new FinderCandidate(imageRow, startIndex, startIndex + length - 1, row);
        }

        return null;
    }

    /**
     * Runs the same ratio test as matchFinderPattern and returns only the verdict;
     * findPatternsInLine uses it on the five perpendicular runs it assembles.
     */
    private static boolean isFinderRatio(IntegerList imageRow, int startIndex, int length)
    {
        if ((startIndex + length) > imageRow.count())
        {
            return false;
        }

        int total = 0;
        int i;
        int[] values = new int[length];

        for (i = 0; i < length; i++)
        {
            values[i] = imageRow.getBit(startIndex + i);
            total += values[i];
        }

        float unit = ((total - values[2]) / 4.0F);
        float maxDelta = unit / 2.0F;
        if (Math.abs(values[2] - (unit * 3.0F)) < maxDelta && Math.abs(values[0] - unit) < maxDelta && Math.abs(values[1] - unit) < maxDelta && Math.abs(values[3] - unit) < maxDelta && Math.abs(values[4] - unit) < maxDelta)
        {
            int temp = 0;
            int[] differences = new int[4];
            differences[temp++] = values[0];
            differences[temp++] = values[1];
            differences[temp++] = values[3];
            differences[temp++] = values[4];

            for (i = 0; i < temp; i++)
            {
                for (int j = i; j < temp; j++)
                {
                    if (Math.abs(differences[i] - differences[j]) > maxDelta)
                    {
                        return false;
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Deinterleaves the codeword stream into blocks. group1Size is the number of error-correction
     * codewords per block; group-1 blocks take the floored data count and group-2 blocks the
     * rounded-up count. Data codewords arrive round-robin by position across all blocks, then the
     * extra data byte of each longer block, then the error-correction codewords round-robin.
     */
    private DataBlock[] splitBlocks(byte[] codewords, int version, int errorCorrectionLevel)
    {
        int totalCodewords = CodeTables.totalCodewords[version - 1];
        int group1Size = getBlockSize(version, errorCorrectionLevel);

        int group1Count = CodeTables.group1Blocks[version - 1][errorCorrectionLevel];
        int group2Count = CodeTables.group2Blocks[version - 1][errorCorrectionLevel];
        DataBlock[] blocks = new DataBlock[group1Count + group2Count];

        int offset = 0;
        for (int i = 0; i < group1Count; i++)
        {
            int dataLength = getBlockCount(version, errorCorrectionLevel, false);
            byte[] bytes = new byte[dataLength + group1Size];
            blocks[offset++] = new DataBlock(dataLength, bytes);
        }

        for (int i = 0; i < group2Count; i++)
        {
            int dataLength = getBlockCount(version, errorCorrectionLevel, true);
            byte[] bytes = new byte[dataLength + group1Size];
            blocks[offset++] = new DataBlock(dataLength, bytes);
        }

        int firstBlockSize = blocks[0].bytes.length;
        int k = blocks.length - 1;
        // Scanning from the end stops at the last block as long as block 0, so after k++ k is the
        // first longer block, or blocks.length when all lengths are equal.
        while (k >= 0 && blocks[k].bytes.length != firstBlockSize)
        {
            k--;
        }

        k++;
        // result is the shortest data length, which is also the index where longer blocks take
        // their extra byte.
        int result = firstBlockSize - group1Size;
        int codewordOffset = 0;

        // Example with data lengths 15 and 16 and 18 correction codewords each: the first 30
        // codewords alternate into bytes 0..14, the next one fills byte 15 of the second block,
        // and the last 36 alternate into bytes 15..32 of the first block and 16..33 of the second.
        for (int j = 0; j < result; j++)
        {
            for (int i = 0; i < offset; i++)
            {
                blocks[i].bytes[j] = codewords[codewordOffset++];
            }
        }

        for (int i = k; i < offset; i++)
        {
            blocks[i].bytes[result] = codewords[codewordOffset++];
        }

        int t = blocks[0].bytes.length;

        for (int j = result; j < t; j++)
        {
            for (int i = 0; i < offset; i++)
            {
                // Longer blocks shift by one place, so their correction bytes follow the extra
                // data byte.
                int iOffset = i < k ? j : j + 1;
                blocks[i].bytes[iOffset] = codewords[codewordOffset++];
            }
        }

        return blocks;
    }

    /**
     * One block: the first dataLength bytes are data codewords and the rest are error-correction
     * codewords.
     */
    private class DataBlock
    {
        int dataLength;
        byte[] bytes;

        DataBlock(int numDataCodewords, byte[] codewords)
        {
            dataLength = numDataCodewords;
            bytes = codewords;
        }
    }

    /**
     * matrix is the sampled symbol and readCodewords unmasks it in place; version (-1 until read)
     * and formatInfo hold decoded values for later calls.
     */
    private BitMatrix matrix;
    private int version = -1;
    private FormatInfo formatInfo;

    /**
     * <p>Sets the matrix that will be parsed.
     *
     * @param newMatrix A {@link BitMatrix} representing the image from which the QR Code needs extraction.
     */
    void setMatrix(BitMatrix newMatrix)
    {
        newMatrix.getSize();

        matrix = newMatrix;
    }


    /**
     * Returns the cached format info, or reads 15 bits around the top-left finder and, if those do
     * not decode, the copy split between the other two corners. A null result is not cached, so
     * the next call reads the bits again.
     */
    FormatInfo getFormatInfo()
    {
        if (formatInfo != null)
        {
            return formatInfo;
        }

        // Read the first copy of the information
        int formatInfoBits = 0;
        // Bits come from (8, 0..5), then (8, 7), (8, 8), (7, 8), then (5..0, 8): six plus three
        // plus six gives 15, with index 6 skipped on both lines.
        for (int i = 0; i < 6; i++)
        {
            formatInfoBits = readBit(8, i, formatInfoBits);
        }

        // Skip the timing bit (column 6)
        formatInfoBits = readBit(8, 7, formatInfoBits);
        formatInfoBits = readBit(8, 8, formatInfoBits);
        formatInfoBits = readBit(7, 8, formatInfoBits);

        for (int j = 5; j >= 0; j--)
        {
            formatInfoBits = readBit(j, 8, formatInfoBits);
        }

        formatInfo = FormatInfo.decodeFormat(formatInfoBits);
        if (formatInfo != null)
        {
            return formatInfo;
        }

        // Read the second copy from the bottom-left and top-right areas of the matrix
        int dimension = matrix.getSize();

        formatInfoBits = 0;
        int iMin = dimension - 7;

        // The second copy is 7 bits plus 8 bits, again 15 in total. The module above the 7 bits
        // is always dark and is not part of it.
        for (int i = dimension - 1; i >= iMin; i--)
        {
            formatInfoBits = readBit(i, 8, formatInfoBits);
        }

        for (int i = dimension - 8; i < dimension; i++)
        {
            formatInfoBits = readBit(8, i, formatInfoBits);
        }

        formatInfo = FormatInfo.decodeFormat(formatInfoBits);
        if (formatInfo != null)
        {
            return formatInfo;
        }

        return null;
    }


    /**
     * The side length gives the provisional version (dimension - 17) / 4, so 25 modules give 2;
     * that value returns at once without being cached. From version 7 on, the 18-bit block near
     * one corner is read, then its transposed copy if the first does not match, and -1 results
     * when neither matches.
     */
    int getVersion()
    {
        if (version != -1)
        {
            return version;
        }

        int dimension = matrix.getSize();
        int provisionalVersion = (dimension - 17) >> 2;

        // Versions up to 6 carry no version information block; use the size estimate
        if (provisionalVersion <= 6)
        {
            return provisionalVersion;
        }

        // Read the version information block
        int bits = 0;
        int jMin = dimension - 11;

        for (int i = 5; i >= 0; i--)
        {
            for (int j = dimension - 9; j >= jMin; j--)
            {
                bits = readBit(i, j, bits);
            }
        }

        // A failed lookup stores -1, so a later call reads the blocks again.
        version = lookupVersion(bits);
        if (version > 0 && version <= 40)
        {
            return version;
        }
        {
            // Read the transposed copy
            bits = 0;

            for (int i = 5; i >= 0; i--)
            {
                jMin = dimension - 11;
                for (int j = dimension - 9; j >= jMin; j--)
                {
                    bits = readBit(j, i, bits);
                }
            }
        }

        version = lookupVersion(bits);
        if (version > 0 && version <= 40)
        {
            return version;
        }

        return -1;
    }


    /**
     * Table index 0 stands for version 7. An exact match returns at once; otherwise the entry with
     * the fewest differing bits wins, the earliest one on ties.
     */
    private static int lookupVersion(int version)
    {
        int bestDifference = Integer.MAX_VALUE;
        int bestVersion = 0;

        // Find the closest version match

        for (int i = 0; i < CodeTables.versionInfoBits.length; i++)
        {
            int targetVersion = CodeTables.versionInfoBits[i];

            if (targetVersion == version)
            {
                return i + 7;
            }

            int bitsDifference = FormatInfo.hammingDistance(version, targetVersion);

            if (bitsDifference < bestDifference)
            {
                bestDifference = bitsDifference;
                bestVersion = i + 7;
            }
        }

        // Tolerate up to 3 bits of error.

        if (bestDifference <= 3)
        {
            return bestVersion;
        }
        else
        {
            return -1;
        }
    }

    // Shifts bits left and appends the matrix bit at (x, y).
    private int readBit(int x, int y, int bits)
    {
        return matrix.getBit(x, y) ? (bits << 1) | 0x1 : bits << 1;
    }

    /**
     * hint is used as the version when none can be read, and it must lie in 1..40. Unmasks the
     * matrix in place, then packs the bits of every module outside the function patterns, most
     * significant first, into totalCodewords bytes. getFormatInfo must already have succeeded, as
     * decodeMatrix checks; a second call on the same matrix would toggle the mask back.
     */
    byte[] readCodewords(int hint)
    {
        FormatInfo formatInfo = getFormatInfo();
        int version = getVersion();

        if (version == -1)
        {
            if (hint > 0 && hint < 41)
            {
                version = hint;
            }
            else
            {
                return null;
            }
        }

        int dimension = matrix.getSize();
        // Only levels 0..7 select a mask; any other value leaves the matrix as it was read.
        if (formatInfo.getLevel() < 8 && formatInfo.getLevel() >= 0)
        {
            applyMask(formatInfo.getLevel(), matrix, dimension);
        }

        BitMatrix functionPattern = buildFunctionMatrix(version);

        boolean direction = true;
        byte[] result = new byte[CodeTables.totalCodewords[version - 1]];
        int resultOffset = 0;
        int currentByte = 0;
        int bitsRead = 0;
        // Read columns in pairs, from right to left
        for (int j = dimension - 1; j > 0; j -= 2)
        {
            if (j == 6)
            {
                // Skip whole column with the timing pattern
                j--;
            }

            // Read alternatively from bottom to top and top to bottom
            for (int count = 0; count < dimension; count++)
            {
                // i counts up from the bottom row when direction is true and down from the top
                // otherwise; col 0 reads the right module of the pair before col 1 reads the left.
                int i = direction ? dimension - 1 - count : count;
                for (int col = 0; col < 2; col++)
                {
                    // Ignore bits covered by the function pattern
                    if (!functionPattern.getBit(i, j - col))
                    {
                        // Read a bit
                        bitsRead++;
                        currentByte <<= 1;
                        if (matrix.getBit(i, j - col))
                        {
                            currentByte |= 1;
                        }

                        // If we've made a whole byte, save it off
                        if (bitsRead == 8)
                        {
                            result[resultOffset++] = (byte) currentByte;
                            bitsRead = 0;
                            currentByte = 0;
                        }
                    }
                }
            }

            // Flipping direction after each column pair produces the alternating upward and
            // downward zigzag.
            direction = direction == false;
        }

        // Bits left over in an unfinished last byte are dropped.
        return result;
    }

    /**
     * Toggles every module where the selected formula holds, so toggling again with the same
     * pattern restores the matrix. Masks 1 and 2 depend on one loop index only, and a mask outside
     * 0..7 changes nothing.
     */
    private void applyMask(byte mask, BitMatrix matrix, int dimension)
    {
        switch (mask)
        {
            case 0:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if ((i + j) % 2 == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;

            case 1:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if ((j & 0x01) == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;

            case 2:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if (i % 3 == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;

            case 3:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if ((i + j) % 3 == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;

            case 4:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if ((j / 2 + i / 3) % 2 == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;

            case 5:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if (((i * j) & 0x01) == 0 && (i * j) % 3 == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;

            case 6:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if (((i * j) % 2 + (i * j) % 3) % 2 == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;

            case 7:
                for (int i = 0; i < dimension; i++)
                {
                    for (int j = 0; j < dimension; j++)
                    {
                        if (((i + j) % 2 + (i * j) % 3) % 2 == 0)
                        {
                            matrix.toggleBit(j, i);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sets a width by height rectangle; setBit receives y first, so xStart and width span its
     * second index.
     */
    static void fillRect(BitMatrix matrix, int xStart, int yStart, int width, int height)
    {
        int yEnd = yStart + height;
        int xEnd = xStart + width;
        for (int y = yStart; y < yEnd; y++)
        {
            for (int x = xStart; x < xEnd; x++)
            {
                matrix.setBit(y, x);
            }
        }
    }

    /**
     * Marks every module that carries no data so that readCodewords skips it: the finder areas
     * with separators, the alignment patterns, the timing lines and, from version 7, the two
     * version blocks. Version 1 gives a 21 by 21 matrix.
     */
    private BitMatrix buildFunctionMatrix(int version)
    {
        int dimension = 17 + 4 * version;

        BitMatrix matrix = new BitMatrix(dimension);

        // Top left finder pattern and separator square
        fillRect(matrix, 0, 0, 9, 9);
        // Top right finder pattern and separator
        fillRect(matrix, 0, dimension - 8, 9, 8);
        // Bottom left finder pattern and separator squares
        fillRect(matrix, dimension - 8, 0, 8, 9);

        // Alignment patterns

        IntegerList alignmentPatternCenters = getAlignmentPositions(version);
        int size = alignmentPatternCenters.size();

        for (int i = 0; i < size; i++)
        {
            // Each alignment pattern is a 5 by 5 square centered on a pair of listed positions, so
            // it starts 2 before the center on each axis.
            int top = alignmentPatternCenters.getBit(i) - 2;
            for (int j = 0; j < size; j++)
            {
                if ((i == 0 && (j == 0 || j == size - 1)) || (i == size - 1 && j == 0))
                {
                    // No alignment patterns near the three finder paterns
                    continue;
                }

                fillRect(matrix, top, alignmentPatternCenters.getBit(j) - 2, 5, 5);
            }
        }

        // Vertical timing pattern
        fillRect(matrix, 9, 6, dimension - 17, 1);
        // Horizontal timing pattern
        fillRect(matrix, 6, 9, 1, dimension - 17);

        if (version > 6)
        {
            // Version info, top right
            fillRect(matrix, 0, dimension - 11, 6, 3);
            // Version info, bottom left
            fillRect(matrix, dimension - 11, 0, 3, 6);
        }

        return matrix;
    }

    /**
     * Table rows are padded with negative entries, and copying stops at the first one.
     */
    private IntegerList getAlignmentPositions(int version)
    {
        int[] positions = CodeTables.alignmentPositions[version - 1];
        IntegerList result = new IntegerList();

        for (int i = 0; i < positions.length; i++)
        {
            if (positions[i] < 0)
            {
                break;
            }

            result.AppendValue(positions[i]);
        }

        return result;
    }


    /**
     * Error-correction codewords per block: the level's total divided evenly over the group-1 and
     * group-2 blocks.
     */
    int getBlockSize(int version, int level)
    {
        int group1Size = CodeTables.group1Blocks[version - 1][level];
        int group2Size = CodeTables.group2Blocks[version - 1][level];
        int blocksOfSize = group1Size + group2Size;

        return CodeTables.errorCorrectionCodewords[version - 1][level] / blocksOfSize;
    }

    /**
     * Data codewords per block, floored; round adds one when the data total does not divide
     * evenly, so 100 over 3 blocks gives 33, or 34 with round.
     */
    int getBlockCount(int version, int level, boolean round)
    {
        int group1Size = CodeTables.group1Blocks[version - 1][level];
        int group2Size = CodeTables.group2Blocks[version - 1][level];
        int blocksOfSize = group1Size + group2Size;

        int blockSize = (CodeTables.totalCodewords[version - 1] - CodeTables.errorCorrectionCodewords[version - 1][level]) / blocksOfSize;
        if (round && (CodeTables.totalCodewords[version - 1] - CodeTables.errorCorrectionCodewords[version - 1][level]) % blocksOfSize != 0)
        {
            blockSize++;
        }

        return blockSize;
    }
}
