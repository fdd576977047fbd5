package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Decodes the QR Code whose three finder patterns are the given pattern pairs and gives it as a
 * ScanCandidate with the symbol's four outer corners.
 */
class TripleMatch
{
    private ScanCandidate result;

    /**
     * topLeft is the pair at the right angle (FinderPatternDetector passes the three in this order).
     * Throws BarcodeException when no symbol decodes there.
     */
    TripleMatch(ScanSource image, int threshold, PatternPair topLeft, PatternPair topRight, PatternPair bottomLeft)
    {
        PointD corner = topLeft.getCenter();

        // Each finder pattern is 7 modules across and down, and its centre sits 3 modules in from
        // the symbol edges, so the centres are dimension - 7 = 10 + 4 * version modules apart.
        float moduleSize = (lineWidth(topLeft) + lineWidth(topRight) + lineWidth(bottomLeft)) / 42.0F;
        double span = (corner.distanceTo(topRight.getCenter()) + corner.distanceTo(bottomLeft.getCenter())) / 2.0;
        int version = ((int) Math.round(span / moduleSize) - 8) >> 2;
        if (version < 1 || version > 40)
        {
            throw new BarcodeException("No QR Code version fits the finder patterns.");
        }

        PatternGrid grid = new PatternGrid(version, image, threshold, topLeft, topRight, bottomLeft);
        BitMatrix matrix = sample(grid, version, image, threshold);
        if (version >= 7)
        {
            // The version information decides when the estimate was off.
            QrSymbolDecoder versionReader = new QrSymbolDecoder();
            versionReader.setMatrix(matrix);
            int readVersion = versionReader.getVersion();
            if (readVersion > 0 && readVersion != version)
            {
                version = readVersion;
                grid = new PatternGrid(version, image, threshold, topLeft, topRight, bottomLeft);
                matrix = sample(grid, version, image, threshold);
            }
        }

        StringBuffer text;
        try
        {
            text = new QrSymbolDecoder().decodeMatrix(matrix);
        }
        catch (RuntimeException ex)
        {
            // Codewords that still do not hold valid segments run off the end of the data.
            throw new BarcodeException(ex);
        }
        if (text == null)
        {
            throw new BarcodeException("The QR Code does not decode.");
        }

        // Outer corners in the order top-left, top-right, bottom-right, bottom-left: each lies half
        // a module outward from the corner module's centre.
        int last = 16 + 4 * version;
        Point[] corners = {
            outerCorner(grid, 0, 0, -1, -1), outerCorner(grid, last, 0, 1, -1),
            outerCorner(grid, last, last, 1, 1), outerCorner(grid, 0, last, -1, 1)};
        int[] xs = new int[4];
        int[] ys = new int[4];
        for (int i = 0; i < 4; i++)
        {
            xs[i] = corners[i].x;
            ys[i] = corners[i].y;
        }
        result = new ScanCandidate(text.toString(), new CyclicPolygon(xs, ys, 4), 0, BarCodeReadType.qrMask, -1, null);
    }

    ScanCandidate getResult()
    {
        return result;
    }

    private static float lineWidth(PatternPair pair)
    {
        return pair.getFirst().getLineWidth() + pair.getSecond().getLineWidth();
    }

    /**
     * Samples every module centre; pixels darker than threshold are set bits (row, column).
     */
    private static BitMatrix sample(PatternGrid grid, int version, ScanSource image, int threshold)
    {
        int dimension = 17 + 4 * version;
        BitMatrix matrix = new BitMatrix(dimension);
        for (int y = 0; y < dimension; y++)
        {
            for (int x = 0; x < dimension; x++)
            {
                Point p = grid.mapPoint(new Point(x, y), new Point(), new Point());
                if (image.getPixel(p.x, p.y) < threshold)
                {
                    matrix.setBit(y, x);
                }
            }
        }
        return matrix;
    }

    private static Point outerCorner(PatternGrid grid, int x, int y, int dx, int dy)
    {
        Point inner = grid.mapPoint(new Point(x, y), new Point(), new Point());
        Point outer = grid.mapPoint(new Point(x + dx, y + dy), new Point(), new Point());
        return new Point((inner.x + outer.x) / 2, (inner.y + outer.y) / 2);
    }
}
