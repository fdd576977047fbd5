/*
 * Finds bar rows and reads a digit string from the relative sizes of their bars. scanRow slides an
 * eight-entry window along a ScanLine2 and, where a guard-like alternation starts or ends, hands
 * the position to the inherited scanHorizontal or scanVertical with a marker character and the
 * postnet mask. decodeRegion takes two BarLines, sweeps the area between them one row or column
 * per step and counts the pixels that pass isPixelBelow. It turns runs in that histogram into bar
 * peaks and decodes each five-bar group by which two bars are shortest. A record is built only if
 * the peak count, the group shapes and a modulo-10 checksum all pass.
 */
package com.aspose.barcoderecognition;

class PatternRowDecoder2 extends RegionScanner {
    /**
     * Marker characters: the leading one goes to scanHorizontal for a window start, the trailing
     * one to scanVertical for a window end.
     */
    private static char leadingMarker = 128;
    private static char trailingMarker = 129;

    static PatternRowDecoder2 create() {
        return new PatternRowDecoder2();
    }

    /**
     * The first branch needs the entry before the window above half of windowSum and the entry
     * after it below half. The second needs the entry before it below the whole sum, and either
     * the entry two past the window above half the sum of the nine entries from pos, or that entry
     * to be the line's last.
     */
    void scanRow(ScanLine2 line) {
        byte start = 0;
        byte span = 8;
        int windowSum = line.getBit(start);

        for(int offset = 1; offset < span; ++offset) {
            windowSum += line.getBit(start + offset);
        }

        int length = line.getLength();
        byte halfDivisor = 2;
        byte sumDivisor = 2;

        for(int pos = start; pos + span < length; ++pos) {
            if((pos == 1 || pos > 0 && line.getBit(pos - 1) > windowSum / halfDivisor) && line.getBit(pos + span) < windowSum / 2 && this.isGuardPattern(line, pos)) {
                this.scanHorizontal(line, pos, span, leadingMarker, BarCodeReadType.postnetMask);
            }

            if(pos > 0 && line.getBit(pos - 1) < windowSum && (pos + span + 1 == length - 1 || pos + span < length - 1 && line.getBit(pos + span + 1) > (windowSum + line.getBit(pos + span)) / sumDivisor) && this.isGuardPattern(line, pos)) {
                // Passes a nine-entry span, one entry past the window, to scanVertical.
                this.scanVertical(line, pos, span + 1, trailingMarker, BarCodeReadType.postnetMask);
            }

            if(pos + span < length) {
                // After this slide, windowSum covers pos+1 through pos+8, which is the next
                // iteration's window.
                windowSum = windowSum - line.getBit(pos) + line.getBit(pos + span);
            }
        }

    }

    /**
     * Splits the eight entries into four pairs. Accepts when each pair's second entry is at most a
     * quarter of the total and each pair sum lies strictly between a sixth and a half of it, using
     * integer division. For 10,2,10,2,10,2,10,2 the total is 48, each second entry of 2 is at most
     * 12 and each pair of 12 lies within (8, 24), so the result is true; a pair of 6 with the same
     * total would fail.
     */
    private boolean isGuardPattern(ScanLine2 line, int pos) {
        int pair1 = line.getBit(pos) + line.getBit(pos + 1);
        int pair2 = line.getBit(pos + 2) + line.getBit(pos + 3);
        int pair3 = line.getBit(pos + 4) + line.getBit(pos + 5);
        int pair4 = line.getBit(pos + 6) + line.getBit(pos + 7);
        int total = pair1 + pair2 + pair3 + pair4;
        return line.getBit(pos + 1) <= total / 4 && line.getBit(pos + 3) <= total / 4 && line.getBit(pos + 5) <= total / 4 && line.getBit(pos + 7) <= total / 4 && pair1 < total / 2 && pair1 > total / 6 && pair2 < total / 2 && pair2 > total / 6 && pair3 < total / 2 && pair3 > total / 6 && pair4 < total / 2 && pair4 > total / 6?true:false;
    }

