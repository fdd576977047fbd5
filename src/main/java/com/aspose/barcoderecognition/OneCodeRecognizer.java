/*
 * Finds a long thin bar symbol and turns it into text. scanRow slides an eight-element window
 * along each scan row, and isGuardPattern accepts windows whose widths are nearly equal; matches
 * go to the inherited scanHorizontal or scanVertical. decodeRegion takes two boundary lines and
 * measures how far dark pixels reach on each side of a reference edge in every column (or row).
 * clusterRuns reduces the columns to one value per bar, and mergeClusters joins short runs when
 * there are too many. buildCodeString labels each bar F, T, A or D, and normalizeText tries four
 * reading directions through PostalBarDecoder. mergeClusters edits the cluster lists it is given
 * in place.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Holds no instance state; the only fields are the two static marker characters passed on to the
 * inherited scan methods.
 */
class OneCodeRecognizer extends RegionScanner
{
    /**
     * Passed as the marker argument when a window matches at its leading side (the scanHorizontal
     * call).
     */
    private static char startMarkerA = 128;
    /**
     * Passed as the marker argument when a window matches at its trailing side (the scanVertical
     * call).
     */
    private static char startMarkerB = 129;

    /**
     * Returns a new object on every call; nothing is cached or shared.
     */
    static OneCodeRecognizer newInstance() {
        return new OneCodeRecognizer();
    }

    /**
     * mean holds the sum, not the average, of the 8 widths line[eat..eat+7]. begin is 1, so
     * line.getBit(eat - 1) is always in range. The loop test eat + 8 < lineLength keeps the read at
     * eat + 8 and isGuardPattern's reads (pos..pos+7) in range.
     */
    void scanRow(ScanLine2 line)
    {
        int lineLength = line.getLength();
        int begin = 1;
        // Seeds the running sum with the widths at indices 1 through 8, the first window scanned.
        int mean = line.getBit(begin);
        int patchLength = 8;
        for (int i = 1; i < patchLength; i++) {
            mean += line.getBit(begin + i);
        }
        int eat = begin;
        while (eat + patchLength < lineLength) {
            // The leading-side test needs the element before the window to be wider than half the
            // sum, which is four average widths, except at the first window where no such check is
            // made. For eight widths of 3 (sum 24), the element before must exceed 12 and the
            // element after must be under 6.
            if (eat == begin || line.getBit(eat-1) > mean/2) {
                //try to match symbol A
                if (line.getBit(eat + patchLength)<mean / 4 && isGuardPattern(line, eat)){
                    scanHorizontal(line, eat, 8, startMarkerA, BarCodeReadType.oneCodeMask);
                }

            }
            //try to match symbol B
            if (line.getBit(eat - 1)<mean / 4 &&
                (eat + patchLength + 1 == lineLength-1 || (eat + patchLength + 1 < lineLength &&
                line.getBit(eat + patchLength + 1) > (mean + line.getBit(eat + patchLength)) / 2)) && isGuardPattern(line, eat)) {
                    // Reached when the element before the window is under a quarter of the sum.
                    // The element two past the window must then be the last element, or be wider
                    // than half of the sum plus the element just past the window. Only then is the
                    // window checked as a guard pattern.
                    scanVertical(line, eat, 9, startMarkerB, BarCodeReadType.oneCodeMask);
            }
            if (eat + patchLength < lineLength){
                // Slides the window one place: the width leaving at eat is subtracted and the
                // width entering at eat + 8 is added, so the sum stays that of line[eat..eat+7]
                // without being summed again.
                mean = mean - line.getBit(eat) + line.getBit(eat + patchLength);
                eat++;
            }
        }
    }

    /**
     * Accepts eight widths only when they are close to equal. Every adjacent pair, whether it
     * starts at an even or an odd offset, must lie strictly between 7/32 and 11/32 of the total.
     * No single width may exceed a fifth of the total. Example: eight widths of 3 give a total of
     * 24, bounds 5 and 8, and pairs of 6, so the window passes. Changing one width to 5 gives a
     * total of 26 and an upper bound of 26*11/32 = 8, so its pair 3+5 = 8 is not below 8 and the
     * window is rejected.
     */
    private static boolean isGuardPattern(ScanLine2 line, int pos) {
        int as1 = line.getBit(pos) + line.getBit(pos + 1);
        int as2 = line.getBit(pos + 2) + line.getBit(pos + 3);
        int as3 = line.getBit(pos + 4) + line.getBit(pos + 5);
        int as4 = line.getBit(pos + 6) + line.getBit(pos + 7);
        int mean = as1 + as2 + as3 + as4;

        //no single element of the guard pattern may exceed a fifth of the total
        for (int i = pos; i < pos + 8; i++) {
            if (line.getBit(i) > mean / 5)
                return false;
        }

        // The pairs starting at odd offsets straddle the pair boundaries used above, so uniformity
        // is also checked across each neighbouring bar and space.
        int bs1 = line.getBit(pos + 1) + line.getBit(pos + 2);
        int bs2 = line.getBit(pos + 3) + line.getBit(pos + 4);
        int bs3 = line.getBit(pos + 5) + line.getBit(pos + 6);
        // An ideal pair is exactly a quarter (8/32) of the total; integer division makes both
        // bounds round down.
        int a_top = mean * 7 / 32;
        int a_bott = mean * 11 / 32;

        if (as1 < a_bott && as1 > a_top &&
            as2 < a_bott && as2 > a_top &&
            as3 < a_bott && as3 > a_top &&
            as4 < a_bott && as4 > a_top &&
            bs1 < a_bott && bs1 > a_top &&
            bs2 < a_bott && bs2 > a_top &&
            bs3 < a_bott && bs3 > a_top){
            return true;
       }

       return false;
    }

