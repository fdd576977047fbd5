/*
 * Finds and decodes two-dimensional matrix symbols when the source's read-type mask asks for them.
 * process casts the source to ScanRegion and passes it, with its shared result list, to
 * readMatrixCodes. readMatrixCodes takes candidate boxes from a BlockScanner and skips any box
 * that overlaps an earlier result. A DataMatrixDecoder samples each remaining box into a
 * BitMatrix, isDenseEnough screens it, and every decoded text is appended. isPlausibleShape is a
 * separate test of a box's shape.
 */
package com.aspose.barcoderecognition;

class MatrixCodeReader extends ReadStage {
    /**
     * The smaller side goes into dw, so the ratio test works the same in either orientation: a 20
     * by 70 box fails with ratio 3.5, while 20 by 50 passes at 2.5.
     */
    static boolean isPlausibleShape(BoundingBoxTracker box) {
        double dw = Math.abs(box.maxX - box.minX);
        double dh = Math.abs(box.maxY - box.minY);
        if (dw > dh) {
            double mid = dw;
            dw = dh;
            dh = mid;
        }
        if (dw * dh < 80.0) {
            return false;
        }
        if (dw < 19.0 || dh < 19.0) {
            return false;
        }
        if (dh / dw > 3.0) {
            return false;
        }
        return true;
    }

    static ResultList readMatrixCodes(ScanRegion region, ResultList result) {
        BlockScanner blockScanner = new BlockScanner(region);
        DataMatrixDecoder matrixDecoder = new DataMatrixDecoder(region);
        for (int i = 0; i < blockScanner.getResult().count(); ++i) {
            try {
                // Cancellation is checked before each candidate, and the results found so far are
                // returned.
                if (region.isCancelled()) {
                    return result;
                }
                boolean doIt = !GeometryUtil.OverlapsAny(result, blockScanner.getResult().getPoint(i).getBounds());
                if (!doIt) continue;
                PointList2 pointList = new PointList2(4);
                BitMatrix bits = matrixDecoder.detectMatrix(blockScanner.getResult().getPoint(i).minX, blockScanner.getResult().getPoint(i).minY, blockScanner.getResult().getPoint(i).maxX, blockScanner.getResult().getPoint(i).maxY, pointList);
                // Only matrices with a side of 10 to 144 whose density passes go on to decoding.
                if (bits.getSize() <= 9 || bits.getSize() >= 145 || !MatrixCodeReader.isDenseEnough(bits)) continue;
                StringBuffer resultString = matrixDecoder.decode(bits);
                // With four or more corner points the symbol stores corners 1, 0, 2, 3 in that
                // order; otherwise it is added as constructed.
                if (pointList.getPointCount() > 3) {
                    RecognizedSymbol resultSymbol = new RecognizedSymbol(resultString.toString(), BarCodeReadType.dataMatrixMask);
                    resultSymbol.getPoints().clear();
                    resultSymbol.getPoints().add(pointList.getPoint(1));
                    resultSymbol.getPoints().add(pointList.getPoint(0));
                    resultSymbol.getPoints().add(pointList.getPoint(2));
                    resultSymbol.getPoints().add(pointList.getPoint(3));
                    result.add(resultSymbol);
                    continue;
                }
                result.add(new RecognizedSymbol(resultString.toString(), BarCodeReadType.dataMatrixMask));
            }
            catch (Exception e) {
                DebugLog.getInstance();
                DebugLog.log(e.getMessage());
            }
        }
        return result;
    }

    // Accepts a matrix only if between 1/3 and 7/10 of its modules are set.
    private static boolean isDenseEnough(BitMatrix bits) {
        boolean dense;
        // For a 10 by 10 matrix (100 modules), 33 set bits fails (99 < 100), 34 passes, 70 passes
        // (700 <= 700) and 71 fails.
        int size = bits.getSize() * bits.getSize();
        int bitCount = 0;
        for (int i = 0; i < bits.getSize(); ++i) {
            for (int n = 0; n < bits.getSize(); ++n) {
                if (!bits.getBit(i, n)) continue;
                ++bitCount;
            }
        }
        dense = bitCount * 3 - size >= 0;
        if (dense) {
            dense = bitCount * 10 <= size * 7;
        }
        return dense;
    }

    private static ResultList readMatrixCodesFrom(ScanSource source, ResultList result) {
        // The cast needs the source to be a ScanRegion; any other ScanSource throws
        // ClassCastException.
        return MatrixCodeReader.readMatrixCodes((ScanRegion)source, result);
    }

    void process(ScanSource source) {
        if ((source.getReadTypes() & BarCodeReadType.dataMatrixMask) > 0L) {
            MatrixCodeReader.readMatrixCodesFrom(source, source.getResults());
        }
    }
}