    /**
     * Returns null on any failed check and leaves both lines untouched; on success it may rewrite
     * the lines' start and end coordinates before building the record.
     */
    CodeRecord decodeRegion(BarLine first, BarLine second, ScanSource source) {
        int firstSize = first.getSize();
        int secondSize = second.getSize();
        // The threshold passed to isPixelBelow. When the sizes differ it is recomputed at each
        // step, starting from firstSize and moving toward secondSize: with firstSize 10,
        // secondSize 4 and 6 steps, step 0 gives 4 + 6*6/6 = 10 and step 3 gives 4 + 6*3/6 = 7.
        int threshold = firstSize;
        boolean sameSize = firstSize == secondSize;
        BoundingBox bb1 = this.toBoundingBox(first);
        // Working copies, so the widening below changes only these boxes.
        BoundingBox bb1c = new BoundingBox(bb1.getLeft(), bb1.getTop(), bb1.getWidth(), bb1.getHeight());
        BoundingBox bb2 = this.toBoundingBox(second);
        BoundingBox bb2c = new BoundingBox(bb2.getLeft(), bb2.getTop(), bb2.getWidth(), bb2.getHeight());
        Object pending = null;
        BoundingBox.empty();
        BoundingBox.empty();
        int orientation = first.getOrientation();
        int[] counts;
        PointPairCounter[] ranges;
        int steps;
        int origin;
        int iptr;
        // Orientations 1 and 3: each box triples in width, growing leftward for 3 and rightward
        // otherwise, and the sweep moves one row per step, downward from bb1's top, or upward from
        // its bottom for 3.
        if(orientation != 0 && orientation != 2) {
            iptr = 2 * bb1c.getWidth();
            if(orientation == 3) {
                bb1c.setX(bb1c.getLeft() - iptr);
            }

            bb1c.setWidth(bb1c.getWidth() + iptr);
            iptr = 2 * bb2c.getWidth();
            if(orientation == 3) {
                bb2c.setX(bb2c.getLeft() - iptr);
            }

            bb2c.setWidth(bb2c.getWidth() + iptr);
            origin = bb1c.getTop();
            if(orientation == 3) {
                origin += bb1c.getHeight();
            }

            // The sweep runs from bb1's top to bb2's bottom plus 2. The arrays get one extra slot
            // that the loop never fills, so the last count is always 0.
            steps = Math.abs(bb2c.getTop() + bb2c.getHeight() - bb1c.getTop()) + 2;
            counts = new int[steps + 1];
            ranges = new PointPairCounter[steps + 1];

            for(int step = 0; step < steps; ++step) {
                if(!sameSize) {
                    threshold = secondSize + (firstSize - secondSize) * (steps - step) / steps;
                }

                // The scan range blends the two boxes: the factor (steps - step)/steps is 1 at
                // step 0, giving bb1's span, and shrinks toward bb2's span as step grows.
                int from = bb2c.getLeft() + (bb1c.getLeft() - bb2c.getLeft()) * (steps - step) / steps;
                int to = bb2c.getLeft() + bb2c.getWidth() + (bb1c.getLeft() + bb1c.getWidth() - bb2c.getLeft() - bb2c.getWidth()) * (steps - step) / steps;

                for(int px = from; px < to; ++px) {
                    int py = origin + (orientation == 3?-step:step);
                    // ranges[step] keeps the first and the latest hit in this row, and
                    // counts[step] counts the hits.
                    if(this.isPixelBelow(px, py, threshold, source)) {
                        if(counts[step] == 0) {
                            ranges[step] = new PointPairCounter(px, py, px, py);
                        }

                        ++counts[step];
                        ranges[step].setSecondX(px);
                        ranges[step].setSecondY(py);
                    }
                }

                // Extends the hit range outward along the row until isPixelBelow fails or the
                // image edge is reached, with x kept above 0 and below the width.
                if(counts[step] > 0) {
                    int firstX = ranges[step].getFirstX();
                    int firstY = ranges[step].getFirstY();
                    int secondX = ranges[step].getSecondX();
                    int secondY = ranges[step].getSecondY();

                    for(int px = firstX; px > 0 && this.isPixelBelow(px, firstY, threshold, source); --px) {
                        ranges[step].setFirstX(px);
                    }

                    for(int px = secondX; px < source.getContext().getWidth() && this.isPixelBelow(px, firstY, threshold, source); ++px) {
                        ranges[step].setSecondX(px);
                    }
                }
            }
        } else {
            iptr = 2 * bb1c.getHeight();
            if(orientation == 0) {
                bb1c.setY(bb1c.getTop() - iptr);
            }

            bb1c.setHeight(bb1c.getHeight() + iptr);
            iptr = 2 * bb2c.getHeight();
            if(orientation == 0) {
                bb2c.setY(bb2c.getTop() - iptr);
            }

            bb2c.setHeight(bb2c.getHeight() + iptr);
            origin = bb1c.getLeft();
            if(orientation == 2) {
                origin += bb1c.getWidth();
            }

            steps = Math.abs(bb2c.getLeft() + bb2c.getWidth() - bb1c.getLeft()) + 2;
            counts = new int[steps + 1];
            ranges = new PointPairCounter[steps + 1];

            for(int step = 0; step < steps; ++step) {
                if(!sameSize) {
                    threshold = secondSize + (firstSize - secondSize) * (steps - step) / steps;
                }

                int from = bb2c.getTop() + (bb1c.getTop() - bb2c.getTop()) * (steps - step) / steps;
                int to = bb2c.getTop() + bb2c.getHeight() + (bb1c.getTop() + bb1c.getHeight() - bb2c.getTop() - bb2c.getHeight()) * (steps - step) / steps;

                for(int py = from; py < to; ++py) {
                    int px = origin + (orientation == 0?step:-step);
                    if(this.isPixelBelow(px, py, threshold, source)) {
                        if(counts[step] == 0) {
                            ranges[step] = new PointPairCounter(px, py, px, py);
                        }

                        ++counts[step];
                        ranges[step].setSecondX(px);
                        ranges[step].setSecondY(py);
                    }
                }

                if(counts[step] > 0) {
                    int firstX = ranges[step].getFirstX();
                    int firstY = ranges[step].getFirstY();
                    int secondY = ranges[step].getSecondY();

                    // Same outward extension as above, along the column.
                    for(int py = firstY; py > 0 && this.isPixelBelow(firstX, py, threshold, source); --py) {
                        ranges[step].setFirstY(py);
                    }

                    for(int py = secondY; py < source.getContext().getHeight() && this.isPixelBelow(firstX, py, threshold, source); ++py) {
                        ranges[step].setSecondY(py);
                    }
                }
            }
        }

        int maxCount = counts[0];
        int maxIndex = 0;
        int total = counts[0];
        int length = counts.length;

        for(int index = 1; index < length; ++index) {
            if(counts[index] > maxCount) {
                maxIndex = index;
                maxCount = counts[index];
            }

            total += counts[index];
        }

        int average = total / length;
        // Rejects a sweep where one step dominates: with 100 entries summing to 500 the average is
        // 5, so any count above 100 fails.
        if(average * 20 < maxCount) {
            return null;
        } else {
            // Holds up to 73 peaks; the loop stops once the arrays are full.
            int peakLimit = 72;
            int[] peakPositions = new int[peakLimit + 1];
            int[] peakHeights = new int[peakLimit + 1];
            int peaks = 0;
            int runStart = -1;

            for(int index = 0; index < length - 1; ++index) {
                // A run is a stretch of counts at or above half the average. Integer halving makes
                // that cutoff 0 when the average is below 2, so every entry then qualifies.
                if((index == 0 || counts[index - 1] < average / 2) && counts[index] >= average / 2) {
                    runStart = index;
                }

                // A run ends just before a drop below the cutoff, or at the second-to-last entry.
                // Its tallest entry, the first one on ties, gives the peak's position and height.
                if(counts[index] >= average / 2 && counts[index + 1] < average / 2 || index == length - 2 && counts[index + 1] >= average / 2) {
                    int runEnd = index;
                    int peakHeight = counts[runStart];
                    int peakPosition = runStart;

                    for(int k = runStart; k <= runEnd; ++k) {
                        if(counts[k] > peakHeight) {
                            peakPosition = k;
                            peakHeight = counts[k];
                        }
                    }

                    peakPositions[peaks] = peakPosition;
                    peakHeights[peaks] = peakHeight;
                    ++peaks;
                    if(peaks >= peakPositions.length) {
                        break;
                    }
                }
            }

            // Only 62 or 72 peaks pass, since 2*62 - 1 = 123 and 2*72 - 1 = 143 are the only
            // values mapCode accepts.
            if(this.mapCode(peaks * 2 - 1) == -1) {
                return null;
            } else {
                StringBuffer digits = new StringBuffer();
                int checksum = 0;

                // Peak 0 is skipped and groups of five start at 1. With 62 peaks the groups start
                // at 1, 6, ..., 56, making 12 groups with peak 61 left over; with 72 peaks there
                // are 14 groups.
                for(int group = 1; group + 5 < peaks; group += 5) {
                    int lowest = 0;
                    int secondLowest = 0;
                    int minHeight = Integer.MAX_VALUE;

                    // Finds the lowest peak in the group, the first one on ties; the next loop
                    // finds the second lowest among the rest.
                    for(int bar = 0; bar < 5; ++bar) {
                        if(peakHeights[group + bar] < minHeight) {
                            lowest = bar;
                            minHeight = peakHeights[group + bar];
                        }
                    }

                    minHeight = Integer.MAX_VALUE;

                    for(int bar = 0; bar < 5; ++bar) {
                        if(bar != lowest && peakHeights[group + bar] < minHeight) {
                            secondLowest = bar;
                            minHeight = peakHeights[group + bar];
                        }
                    }

                    // Every other bar must be clearly taller: the second-lowest height must not
                    // exceed two thirds of any remaining bar. Heights 10 and 14 fail, since 10 >
                    // 28/3 = 9.
                    for(int bar = 0; bar < 5; ++bar) {
                        if(bar != lowest && bar != secondLowest && peakHeights[group + secondLowest] > 2 * peakHeights[group + bar] / 3) {
                            return null;
                        }
                    }

                    // Bar weights 7-4-2-1-0; a weight sum of 11 encodes the digit 0.
                    int firstWeight = 4 - lowest;
                    // Position 0 maps to weight 7, 1 to 4, 2 to 2, 3 to 1 and 4 to 0, so short
                    // bars at positions 2 and 3 give 3, and at 0 and 4 give 7.
                    switch(firstWeight) {
                        case 3:
                            firstWeight = 4;
                            break;
                        case 4:
                            firstWeight = 7;
                    }

                    int secondWeight = 4 - secondLowest;
                    switch(secondWeight) {
                        case 3:
                            secondWeight = 4;
                            break;
                        case 4:
                            secondWeight = 7;
                    }

                    int digit = firstWeight + secondWeight;
                    if(digit == 11) {
                        digit = 0;
                    }

                    // Every group, including the last, adds to checksum. The last group is not
                    // appended because group < peaks - 6 fails for it (56 with 62 peaks), so 62
                    // peaks yield 11 digits and 72 yield 13.
                    checksum += digit;
                    if(group < peaks - 6) {
                        digits.append((char)(48 + digit));
                    }
                }

                // The digit sum must be a multiple of 10.
                if(checksum % 10 != 0) {
                    return null;
                } else {
                    int heightSum = 0;

                    for(int k = 0; k < peaks; ++k) {
                        heightSum += peakHeights[k];
                    }

                    // The mean peak height decides whether a line's extent is too short; if so, it
                    // is replaced by the range recorded at the first or last peak's step.
                    int averageHeight = heightSum / peaks;
                    int firstPeak = peakPositions[0];
                    int lastPeak = peakPositions[peaks - 1];
                    if(orientation != 0 && orientation != 2) {
                        if(orientation == 1 || orientation == 3) {
                            int firstSpan = (int)Math.abs(first.getEnd().posX - first.getStart().posX);
                            int secondSpan = (int)Math.abs(second.getEnd().posX - second.getStart().posX);
                            if(firstSpan < averageHeight) {
                                first.getStart().posX = ranges[firstPeak].getFirstX();
                                first.getEnd().posX = ranges[firstPeak].getSecondX();
                            }

                            if(secondSpan < averageHeight) {
                                second.getStart().posX = ranges[lastPeak].getFirstX();
                                second.getEnd().posX = ranges[lastPeak].getSecondX();
                            }
                        }
                    } else {
                        int firstSpan = (int)Math.abs(first.getEnd().posY - first.getStart().posY);
                        int secondSpan = (int)Math.abs(second.getEnd().posY - second.getStart().posY);
                        if(firstSpan < averageHeight) {
                            first.getStart().posY = ranges[firstPeak].getFirstY();
                            first.getEnd().posY = ranges[firstPeak].getSecondY();
                        }

                        if(secondSpan < averageHeight) {
                            second.getStart().posY = ranges[lastPeak].getFirstY();
                            second.getEnd().posY = ranges[lastPeak].getSecondY();
                        }
                    }

                    // The record is tagged with planetMask and built from both lines before they
                    // are marked consumed.
                    CodeRecord record = new CodeRecord(digits.toString(), BarCodeReadType.planetMask);
                    record.initFromScans(first, second, false);
                    first.markConsumed();
                    second.markConsumed();
                    return record;
                }
            }
        }
    }

    /**
     * Maps 123 to 12 and 143 to 14, the five-bar group counts for 62 and 72 peaks; any other value
     * gives -1.
     */
    private int mapCode(int barCount) {
        if(barCount == 123) {
            return 12;
        } else {
            return barCount == 143?14:-1;
        }
    }
}