    /**
     * Returns null unless the box spanned by the two lines is at least ten times longer along the
     * scan direction than across it. A null also follows if the columns do not resolve to exactly
     * 65 bar clusters, or if none of the four readings decodes to an accepted length. On success,
     * both lines are marked consumed and the four corners are stored in an order that matches the
     * reading that worked.
     */
    CodeRecord decodeRegion(BarLine line1, BarLine line2, ScanSource source){
        
        BoundingBox topBound = toBoundingBox(line1);
        BoundingBox bottomBound = toBoundingBox(line2);
        BoundingBox boundingBox = BoundingBox.union(topBound, bottomBound);

        int upper = 10;
        boolean isHorizontal = false;
        // The two line sizes serve as dark/light thresholds; when they differ, the threshold is
        // interpolated linearly across the box.
        int threshold = line1.getSize();
        int threshold2 = line2.getSize();
        int thresholdSame = threshold;
        if (threshold == threshold2)
            isHorizontal = true;
        
        int[][] selectedPixel;
        int[] pixelCount;
        int[] xValue;
        int[] yValue;
        int minPos, maxPos;

        if (line1.getOrientation() == 0 || line1.getOrientation() == 2) { //horizontal scan
            // Example: a box 12 high and 100 wide gives 120 > 100, so it is rejected as not
            // elongated enough.
            if (boundingBox.getHeight() * upper > boundingBox.getWidth())
                return null;
            
            // Scans two columns beyond the box width. Each array has one spare slot that stays
            // zero, so the last run is always closed by a zero.
            int length = boundingBox.getWidth() + 2;
            selectedPixel = new int[2][length + 1];
            pixelCount = new int[length + 1];
            xValue = new int[length + 1];
            yValue = new int[length + 1];

            // minPos and maxPos record the smallest and largest dark row reached over all columns
            // in this first pass; the second pass reads them but does not change them.
            minPos = boundingBox.getTop(); maxPos = boundingBox.getTop();

            for (int i = 0; i < length; i++){
                // interpolate the threshold between both lines
                if (!isHorizontal)
                    thresholdSame = threshold2 + (threshold - threshold2) * (length - i) / length;
                // Walks upward from the top edge while pixels are darker than the threshold.
                // selectedPixel[0] counts them and xValue keeps the last row reached; the test j >
                // 0 means row 0 is never read.
                for (int j = boundingBox.getTop(); j > 0 && source.getPixel(boundingBox.getLeft() + i, j) < thresholdSame; j--){
                    selectedPixel[0][i]++;
                    minPos = (minPos < j) ? minPos : j;
                    xValue[i] = j;
                }
                // Walks downward to the image height in the same way. A dark start row is counted
                // by both walks.
                for (int j = boundingBox.getTop(); j < source.getContext().getHeight() && source.getPixel(boundingBox.getLeft() + i, j) < thresholdSame; j++){
                    selectedPixel[1][i]++;
                    maxPos = (maxPos > j) ? maxPos : j;
                    yValue[i] = j;
                }
                pixelCount[i] = selectedPixel[0][i] + selectedPixel[1][i];
            }
            // Only columns with no dark pixel at the top edge are measured again, starting from
            // the midpoint of minPos and maxPos. Example: minPos 40 and maxPos 60 give median 50;
            // if row 50 is light but row 49 is dark, the walks start at 49.
            for (int i = 0; i < length; i++){
                int median = minPos + (maxPos - minPos) / 2;
                if (pixelCount[i] == 0){
                   // try to find a black pixel
                    if (source.getPixel(boundingBox.getLeft() + i, median) > thresholdSame){
                        if (source.getPixel(boundingBox.getLeft() + i, median - 1) > thresholdSame){
                            if (source.getPixel(boundingBox.getLeft() + i, median + 1) > thresholdSame)
                                median = -1;
                            else
                                median++;
                        }
                        else median--;
                    }
                    // A median of -1 means the midpoint and both of its neighbours were light, so
                    // the column keeps a count of zero. That zero separates runs later.
                    if (median <= 0)
                        continue;

                    if (!isHorizontal)
                        thresholdSame = threshold2 + (threshold - threshold2) * (length - i) / length;
                    
                    for (int j = median; j > 0 && source.getPixel(boundingBox.getLeft() + i, j) < thresholdSame; j--){
                        selectedPixel[0][i]++;
                        xValue[i] = j;
                    }
                    for (int j = median; j < source.getContext().getHeight() && source.getPixel(boundingBox.getLeft() + i, j) < thresholdSame; j++){
                        selectedPixel[1][i]++;
                        yValue[i] = j;
                    }
                    pixelCount[i] = selectedPixel[0][i] + selectedPixel[1][i];
                }
            }
        }
        else { //vertical scan
            // Mirror of the horizontal branch with the axes swapped. The box must be at least ten
            // times taller than it is wide, and minPos and maxPos track columns instead of rows.
            if (boundingBox.getWidth() * upper > boundingBox.getHeight())
                return null;
            
            int length = boundingBox.getHeight() + 2;
            selectedPixel = new int[2][length + 1];
            pixelCount = new int[length + 1];
            xValue = new int[length + 1];
            yValue = new int[length + 1];

            minPos = boundingBox.getLeft(); maxPos = boundingBox.getLeft();

            for (int i = 0; i < length; i++){
                // interpolate the threshold between both lines
                if (!isHorizontal)
                    thresholdSame = threshold2 + (threshold - threshold2) * (length - i) / length;
                
                // Walks left from the left edge while dark; xValue keeps the leftmost column
                // reached.
                for (int j = boundingBox.getLeft(); j > 0 && source.getPixel(j, boundingBox.getTop() + i) < thresholdSame; j--){
                    selectedPixel[0][i]++;
                    minPos = (minPos < j) ? minPos : j;
                    xValue[i] = j;
                }
                // Walks right to the image width; yValue keeps the rightmost column reached.
                for (int j = boundingBox.getLeft(); j < source.getContext().getWidth() && source.getPixel(j, boundingBox.getTop() + i) < thresholdSame; j++){
                    selectedPixel[1][i]++;
                    maxPos = (maxPos > j) ? maxPos : j;
                    yValue[i] = j;
                }
                pixelCount[i] = selectedPixel[0][i] + selectedPixel[1][i];
            }
            // Same midpoint retry as the horizontal branch, applied to rows whose count is still
            // zero.
            for (int i = 0; i < length; i++){
                int median = minPos + (maxPos - minPos) / 2;
                if (pixelCount[i] == 0){
                   // try to find a black pixel
                    if (source.getPixel(median, boundingBox.getTop() + i) > thresholdSame){
                        if (source.getPixel(median - 1, boundingBox.getTop() + i) > thresholdSame){
                            if (source.getPixel(median + 1, boundingBox.getTop() + i) > thresholdSame)
                                median = -1;
                            else
                                median++;
                        }
                        else median--;
                    }
                    if (median <= 0)
                        continue;

                    if (!isHorizontal)
                        thresholdSame = threshold2 + (threshold - threshold2) * (length - i) / length;
                    
                    for (int j = median; j > 0 && source.getPixel(j, boundingBox.getTop() + i) < thresholdSame; j--){
                        selectedPixel[0][i]++;
                        xValue[i] = j;
                    }
                    for (int j = median; j < source.getContext().getWidth() && source.getPixel(j, boundingBox.getTop() + i) < thresholdSame; j++){
                        selectedPixel[1][i]++;
                        yValue[i] = j;
                    }
                    pixelCount[i] = selectedPixel[0][i] + selectedPixel[1][i];
                }
            }
        }
        // Each maximal run of positive counts becomes one representative value. buildCodeString
        // indexes the other four lists by the same bar index as this one.
        IntList totalCluster = clusterRuns(pixelCount);

        IntList leftMinCluster = clusterRuns(selectedPixel[0]);
        IntList leftMaxCluster = clusterRuns(selectedPixel[1]);

        // xValue and yValue hold the outer rows (or columns) reached on each side, so these lists
        // describe where each bar ends, not how long it is.
        IntList rightMinCluster = clusterRuns(xValue);
        IntList rightMaxCluster = clusterRuns(yValue);

        // Runs here are split exactly as in totalCluster, so mergeClusters starts from the same
        // runs. It fuses short runs into neighbours and edits the four side lists in place.
        if (totalCluster.count() > 65){
            totalCluster = mergeClusters(pixelCount, leftMinCluster, leftMaxCluster, rightMinCluster, rightMaxCluster, 
                65);
        }
        if (totalCluster.count() != 65)
            return null;

        String originStr = buildCodeString(totalCluster, leftMinCluster, leftMaxCluster, rightMinCluster, rightMaxCluster);
        // buildCodeString writes one letter per cluster, so a non-null result is exactly 65
        // letters here; null means fewer than three height levels were found.
        if (originStr == null || originStr.length()< 65)
            return null;

        boolean matched = false;
        Point topLeft, topRight, bottomLeft, bottomRight;
        // Corners are built from the line endpoints along the bar axis and from minPos and maxPos
        // across it.
        topLeft = new Point(line1.getStartPoint().x, minPos);
        topRight = new Point(line1.getEndPoint().x, maxPos);
        bottomLeft = new Point(line2.getStartPoint().x, minPos);
        bottomRight = new Point(line2.getEndPoint().x, maxPos);

        // In this case minPos and maxPos are columns, so they become the x coordinates instead.
        if (line1.getOrientation() != 0 && line2.getOrientation() != 2){
            topLeft = new Point(minPos, line1.getStartPoint().y);
            topRight = new Point(maxPos, line1.getEndPoint().y);
            bottomLeft = new Point(minPos, line2.getStartPoint().y);
            bottomRight = new Point(maxPos, line2.getEndPoint().y);
        }
        CodeRecord rec;

        String subStr = originStr.substring(0, 65);
        // First reading: the letters in scan order.
        String aszStr = normalizeText(subStr, false);
        if (isValidLength(aszStr)) {
            matched = true;
            rec = new CodeRecord(aszStr, BarCodeReadType.oneCodeMask);
            rec.setFlipped(false);
            rec.getPoints().clearPoints();
            rec.getPoints().addPoint(topLeft);
            rec.getPoints().addPoint(bottomLeft);
            rec.getPoints().addPoint(bottomRight);
            rec.getPoints().addPoint(topRight);
            line1.markConsumed(); line2.markConsumed();
            return rec;
        }
        // Second reading: the letters reversed with A and D swapped, which is how the symbol reads
        // when turned end over end.
        aszStr = normalizeText(subStr, true);
        if (isValidLength(aszStr)) {
            matched = true;
            rec = new CodeRecord(aszStr, BarCodeReadType.oneCodeMask);
            rec.setFlipped(false);
            rec.getPoints().clearPoints();
            rec.getPoints().addPoint(topRight);
            rec.getPoints().addPoint(bottomRight);
            rec.getPoints().addPoint(bottomLeft);
            rec.getPoints().addPoint(topLeft);
            line1.markConsumed(); line2.markConsumed();
            return rec;
        }

        // Always true when reached, since each successful reading returns at once.
        if (matched == false) {
            StringBuffer sb = new StringBuffer();
            for (int i = subStr.length() - 1; i >= 0; i--) {
                sb.append(subStr.charAt(i));
            }
            String tmpS = sb.toString();
            // Third reading: plain reversed order without swapping A and D.
            aszStr = normalizeText(tmpS, false);
            if (isValidLength(aszStr)) {
                matched = true;
                rec = new CodeRecord(aszStr, BarCodeReadType.oneCodeMask);
                rec.setFlipped(false);
                rec.getPoints().clearPoints();
                rec.getPoints().addPoint(bottomLeft);
                rec.getPoints().addPoint(topLeft);
                rec.getPoints().addPoint(topRight);
                rec.getPoints().addPoint(bottomRight);
                line1.markConsumed(); line2.markConsumed();
                return rec;
            }
            // normalizeText reverses tmpS again, so this fourth reading is the original order with
            // A and D swapped.
            aszStr = normalizeText(tmpS, true);
            if (isValidLength(aszStr)) {
                matched = true;
                rec = new CodeRecord(aszStr, BarCodeReadType.oneCodeMask);
                rec.setFlipped(false);
                rec.getPoints().clearPoints();
                rec.getPoints().addPoint(bottomRight);
                rec.getPoints().addPoint(topRight);
                rec.getPoints().addPoint(topLeft);
                rec.getPoints().addPoint(bottomLeft);
                line1.markConsumed(); line2.markConsumed();
                return rec;
            }
        }
        // Reached only when none of the four readings decodes to an accepted length.
        return null;
    }

    /**
     * Accepts only decoded lengths of 20, 25, 29 or 31. An undecoded 65-letter bar string
     * therefore always fails, as does null.
     */
    private static boolean isValidLength(String aszStr) {
        if (aszStr != null && (aszStr.length() == 20 || aszStr.length() == 25 ||
            aszStr.length() == 29 || aszStr.length() == 31)) {
            return true;
        }

        return false;
    }

    /**
     * When reverseBar is set, the letters are reversed and each A and D are swapped; F, T and any
     * other letter are copied unchanged.
     */
    private static String normalizeText(String subStr, boolean reverseBar) {
        String str = subStr;
        if (reverseBar) {
            StringBuffer sb = new StringBuffer(str.length());
            for (int i = str.length() - 1; i >= 0; i--) {
                if (str.charAt(i) == 'D') {
                    sb.append('A');
                } else if (str.charAt(i) == 'A') {
                    sb.append('D');
                } else {
                    sb.append(str.charAt(i));
                }
            }
            str = sb.toString();
        }
        // Any exception from decodeBars is swallowed, and str keeps the bar letters; isValidLength
        // then rejects them by length.
        try {
            str = PostalBarDecoder.decodeBars(str);
        } catch (Exception ex) {
            // DONOTHING
        }
        return str;
    }

    /**
     * Reduces the bar values to three sorted levels, or returns null when fewer than three can be
     * formed. The spread is the truncated mean, over all values, of each value's average absolute
     * distance to every value. Distinct values are then sorted and grouped wherever the gap to the
     * previous value is under a third of that spread.
     */
    private static int[] selectClusterCenters(IntList xList) {

        ObjectTable xListMoveToMean = new ObjectTable();
        int total = 0;
        for (int i = 0; i < xList.count(); i++) {

            //compute each move to Mean
            int curMove = 0;
            // Tallies how often each distinct value occurs. Only the keys are read later, as the
            // distinct values to sort.
            if (xListMoveToMean.getByLong(xList.getInt(i)) == null) {
                xListMoveToMean.putIntPair(xList.getInt(i), 1);
            } else {
                int m = xListMoveToMean.getInt(xList.getInt(i));
                m++;
                xListMoveToMean.removeInt(xList.getInt(i));
                xListMoveToMean.putIntPair(xList.getInt(i), m);
            }
            for (int j = 0; j < xList.count(); j++) {
                curMove += Math.abs(xList.getInt(i) - xList.getInt(j));
            }

            //compute current world Mean

            total += (int)(1.0 * curMove / xList.count());

        }
        int currentWorldMean = (int)(1.0d * total / xList.count());


        // cluster values to its local mean
        int[] orderedValues = new int[xListMoveToMean.size()];
        xListMoveToMean.copyKeys(orderedValues, 0);
        ArrayUtil.sort(orderedValues);
        IntList localMeans = new IntList();
        int j = 0;
        while (j < orderedValues.length) {
            int num = orderedValues[j];
            int n = 1;
            j++;
            // Example: with a spread of 9 the limit is 3, so 4, 5, 10, 11 and 20 group as {4,5},
            // {10,11} and {20}.
            while (j < orderedValues.length && orderedValues[j - 1] + currentWorldMean / 3 > orderedValues[j]) {
                num += orderedValues[j];
                n++;
                j++;
            }
            // Rounds half up. {4,5} gives 4.5 + 0.5 = 5 and {10,11} gives 11.
            localMeans.addInt((int)(num * 1.0 / n + 0.5));
        }
  
        // we could estimate the cluster elements by analyzing the distances of means
        // the less is the distance of two mean,the higher probability the two are clusters
        IntList selectedMeans = new IntList();
        // With more than three groups, the endpoints of the gaps equal to the two largest gaps are
        // kept. The last slot of curDis stays zero and is never tested. Example: means 5, 11, 20
        // and 22 give gaps 6, 9 and 2. The gap of 6 adds 5 and 11, and the gap of 9 adds 11 and
        // 20. Selection then holds four values and stops; dropping the repeated 11 leaves 5, 11
        // and 20.
        if (localMeans.count() > 3) {
            int[] orderedMeans = new int[localMeans.count()];
            int[] curDis = new int[localMeans.count()];
            int[] orderedDis = new int[localMeans.count()];
            localMeans.copyIntoAt(orderedMeans, 0);
            ArrayUtil.sort(orderedMeans);
            for (int i = 0; i < orderedMeans.length - 1; i++) {
                curDis[i] = Math.abs(orderedMeans[i] - orderedMeans[i + 1]);
                orderedDis[i] = curDis[i];
            }
            ArrayUtil.sort(orderedDis);
            for (int i = 0; i < curDis.length - 1; i++) {
                if (curDis[i] == orderedDis[orderedDis.length - 1] || curDis[i] == orderedDis[orderedDis.length - 2]) {
                    int m = i;
                    int n = i + 1;
                    selectedMeans.addInt(orderedMeans[m]);
                    selectedMeans.addInt(orderedMeans[n]);
                }
                if (selectedMeans.count() >= 3) {
                    break;
                }
            }
            //remove the repetition in selected Means
            localMeans.reset();
            for (int i = 0; i < selectedMeans.count(); i++) {
                int n = selectedMeans.getInt(i);
                if (localMeans.containsValue(n) == true) {
                    continue;
                }
                else{
                    localMeans.addInt(n);
                }
            }
            //special judge for (localMeans.Count()==4) ,for cluster of separate DA and FT 
            if (localMeans.count() != 3) {
                int[] clustersCandidates = new int[4];
                localMeans.copyInto(clustersCandidates);
                ArrayUtil.sort(clustersCandidates);
                int[] MeansStep = new int[3];
                MeansStep[0] = Math.abs(clustersCandidates[0] - clustersCandidates[1]);
                MeansStep[1] = Math.abs(clustersCandidates[1] - clustersCandidates[2]);
                MeansStep[2] = Math.abs(clustersCandidates[2] - clustersCandidates[3]);
                ArrayUtil.sort(MeansStep);
                localMeans.reset();
                if (MeansStep[0] == Math.abs(clustersCandidates[0] - clustersCandidates[1])) {
                    localMeans.addInt(clustersCandidates[2]);
                    localMeans.addInt(clustersCandidates[3]);
                    localMeans.addInt((int)(1.0 * (clustersCandidates[1] + clustersCandidates[0]) / 2.0d + 0.5));

                }
                if (MeansStep[0] == Math.abs(clustersCandidates[1] - clustersCandidates[2])) {

                    localMeans.addInt(clustersCandidates[0]);
                    localMeans.addInt(clustersCandidates[3]);
                    localMeans.addInt((int)(1.0 * (clustersCandidates[1] + clustersCandidates[2]) / 2.0d + 0.5));

                }
                if (MeansStep[0] == Math.abs(clustersCandidates[2] - clustersCandidates[3])) {

                    localMeans.addInt(clustersCandidates[0]);
                    localMeans.addInt(clustersCandidates[1]);
                    localMeans.addInt((int)(1.0 * (clustersCandidates[2] + clustersCandidates[3]) / 2.0d + 0.5));

                }
            }
        }

        // The three levels are returned in ascending order: candi[0] is the lowest level and
        // candi[2] the highest.
        if (localMeans.count() < 3) 
            return null;
        int[] candi = new int[3];
        localMeans.copyInto(candi);
        ArrayUtil.sort(candi);
        return candi;
    }
    
    /**
     * Labels each cluster F when it is within half the lowest level of the highest level, T when
     * it is within that of the lowest level, and X otherwise. Each X is then resolved to A or D.
     * Example: levels 6, 12 and 18 give a tolerance of 3, so 17 becomes F, 7 becomes T and 12
     * becomes X.
     */
    static String buildCodeString(IntList totalCluster, IntList minLeftCluster, IntList maxLeftCluster, 
        IntList minRightCluster, IntList maxRightCluster) {
        int[] clustersCandidates = selectClusterCenters(totalCluster);
        if (clustersCandidates == null)
            return null;

        StringBuffer sb = new StringBuffer();
        int tol = clustersCandidates[0] / 2;
        for (int i = 0; i < totalCluster.count(); i++) {
            if (Math.abs(clustersCandidates[2] - totalCluster.getInt(i)) < tol){ 
                sb.append("F");
            } else if (Math.abs(clustersCandidates[0] - totalCluster.getInt(i)) < tol) { 
                sb.append("T");
            } else {
                sb.append("X");
            }
        }

        String temp_string = sb.toString();
        StringBuffer tstring = new StringBuffer();
        for (int i = 0; i < temp_string.length(); i++) {
            if (temp_string.charAt(i) == 'X') {
                //find nearest F
                int tag1 = -1, tag2 = -1;
                int tag1_sign = -1, tag2_sign = -1;
                for (int tag1_ = i - 1; tag1_ >= 0; tag1_--) {
                    if (temp_string.charAt(tag1_) == 'F') {
                        tag1 = tag1_;
                        tag1_sign = tag1_;
                        break;
                    }
                }
                for (int tag2_ = i + 1; tag2_ < temp_string.length(); tag2_++) {
                    if (temp_string.charAt(tag2_) == 'F') {
                        tag2 = tag2_;
                        tag2_sign = tag2_;
                        break;
                    }
                }

                // With no F anywhere, the upward and downward counts alone decide.
                if (tag1_sign == -1 && tag2_sign == -1) {
                    if (minLeftCluster.getInt(i) > maxLeftCluster.getInt(i)) 
                        tstring.append("A"); //up
                    else 
                        tstring.append("D");  //down
                } else {
                    // When only one side has an F, the second-nearest F on the other side is used,
                    // so both reference bars lie on the same side.
                    if (tag1_sign == -1) {
                        tag1 = findNearestMark(temp_string, tag2, false);
                    }
                    if (tag2_sign == -1) {
                        tag2 = findNearestMark(temp_string, tag1, true);
                    }
                    // Each offset is twice the distance from the mean of the two F bars' ends.
                    // Example: F tops at 40 and 42 with X top 50 give |100 - 82| = 18. Equal
                    // bottoms give 0, so the bar becomes D.
                    int off_min = Math.abs(minRightCluster.getInt(i) * 2 - minRightCluster.getInt(tag1) - minRightCluster.getInt(tag2));
                    int off_max = Math.abs(maxRightCluster.getInt(i) * 2 - maxRightCluster.getInt(tag1) - maxRightCluster.getInt(tag2));
                    if (off_min > off_max) {
                        tstring.append('D');
                    }
                    else tstring.append('A');
                }

            } else
                tstring.append(temp_string.charAt(i));
        }
        return tstring.toString();
    }

    /**
     * With dir true it searches before tag, otherwise after it, and returns the first F found or
     * -1.
     */
    private static int findNearestMark(String temp_string, int tag, boolean dir) 
    {
        if (dir) {
            for (int i = tag - 1; i >= 0; i--){
                if (temp_string.charAt(i) == 'F'){
                    return i;
                }
            }
        } else {
            for (int i = tag + 1; i < temp_string.length(); i++){
                if (temp_string.charAt(i) == 'F'){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Zeros separate runs, and each run contributes its centroid. Example: [0,3,4,4,0,0,7] gives
     * runs [3,4,4] and [7], and the result is [4,7]. After the inner loop stops on a zero, the
     * outer increment moves past that zero.
     */
    static IntList clusterRuns(int[] counters)
    {
        IntList runList = new IntList();
        IntList ClusterList = new IntList();

        for (int i = 0; i < counters.length; i++){
            for (; i < counters.length&&counters[i] > 0; i++){
                runList.addInt(counters[i]);
            }
            if (runList.count() > 0){
                int center = centroid(runList);
                ClusterList.addInt(center);
                runList.reset();
            }
        }
        return ClusterList;
    }
    /**
     * Reorders values in place by total absolute distance to all the others, with the most central
     * first, and averages the leading part with rounding.
     */
    private static int centroid(IntList values) {
        int[] differentSum = new int[values.count()];
        for (int i = 0; i < values.count(); i++) {
            for (int j = 0; j < values.count(); j++) {
                differentSum[i] += Math.abs(values.getInt(i) - values.getInt(j));
            }
        }
        for (int i = 0; i < values.count(); i++) {
            for (int j = i; j < values.count(); j++) {
                if (differentSum[i] > differentSum[j]) {
                    int mark = differentSum[i];
                    differentSum[i] = differentSum[j];
                    differentSum[j] = mark;
                    mark = values.getInt(i);
                    values.setValue(i, values.getInt(j));
                    values.setValue(j, mark);
                }
            }
        }

        // number is floor(60% of the count), and at least one value is always averaged. Example:
        // [3,4,4] has distances 2, 1 and 1, so number = 1 and the result is 4. Five values average
        // the three most central.
        int number = (int)(values.count() * 0.6);
        int count = 1;
        int sum = values.getInt(0);  
        for (int i = 1; i < number; i++, count++)
            sum += values.getInt(i);

        return (int)(sum * 1.0 / count + 0.5);
    }

    /**
     * Same central-60% average as centroid, but on an int array, which it reorders in place.
     */
    private static int averageCluster(int[] values)
    {
        int[] differentSum = new int[values.length];
        for (int i = 0; i < values.length; i++)
        {
            for (int j = 0; j < values.length; j++)
            {
                differentSum[i] += Math.abs(values[i] - values[j]);
            }
        }
        for (int i = 0; i < values.length; i++)
        {
            for (int j = i; j < values.length; j++)
            {
                if (differentSum[i] > differentSum[j])
                {
                    int mark = differentSum[i];
                    differentSum[i] = differentSum[j];
                    differentSum[j] = mark;
                    mark = values[i];
                    values[i] = values[j];
                    values[j] = mark;
                }
            }
        }

        // average the 60% of values closest to the others
        int number = (int)(values.length * 0.6); 
        int count = 1;
        int sum = values[0];
        for (int i = 1; i < number; i++, count++)
            sum += values[i];

        return (int)(sum * 1.0 / count + 0.5);

    }


    // merges runs that are shorter than the average run length into a neighbouring run
    static IntList mergeClusters(int[] pixelCount, IntList minLeftCluster, IntList maxLeftCluster, 
        IntList minRightCluster, IntList maxRightCluster,int PostalCodeCandiLength)
    {
        // Splits pixelCount into runs of positive counts, recording each run's start, end, length
        // and central-average value. These five lists and the four side lists are kept in step as
        // runs merge.
        IntList subRunList = new IntList();
        IntList avrgRunList = new IntList(); //merged run list
        IntList subRuncbLengthListStart = new IntList();
        IntList subRuncbLengthListEnd = new IntList();
        IntList avrgRunLengthList = new IntList();
        int startx = -1;
        int endx = -1;
        int sumRun = 0;
        int count = 0;

        for (int i = 0; i < pixelCount.length; i++){
            for (; i < pixelCount.length;i++ ){
                if (pixelCount[i] <= 0){//only positive value could be selected into a run list
                    break;
                }
                if (startx == -1)
                    startx = i;
                endx = i;
                subRunList.addInt(pixelCount[i]);
                sumRun++;

            }
            if (subRunList.count() > 0){
                subRuncbLengthListStart.addInt(startx);
                startx = -1;                   //reset
                subRuncbLengthListEnd.addInt(endx);
                avrgRunLengthList.addInt(sumRun);
                count += sumRun;
                sumRun = 0;                    //reset

                int[] localcombiLenSum = new int[subRunList.count()];
                for (int j1 = 0; j1 < localcombiLenSum.length; j1++){
                    localcombiLenSum[j1] = subRunList.getInt(j1);
                }

                int cValue = averageCluster(localcombiLenSum);
                avrgRunList.addInt(cValue);
                subRunList.reset();
            }
        }
        // Integer mean run length over all runs. This method is only called with more than 65
        // runs, so the divisor is never zero.
        int propablyaverage = (int)(1.0d * count / avrgRunList.count()); 
        //stable merge sub run groups
        if (avrgRunList.count() > PostalCodeCandiLength){
            for (int i1 = 0; i1 < avrgRunList.count(); i1++) {
                //only groups shorter than the average length are merged
                if (propablyaverage > avrgRunLengthList.getInt(i1)){

                    // A run shorter than the mean merges with the previous run when the previous
                    // run starts less than one mean length before it. A side list is only merged
                    // while its count matches the run count.
                    if (i1 > 1 &&
                        subRuncbLengthListStart.getInt(i1) - propablyaverage < subRuncbLengthListStart.getInt(i1 - 1)){

                        if (minLeftCluster.count() == avrgRunList.count()){

                            minLeftCluster.setValue(i1, (int)((minLeftCluster.getInt(i1) + minLeftCluster.getInt(i1 - 1)) / 2.0d + 0.5));
                            minLeftCluster.removeAt(i1 - 1);
                        }
                        if (maxLeftCluster.count() == avrgRunList.count()){

                            maxLeftCluster.setValue(i1, (int)((maxLeftCluster.getInt(i1) + maxLeftCluster.getInt(i1 - 1)) / 2.0d + 0.5));
                            maxLeftCluster.removeAt(i1 - 1);
                        }
                        if (minRightCluster.count() == avrgRunList.count()){

                            minRightCluster.setValue(i1, (int)((minRightCluster.getInt(i1) + minRightCluster.getInt(i1 - 1)) / 2.0d + 0.5));
                            minRightCluster.removeAt(i1 - 1);
                        }
                        if (maxRightCluster.count() == avrgRunList.count()){

                            maxRightCluster.setValue(i1, (int)((maxRightCluster.getInt(i1) + maxRightCluster.getInt(i1 - 1)) / 2.0d + 0.5));
                            maxRightCluster.removeAt(i1 - 1);
                        }

                        avrgRunList.setValue(i1, (int)((avrgRunList.getInt(i1) + avrgRunList.getInt(i1 - 1)) / 2.0d + 0.5));
                        avrgRunList.removeAt(i1 - 1);
                        //merge the run absolute position lists
                        avrgRunLengthList.setValue(i1, subRuncbLengthListEnd.getInt(i1) - subRuncbLengthListStart.getInt(i1 - 1) + 1);
                        avrgRunLengthList.removeAt(i1 - 1);
                        // The merged run keeps the previous run's start and the current run's end.
                        subRuncbLengthListStart.setValue(i1, subRuncbLengthListStart.getInt(i1 - 1));
                        subRuncbLengthListStart.removeAt(i1 - 1);
                        subRuncbLengthListEnd.removeAt(i1 - 1);
                        // After removing index i1 - 1, the next run has slid into i1, so stepping
                        // back keeps the loop from skipping it.
                        i1--;
                    }
                    else if (i1 < avrgRunList.count() - 1 &&
                        subRuncbLengthListStart.getInt(i1) + propablyaverage > subRuncbLengthListStart.getInt(i1 + 1)){

                        if (minLeftCluster.count() == avrgRunList.count()){

                            minLeftCluster.setValue(i1, (int)((minLeftCluster.getInt(i1) + minLeftCluster.getInt(i1 + 1)) / 2.0d + 0.5));
                            minLeftCluster.removeAt(i1 + 1);
                        }
                        if (maxLeftCluster.count() == avrgRunList.count()){

                            maxLeftCluster.setValue(i1, (int)((maxLeftCluster.getInt(i1) + maxLeftCluster.getInt(i1 + 1)) / 2.0d + 0.5));
                            maxLeftCluster.removeAt(i1 + 1);
                        }
                        if (minRightCluster.count() == avrgRunList.count()){

                            minRightCluster.setValue(i1, (int)((minRightCluster.getInt(i1) + minRightCluster.getInt(i1 + 1)) / 2.0d + 0.5));
                            minRightCluster.removeAt(i1 + 1);
                        }
                        if (maxRightCluster.count() == avrgRunList.count()){

                            maxRightCluster.setValue(i1, (int)((maxRightCluster.getInt(i1) + maxRightCluster.getInt(i1 + 1)) / 2.0d + 0.5));
                            maxRightCluster.removeAt(i1 + 1);
                        }

                        avrgRunList.setValue(i1, (int)((avrgRunList.getInt(i1) + avrgRunList.getInt(i1 + 1)) / 2.0d + 0.5));
                        avrgRunList.removeAt(i1 + 1);
                        //merge the run absolute position lists
                        avrgRunLengthList.setValue(i1, subRuncbLengthListEnd.getInt(i1 + 1) - subRuncbLengthListStart.getInt(i1) + 1);
                        avrgRunLengthList.removeAt(i1 + 1);
                        // The merged run keeps its own start and takes the next run's end; it is
                        // not examined again in this pass.
                        subRuncbLengthListEnd.setValue(i1, subRuncbLengthListEnd.getInt(i1 + 1));
                        subRuncbLengthListStart.removeAt(i1 + 1);
                        subRuncbLengthListEnd.removeAt(i1 + 1);

                    }
                }
            }
        }
        return avrgRunList;
    }
}
