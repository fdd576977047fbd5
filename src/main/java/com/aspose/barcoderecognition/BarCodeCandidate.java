/*
 * Finds and decodes a matrix symbol whose four corners are given as a polygon, reading pixels from
 * a ScanSource against a fixed threshold. detect() asks buildCandidates for (version, starting
 * corner) guesses scored from colour repeats along the sides. For each guess, buildCells divides
 * the quad into LineSampler cells, and checkCandidate refines them, reads modules into codewords,
 * corrects those with ReedSolomonDecoder and parses the text into decodedText. Module-to-bit maps
 * are built once per version into a static array and need matrixRows and matrixColumns set first.
 * The first candidate that corrects ends the search, and release() drops the held references.
 */
package com.aspose.barcoderecognition;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Samples and decodes a matrix symbol inside a quadrilateral region of the image.
 */
class BarCodeCandidate
{
    /**
     * Polygon of the region; its corners 0 to 3 are treated as consecutive, so every side and
     * diagonal below is taken between these indices.
     */
    private RegionPolygon quad;
    /**
     * Module columns and rows of the version being read; checkCandidate sets them, and the
     * placement and bit-reading methods read them.
     */
    private int matrixColumns;
    private int matrixRows;
    /**
     * Module rows and columns of the data area for each version index 0 to 29, as checkCandidate
     * reads them: element 0 is rows and element 1 is columns. Indices 0 to 23 are square and 24 to
     * 29 are rectangular.
     */
    private static int[][] symbolSizes = {{8, 8}, {10, 10},
                                {12, 12}, {14, 14}, {16, 16}, {18, 18}, {20, 20}, {22, 22}, {24, 24},
                                {28, 28}, {32, 32}, {36, 36}, {40, 40}, {44, 44}, {48, 48}, {56, 56}, 
                                {64, 64}, {72, 72}, {80, 80}, {88, 88}, {96, 96}, {108, 108}, {120, 120}, {132, 132}, 
                                {6, 16}, {6, 28}, {10, 24}, {10, 32}, {14, 32}, {14, 44}};

    /**
     * Codeword buffer length per version, which equals rows times columns over eight, rounded
     * down: 8x8 gives 8, 10x10 gives 12, 6x16 gives 12 and 132x132 gives 2178.
     */
    private static int[] dataCapacities = {8, 12, 18, 24, 32, 40, 
                                50, 60, 72, 98, 
                                128, 162, 200, 242, 288, 
                                392, 512, 648, 800, 968, 1152, 
                                1458, 1800, 2178, 12, 21, 30, 40, 56, 77};

    /**
     * Module count along a side for the square versions 0 to 23. buildCandidates uses each entry
     * as a sample count and its index as the version, and buildCells uses it as the cell pitch
     * when computing the half-module offset.
     */
    private static int[] gridPitches = {10, 12, 14, 16, 18, 20, 22, 24, 26, 32, 36, 40, 44, 
                                          48, 52, 64, 72, 80, 88, 96, 104, 120, 132, 144};

    /**
     * Multiplied by blockCounts in decodeData to give how many codewords are parsed as data; for
     * example, version 16 gives 92 times 4 = 368.
     */
    private static int[] codewordTotals = {3, 5, 8, 12, 18, 22, 30, 36, 44, 62, 86, 114, 144, 
    		174, 102, 140, 92, 114, 144, 174, 136, 175, 163, 156, 5, 10, 16, 22, 32, 49};

    private static int specialVersion = 23;    // Version whose codeword count is reduced by two.

    /**
     * Second factor of the data codeword count; only the square versions from 14 on have more than
     * one.
     */
    private static int[] blockCounts = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 4, 
                                          4, 4, 6, 6, 8, 10, 1, 1, 1, 1, 1, 1};

    /**
     * Modules per sampling cell, as width then height; multiplied by the cell counts from
     * buildCells they cover symbolSizes. For example, version 9 uses 14 by 14 with 2 by 2 cells
     * for 28 by 28, and version 25 uses 6 by 14 with two cell rows for 6 by 28.
     */
    private static int[][] gridSizes = {{8, 8}, {10, 10}, {12, 12}, {14, 14}, {16, 16}, {18, 18}, {20, 20}, {22, 22}, {24, 24}, {14, 14},
                                      {16, 16}, {18, 18}, {20, 20}, {22, 22}, {24, 24}, {14, 14}, {16, 16}, {18, 18},
                                      {20, 20}, {22, 22}, {24, 24}, {18, 18}, {20, 20}, {22, 22}, {6, 16}, {6, 14}, 
                                      {10, 24}, {10, 16}, {14, 16}, {14, 22}};  
                                      
    /**
     * Grey level separating the colours: pixel values below it count as dark in
     * countRunTransitions, and it is passed to every LineSampler.
     */
    private int threshold;
	/**
	 * Pixel source for the edge scoring and for every LineSampler.
	 */
	private ScanSource image;
    boolean isSkewed;    // The quad is skewed when long/short > 1.3.
    private static int versionCount = 30;    // Number of symbol versions.
    private static int[] smallSideLengths = {8, 12, 16};    // Sample counts for short sides of skewed quads.
    private static int[] largeSideLengths = {18, 32, 26, 36, 48};    // Sample counts for long sides of skewed quads.
    /**
     * Decoding states for the static decodeData; MODE_ASCII is the start state and the one every
     * other mode returns to.
     */
    private static int MODE_ASCII = 0;
    private static int MODE_UPPER = 1;
    private static int MODE_LOWER = 2;

    private static int MODE_X12 = 3;
    private static int MODE_PAIR = 4;

    private static int MODE_BYTE = 5;
    /**
     * Starting corner of the candidate being tried; detect copies it from the candidate before
     * that candidate's cells are built.
     */
    int rotation;

    /**
     *  Sampling cells covering the symbol
     */
    LineSampler[][] cells; 
    
    /**
     * Per-version map from module position to codeword and bit, shared by all instances and built
     * on first use. An entry is 0 when no codeword owns the module, 1 for modules filled by the
     * final corner rule, and otherwise codeword times ten plus bit.
     */
    private static short[][][] placementGrid = new short[BarCodeCandidate.versionCount][][];
    
    /**
     * Text set by decodeData when a candidate corrects; null until then and after release.
     */
    String decodedText;
    
    /**
     * Created on the first checkCandidate call and reused for every later candidate of this
     * instance.
     */
    private ReedSolomonDecoder decoder;
    /**
     * Bounding box of the quad; countRunTransitions skips samples that fall outside it.
     */
    Rectangle bounds;
    
    BarCodeCandidate(RegionPolygon quad, ScanSource image, int threshold)
    {
        this.quad = quad;
        this.bounds = quad.getBoundingRect();
        this.image = image;
        this.threshold = threshold;
        PointD tl = new PointD(quad.xpoints[0], quad.ypoints[0]);
        PointD tr = new PointD(quad.xpoints[1], quad.ypoints[1]);
        PointD bl = new PointD(quad.xpoints[2], quad.ypoints[2]);
        // Sides 0 to 1 and 1 to 2 are adjacent, so their ratio tells a square quad from an
        // elongated one. For example, 100 and 60 pixels give 1.67, which is above 1.3, so the quad
        // is skewed and only the rectangular versions are tried.
        double s1 = tl.distanceTo(tr);
        double s2 = tr.distanceTo(bl);
        isSkewed = (Math.max(s1, s2) / Math.min(s1, s2)) > 1.3;
    }

    /**
     * Divides the quad into cellRows by cellColumns LineSampler cells for the candidate's version.
     * Corners are taken starting at the candidate's rotation, and grid points are made by
     * intersecting lines between matching points on opposite sides. Each point is then shifted by
     * the half-module offset, and each cell gets the four grid points around it.
     */
    private LineSampler[][] buildCells(Candidate candidate)
    {
        int cellColumns;
        int cellRows;
        // Larger square versions are split into more cells: versions 0 to 8 use one, 9 to 14 use 2
        // by 2, 15 to 20 use 4 by 4 and 21 to 23 use 6 by 6. The rectangular versions 25, 27, 28
        // and 29 use two cell rows, and versions 24 and 26 use one.
        if (candidate.version < 9)
        {
            cellColumns = 1; cellRows = 1;
        }
        else if (candidate.version < 15)
        {
            cellColumns = 2; cellRows = 2;
        }
        else if (candidate.version < 21)
        {
            cellColumns = 4; cellRows = 4;
        }
        else if (candidate.version < 24)
        {
            cellColumns = 6; cellRows = 6;
        }
        else
        {
            cellColumns = 1; cellRows = 2;
            if (candidate.version == 24 || candidate.version == 26)
            {
                cellRows = 1;
            }
        }
        int cellHeight;
        int cellWidth;
        // Module counts along the two directions. Rectangular versions use fixed pairs matching
        // the skewed sample counts in buildCandidates (version 24 uses 8 and 18), while square
        // versions use gridPitches for both.
        switch (candidate.version)
        {
            case 24: cellHeight = 8; cellWidth = 18; break;
            case 25: cellHeight = 8; cellWidth = 32; break;
            case 26: cellHeight = 12; cellWidth = 26; break;
            case 27: cellHeight = 12; cellWidth = 36; break;
            case 28: cellHeight = 16; cellWidth = 36; break;
            case 29: cellHeight = 16; cellWidth = 48; break;
            default: cellWidth = gridPitches[candidate.version]; cellHeight = cellWidth;
                break;
        }

        double[] qx = new double[4];    // Corners of the quad, starting at the candidate's rotation.
        double[] qy = new double[4];
        for (int i = 0; i < 4; i++)
        {
            // The index wraps past 3, so rotation 2 takes the corners in the order 2, 3, 0, 1.
            int k = candidate.rotation + i;
            if (k > 3)
            {
                k -= 4;
            }
            qx[i] = quad.xpoints[k];
            qy[i] = quad.ypoints[k];
        }
        // Each term is a side's vector divided by twice its module count, which is half a module
        // step. For corners (0,0), (100,0), (100,100), (0,100) and a pitch of 10, both offsets
        // come to -(-100)/20 = 5 pixels, half of a 10-pixel module.
        double offsetX = (qx[3] - qx[0]) / (2 * cellWidth) - (qx[3] - qx[2]) / (2 * cellHeight);    // Offset added to every grid point.
        double offsetY = (qy[1] - qy[0]) / (2 * cellHeight) - (qy[1] - qy[2]) / (2 * cellWidth);

        LineSampler[][] cells = new LineSampler[cellRows][];
        for (int i = 0; i < cells.length; i++)
        {
            cells[i] = new LineSampler[cellColumns];
        }
        // Dimensions of the cell grid, given to every cell along with its own row and column.
        IntCoord grid = new IntCoord(cellRows, cellColumns);
        
        PointD[][] points = new PointD[cellRows + 1][];
        for (int i = 0; i < cellRows + 1; i++)
        {
            points[i] = new PointD[cellColumns + 1];
        }
        // Fractions i/cellColumns and j/cellRows pick evenly spaced points on opposite sides; with
        // two columns they are 0, 0.5 and 1. Each grid point is where the line joining one pair
        // meets the line joining the other, so rows and columns of points stay on straight lines
        // even when the quad is not a parallelogram.
        for (int i = 0; i <= cellColumns; i++)
        {
            double innerX = qx[0] + (qx[1] - qx[0]) * i / cellColumns;    // Point on the side from corner 0 to corner 1.
            double innerY = qy[0] + (qy[1] - qy[0]) * i / cellColumns;
            double outerX = qx[3] + (qx[2] - qx[3]) * i / cellColumns;    // Point on the side from corner 3 to corner 2.
            double outerY = qy[3] + (qy[2] - qy[3]) * i / cellColumns;
            for (int j = 0; j <= cellRows; j++)
            {
                double leftX = qx[0] + (qx[3] - qx[0]) * j / cellRows;    // Point on the side from corner 0 to corner 3.
                double leftY = qy[0] + (qy[3] - qy[0]) * j / cellRows;
                double rightX = qx[1] + (qx[2] - qx[1]) * j / cellRows;    // Point on the side from corner 1 to corner 2.
                double rightY = qy[1] + (qy[2] - qy[1]) * j / cellRows;
                points[j][i] = intersectLines(innerX, innerY, outerX, outerY, leftX, leftY, rightX, rightY);
                points[j][i].setX(points[j][i].getCoordX() + offsetX);
                points[j][i].setY(points[j][i].getCoordY() + offsetY);
            }
        }
        for (int x = 0; x < cellColumns; x++)
        {
            for (int y = 0; y < cellRows; y++)
            {
                // Corners go in the order (y,x), (y,x+1), (y+1,x+1), (y+1,x), and neighbouring
                // cells are given the same PointD objects for shared corners. checkCandidate
                // relies on this order when it copies refined corners between neighbours.
                PointD[] cellQuad = {points[y][x], points[y][x + 1], points[y + 1][x + 1], points[y + 1][x]};
                cells[y][x] = new LineSampler(this, image, threshold, cellQuad, grid, y, x);
            }
        }
        return cells;
    }

    /**
     * Corner placement pattern (type A), used when the column count is 4 modulo 8
     * @param cell codeword number
     */
    private void placeCornerPatternA(int version, int cell)
    {
        // Places the eight modules of one codeword at the bottom of the first column and the right
        // end of the top rows. Bit 1 becomes the most significant bit when collectBitCounts
        // assembles the byte.
        setModule(version, matrixRows - 3, 0, cell, 1);
        setModule(version, matrixRows - 2, 0, cell, 2);
        setModule(version, matrixRows - 1, 0, cell, 3);
        setModule(version, 0, matrixColumns - 2, cell, 4);
        setModule(version, 0, matrixColumns - 1, cell, 5);
        setModule(version, 1, matrixColumns - 1, cell, 6);
        setModule(version, 2, matrixColumns - 1, cell, 7);
        setModule(version, 3, matrixColumns - 1, cell, 8);
    }

    /**
     * Count repeated colours along sample lines near a side of the quad,
     * scaled to 0..1000 per sample count
     * @param vertex1 first corner of the side
     * @param vertex2 second corner of the side
     * @param samples numbers of samples to try
     */
    private int[] countRunTransitions(int vertex1, int vertex2, int[] samples)
    {
        // Any sample count whose loop is cut off by a short side keeps the result 0, so it never
        // passes the above-800 test in buildCandidates.
        int[] runEdges = new int[samples.length];

        // The opposite corners are two indices away.
        int vertex3 = vertex1 + 2;
        if (vertex3 > 3)
        {
            vertex3 -= 4;
        }
        int vertex4 = vertex2 + 2;
        if (vertex4 > 3)
        {
            vertex4 -= 4;
        }

        int edgeLen = edgeLength(vertex1, vertex2);
        int dx1;
        int dy1;
        int dx2;
        int dy2;
        // In the plain case each end moves along its diagonal toward the opposite corner by half
        // the diagonal over count, which lands on the centre of the edge modules. For example,
        // corners (0,0) and (100,100) with a count of 10 give a start of (5,5).
        if (!isSkewed)
        {
            dx1 = (quad.xpoints[vertex3] - quad.xpoints[vertex1]) / 2;
            dy1 = (quad.ypoints[vertex3] - quad.ypoints[vertex1]) / 2;
            dx2 = (quad.xpoints[vertex4] - quad.xpoints[vertex2]) / 2;
            dy2 = (quad.ypoints[vertex4] - quad.ypoints[vertex2]) / 2;
        }
        else
        {
            // Here both ends move toward each other along the side, and sideways by the same
            // amount, using the half side vector turned a quarter turn. The line therefore stays
            // parallel to the side without using the diagonals.
            int halfDx = (quad.xpoints[vertex1] - quad.xpoints[vertex2]) / 2;
            int halfDy = (quad.ypoints[vertex1] - quad.ypoints[vertex2]) / 2;
            dx1 = -halfDx + halfDy;
            dy1 = -halfDx - halfDy;
            dx2 = halfDx + halfDy;
            dy2 = -halfDx + halfDy;
        }
        for (int run = 0; run < samples.length; run++)
        {
            int count = samples[run];
            if (edgeLen < count * 2)    // The side needs at least two pixels per sample.
            {
                break;
            }
            int x1 = quad.xpoints[vertex1] + dx1 / count;
            int y1 = quad.ypoints[vertex1] + dy1 / count;
            int x2 = quad.xpoints[vertex2] + dx2 / count;
            int y2 = quad.ypoints[vertex2] + dy2 / count;
            int tally = 0;
            // pixelDark holds the last sampled colour. Samples clipped by the bounds check leave
            // it unchanged but still count in the count - 1 divisor.
            boolean pixelDark = true;
            for (int i = 0; i < samples[run]; i++)
            {
                // Linear interpolation between the two ends, where i = 0 is the start and i =
                // count - 1 is the end. It is made relative to bounds so that it can be
                // range-checked.
                int px = (x1 * (count - 1 - i) + i * x2) / (count - 1) - bounds.x;
                if (px < 0 || px >= bounds.width)
                {
                    continue;
                }
                int py = (y1 * (count - 1 - i) + i * y2) / (count - 1) - bounds.y;
                if (py < 0 || py >= bounds.height)
                {
                    continue;
                }

                if (image.getPixel(bounds.x + px, bounds.y + py) < this.threshold)
                {
                    if (i > 0 && pixelDark)
                    {
                        tally++;    // Dark sample following a dark one.
                    }
                    pixelDark = true;
                }
                else
                {
                    if (i > 0 && !pixelDark)
                    {
                        tally++;    // Light sample following a light one.
                    }
                    pixelDark = false;
                }
            }
            // A solid side repeats its colour at every step and scores 1000, while a side
            // alternating every module scores 0. For example, 10 samples with 3 repeats give 3 *
            // 1000 / 9 = 333.
            runEdges[run] = tally * 1000 / (count - 1);
        }
        return runEdges;
    }

    /**
     * The regular placement pattern
     * @param cell codeword number
     */
    private void placeRegularPattern(int version, int row, int column, int cell)
    {
        // Eight modules of one codeword, in a shape whose bottom-right module is (row, column).
        // Rows or columns that fall below zero are wrapped by setModule.
        setModule(version, row - 2, column - 2, cell, 1);
        setModule(version, row - 2, column - 1, cell, 2);
        setModule(version, row - 1, column - 2, cell, 3);
        setModule(version, row - 1, column - 1, cell, 4);
        setModule(version, row - 1, column, cell, 5);
        setModule(version, row, column - 2, cell, 6);
        setModule(version, row, column - 1, cell, 7);
        setModule(version, row, column, cell, 8);
    }

    /**
     * Read the codewords from the sampled modules
     * @param inverse read the modules with inverted colours
     */ 
    private int[] collectBitCounts(int version, int sampleHeight, int sampleWidth, boolean inverse)
    {
        // Each module that is not 0 or 1 in the map sets one bit of one codeword. Code 25 means
        // codeword 2, bit 5, which ORs 256 >> 5 = 8 into buffer[0], because codeword numbers start
        // at 2.
        int[] buffer = new int[dataCapacities[version]];
        for (int i = 0; i < matrixRows; i++)
        {
            for (int j = 0; j < matrixColumns; j++)
            {
                // Map rows are read from the bottom, with i counting up from the last row. j picks
                // the sampling cell's first index and i its second, and the remainders give the
                // position inside the cell.
                short code = placementGrid[version][matrixRows - i - 1][j];
                if (code == 0 || code == 1)
                {
                    continue;
                }
                int bitSequence = code / 10;
                int bitOrder = code % 10;
                int bitValue = cells[j / sampleHeight][i / sampleWidth].sampleBit(i % sampleWidth, j % sampleHeight, sampleHeight, sampleWidth, inverse);
                if (bitValue == 1)
                {
                    buffer[bitSequence - 2] |= 256 >> bitOrder;
                }
            }
        }
        return buffer;
    }

    /**
     * Try the candidates in order
     * @return true when one of them decodes
     */
    boolean detect()
    {
        Iterator iterator = buildCandidates();
        while (iterator.hasNext())
        {
            Candidate candidate = (Candidate) iterator.next();
            // this.cells must be assigned before checkCandidate runs, because collectBitCounts
            // reads the field rather than the parameter. A failed candidate's cells stay in place
            // until the next candidate replaces them.
            rotation = candidate.rotation;
            LineSampler[][] cells = buildCells(candidate);
            this.cells = cells;
            if (checkCandidate(candidate, cells))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse the corrected codewords and store the decoded text
     */
    private void decodeData(int version, int[] dataBuffer)
    {
        // e is the number of codewords parsed as data. Version 0 gives 3 * 1 = 3, and
        // specialVersion 23 gives 156 * 10 - 2 = 1558.
        int e;
        e = codewordTotals[version] * blockCounts[version];
        if (version == specialVersion)
        {
            e -= 2;
        }
        this.decodedText = decodeData(dataBuffer, e);
    }

    /**
     * Parse the first e data codewords; the pad codeword 129 ends the data earlier
     */
    static String decodeData(int[] dataBuffer, int e)
    {
        // Walks the codewords with activeSet as a state machine, where each mode consumes one or
        // more codewords per step and advances index itself. shiftPairs and shiftLoser carry a
        // pending shift across codeword pairs in the UPPER and LOWER modes. macro05 records a
        // macro codeword seen at position 0.
        int activeSet;
        int index;
        int shiftPairs;
        int shiftLoser;
        int dual;
        int quintet;
        int baseLetter;
        int macro05;
        int inner;
        int tally;
        int pair;
        int[] eciValues;

        activeSet = BarCodeCandidate.MODE_ASCII;
        shiftPairs = -1;
        shiftLoser = 0;
        macro05 = 0;
        StringBuffer symbolText = new StringBuffer();
        for (index = 0; index < e; index++)
        {
            pair = codewordAt(index, dataBuffer);
            // The codeword is read as a single ASCII-state value in the ASCII state, for the last
            // codeword of UPPER, LOWER or X12, and for the last two of PAIR. Those positions have
            // too few codewords left to form that mode's group.
            if ((activeSet == BarCodeCandidate.MODE_ASCII) || (activeSet == BarCodeCandidate.MODE_UPPER) && (index == e - 1) || (activeSet == BarCodeCandidate.MODE_LOWER) && (index == e - 1) || (activeSet == BarCodeCandidate.MODE_X12) && (index == e - 1) || (activeSet == BarCodeCandidate.MODE_PAIR) && (index >= e - 2))
            {
                if ((pair > 0) && (pair <= 128))
                {
                    // Values 1 to 128 are characters one below the codeword; for example, 66 gives
                    // 'A'.
                    symbolText.append((char)(pair - 1));
                    continue;
                }
                if (pair == 129)
                {
                    break;    // End of data
                }
                else if ((pair >= 130) && (pair <= 229))
                {
                    // Values 130 to 229 hold two digits: 172 gives 42, which is appended as '4'
                    // then '2'.
                    quintet = pair - 130;
                    symbolText.append((char)('0' + quintet / 10));
                    symbolText.append((char)('0' + quintet % 10));
                    continue;
                }
                else if (pair == 230)
                {
                    activeSet = BarCodeCandidate.MODE_UPPER;
                    // Entering UPPER or LOWER clears any shift left pending from an earlier run of
                    // those modes.
                    shiftPairs = -1;
                    continue;
                }
                else if (pair == 231)
                {
                    activeSet = BarCodeCandidate.MODE_BYTE;
                    continue;
                }
                else if (pair == 232)
                {
                    symbolText.append((char)pair);
                    continue;
                }
                else if (pair == 233)
                {
                    // The three following codewords are read into eciValues and consumed, and
                    // nothing is appended for them.
                    eciValues = new int[3];
                    index++;
                    pair = codewordAt(index, dataBuffer);
                    eciValues[0] = pair & 0xF;
                    eciValues[1] = 17 - ((pair & 0xf0) >> 4);
                    index++;
                    int v2 = codewordAt(index, dataBuffer) * 254;
                    index++;
                    v2 += codewordAt(index, dataBuffer);
                    eciValues[2] = v2;
                }

                else if (pair == 234)
                {
                    symbolText.append((char)pair);
                    continue;
                }
                else if (pair == 235)
                {
                    index++;
                    // The next codeword is raised by 127 into the upper range; for example, 66
                    // gives char 193.
                    symbolText.append((char)(codewordAt(index, dataBuffer) + 127));
                    continue;    // Upper Shift ASCII
                }
                else if (pair == 236)
                {
                    // Only a macro codeword in the first position sets macro05; anywhere else it
                    // is skipped without output.
                    if (index == 0)
                    {
                        macro05 = 5;
                    }
                    continue;    // 05 Macro
                }
                else if (pair == 237)
                {
                    if (index == 0)
                    {
                        macro05 = 6;
                    }
                    continue;    // 06 Macro
                }

                else if (pair == 238)
                {
                    activeSet = BarCodeCandidate.MODE_X12;
                    continue;
                }
                else if (pair == 239)
                {
                    activeSet = BarCodeCandidate.MODE_LOWER;
                    shiftPairs = -1;
                    continue;
                }
                else if (pair == 240)
                {
                    activeSet = BarCodeCandidate.MODE_PAIR;
                    continue;
                }
                else if (pair == 241)
                {
                    // 241 and the codeword after it are copied as chars. That codeword pulls in
                    // one more when it is 128 or more, and a second more when it is 192 or more.
                    symbolText.append((char)pair);
                    index++;
                    pair = codewordAt(index, dataBuffer);
                    symbolText.append((char)pair);
                    if (pair >= 128)
                    {
                        index++;
                        symbolText.append((char)codewordAt(index, dataBuffer));
                        if (pair >= 192)
                        {
                            index++;
                            symbolText.append((char)codewordAt(index, dataBuffer));
                        }
                    }
                    continue;
                }
            }
            else if ((activeSet == BarCodeCandidate.MODE_UPPER) || (activeSet == BarCodeCandidate.MODE_LOWER))
            {
                if (activeSet == BarCodeCandidate.MODE_UPPER)
                {
                    baseLetter = 'A';
                    inner = 'a';
                }
                else
                {
                    baseLetter = 'a';
                    inner = 'A';
                }
                // 254 leaves the mode without consuming a second codeword.
                if (pair == 254)
                {
                    activeSet = BarCodeCandidate.MODE_ASCII;
                    continue;
                }
                // Two codewords form c1 * 256 + c2 - 1, which is split into three base-40 values.
                // For example, 91 and 11 give 23306, split as 14, 22, 26, which in UPPER append
                // 'A', 'I', 'M'.
                index++;
                quintet = codewordAt(index, dataBuffer);
                quintet += pair * 256;
                quintet--;    // Three values are packed into 2 codewords.
                int[] temps = new int[3];
                temps[2] = quintet % 40;
                quintet /= 40;
                temps[1] = quintet % 40;
                quintet /= 40;
                temps[0] = quintet;

                for (pair = 0; pair < 3; pair++)
                {
                    quintet = temps[pair];
                    // shiftPairs is -1 when no shift is pending, or else the shift set 0, 1 or 2
                    // chosen by a value of 0 to 2; the set applies to the next value only.
                    switch (shiftPairs)
                    {
                        case -1:
                            // With no shift pending, 3 is a space, 4 to 13 are the digits and 14
                            // upward are letters from baseLetter. Each is raised by shiftLoser
                            // when value 30 of set 1 came just before.
                            if (quintet <= 2)
                            {
                                shiftPairs = quintet;    // Shift for the next value
                            }
                            else if (quintet == 3)
                            {
                                symbolText.append((char)(32 + shiftLoser));
                                shiftLoser = 0;
                            }
                            else if ((quintet >= 4) && (quintet <= 13))
                            {
                                symbolText.append((char)('0' + quintet - 4 + shiftLoser));
                                shiftLoser = 0;
                            }
                            else
                            {
                                symbolText.append((char)(baseLetter + quintet - 14 + shiftLoser));
                                shiftLoser = 0;
                            }
                            break;
                        case 0:
                            symbolText.append((char)(quintet + shiftLoser));    // Value taken as is
                            shiftPairs = -1;
                            shiftLoser = 0;
                            break;

                        // Set 1 maps 0 to 14 onto chars 33 to 47, 15 to 21 onto 58 to 64, and 22
                        // to 26 onto 91 to 95. Value 30 only arms shiftLoser = 128 for the next
                        // character, and the other values append nothing.
                        case 1:
                            // Punctuation
                            if (quintet <= 14)
                            {
                                symbolText.append((char)(33 + quintet + shiftLoser));
                                shiftLoser = 0;
                            }
                            else if (quintet <= 21)
                            {
                                symbolText.append((char)(43 + quintet + shiftLoser));
                                shiftLoser = 0;
                            }
                            else if (quintet <= 26)
                            {
                                symbolText.append((char)(69 + quintet + shiftLoser));
                                shiftLoser = 0;
                            }
                            else if (quintet == 27)
                            {
                                symbolText.append('\u00E8');
                                shiftLoser = 0;
                            }
                            else if (quintet == 30)
                            {
                                shiftLoser = 128;
                            }
                            shiftPairs = -1;
                            break;
                        case 2:    // Letters of the other case and symbols
                            // In set 2, 0 is '`' and 1 to 26 are letters of the other case
                            // starting from inner, so 1 gives 'a' in UPPER mode. Higher values are
                            // '`' plus the value.
                            if (quintet == 0)
                            {
                                symbolText.append((char)('`' + shiftLoser));
                            }
                            else if (quintet <= 26)
                            {
                                symbolText.append((char)(inner + quintet - 1 + shiftLoser));
                            }
                            else
                            {
                                symbolText.append((char)('`' + quintet + shiftLoser));
                            }
                            shiftPairs = -1;
                            shiftLoser = 0;
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (activeSet == BarCodeCandidate.MODE_X12)
            {
                if (pair == 254)
                {
                    activeSet = BarCodeCandidate.MODE_ASCII;
                    continue;
                }
                // Uses the same two-codeword, three-value packing as UPPER and LOWER, but each
                // value maps straight to one character with no shift state. Values 0 to 3 are CR,
                // '*', '>' and space, 4 to 13 are digits, and 14 upward are letters from 'A'.
                index++;
                quintet = codewordAt(index, dataBuffer);
                quintet += pair * 256;
                quintet--;    // Three values are packed into 2 codewords
                int[] temps = new int[3];
                temps[2] = quintet % 40;
                quintet /= 40;
                temps[1] = quintet % 40;
                quintet /= 40;
                temps[0] = quintet;
                for (pair = 0; pair < 3; pair++)
                {
                    if (temps[pair] == 0)
                    {
                        symbolText.append((char)('\r'));
                    }
                    else if (temps[pair] == 1)
                    {
                        symbolText.append((char)('*'));
                    }
                    else if (temps[pair] == 2)
                    {
                        symbolText.append((char)('>'));
                    }
                    else if (temps[pair] == 3)
                    {
                        symbolText.append((char)(' '));
                    }
                    else if (temps[pair] <= 13)
                    {
                        symbolText.append((char)('0' + temps[pair] - 4));
                    }
                    else
                    {
                        symbolText.append((char)('A' + temps[pair] - 14));
                    }
                }
            }
            else if (activeSet == BarCodeCandidate.MODE_PAIR)
            {
                // Three codewords give four 6-bit values: the first's top six bits; its low two
                // with the second's high four; the second's low four with the third's top two; and
                // the third's low six. Values above 31 are appended as is and values below 31 get
                // 64 added, so 4, 16, 65 give 1, 1, 1, 1, which is "AAAA".
                quintet = pair >> 2;    // Four 6-bit values are packed into 3 codewords.
                if (quintet == 0x1f)
                {
                    // 31 returns to ASCII at once. The rest of the group's bits are dropped, and
                    // the loop resumes after the last codeword consumed.
                    activeSet = BarCodeCandidate.MODE_ASCII;
                    continue;
                }
                if (quintet > 0x1f)
                {
                    symbolText.append((char)quintet);
                }
                else
                {
                    symbolText.append((char)(quintet + '@'));
                }
                index++;
                int second = codewordAt(index, dataBuffer);
                quintet = (pair & 3) * 16 + (second >> 4);
                if (quintet == 0x1f)
                {
                    activeSet = BarCodeCandidate.MODE_ASCII;
                    continue;
                }
                if (quintet > 0x1f)
                {
                    symbolText.append((char)quintet);
                }
                else
                {
                    symbolText.append((char)(quintet + '@'));
                }
                index++;
                int third = codewordAt(index, dataBuffer);
                quintet = (second & 0xf) * 4 + (third >> 6);
                if (quintet == 0x1f)
                {
                    activeSet = BarCodeCandidate.MODE_ASCII;
                    continue;
                }
                if (quintet > 0x1f)
                {
                    symbolText.append((char)quintet);
                }
                else
                {
                    symbolText.append((char)(quintet + '@'));
                }
                quintet = third & 0x3f;
                if (quintet == 0x1f)
                {
                    activeSet = BarCodeCandidate.MODE_ASCII;
                    continue;
                }
                if (quintet > 0x1f)
                {
                    symbolText.append((char)quintet);
                }
                else
                {
                    symbolText.append((char)(quintet + '@'));
                }
            }
            else if (activeSet == BarCodeCandidate.MODE_BYTE)
            {
                // The amount removed is 1 + (149 * position mod 255), with position = index + 1.
                // At index 1 it is 1 + 298 mod 255 = 44, so codeword 50 becomes 6, and results
                // below zero wrap by 256.
                tally = pair - (1 + 149 * (index + 1) % 255);    // Remove the position-dependent randomisation
                if (tally < 0)
                {
                    tally += 256;
                }
                if (tally == 0)
                {
                    tally = e - index - 1;    // Zero length: the bytes run to the end of the symbol.
                }
                else if (tally >= 250)
                {
                    // Lengths of 250 and up take a second codeword: 251 followed by 10 gives (251
                    // - 249) * 250 + 10 = 510 bytes.
                    index++;
                    dual = codewordAt(index, dataBuffer) - (1 + 149 * (index + 1) % 255);
                    if (dual < 0)
                    {
                        dual += 256;
                    }
                    tally = (tally - 249) * 250 + dual;
                }
                for (int i = 0; i < tally; i++)
                {
                    index++;
                    pair = codewordAt(index, dataBuffer) - (1 + 149 * (index + 1) % 255);
                    if (pair < 0)
                    {
                        pair += 256;
                    }
                    symbolText.append((char)pair);
                }
                // After the bytes the state returns to ASCII, so each byte run needs its own 231.
                activeSet = BarCodeCandidate.MODE_ASCII;
                continue;
            }
        }

        // Only symbols started with a macro codeword get the trailing RS and EOT.
        if (macro05 != 0)
        {
            symbolText.append((char)30);    // Macro trailer: RS
            symbolText.append((char)4);    // and EOT
        }

        return symbolText.toString();
    }

    /**
     * Corner placement pattern (type B), used at the start of the first diagonal
     * @param cell codeword number
     */
    private void placeCornerPatternB(int version, int cell)
    {
        // Puts the first three modules along the last row and the other five at the top right.
        // buildPlacementGrid places this pattern when the walk reaches row matrixRows at column 0.
        setModule(version, matrixRows - 1, 0, cell, 1);
        setModule(version, matrixRows - 1, 1, cell, 2);
        setModule(version, matrixRows - 1, 2, cell, 3);
        setModule(version, 0, matrixColumns - 2, cell, 4);
        setModule(version, 0, matrixColumns - 1, cell, 5);
        setModule(version, 1, matrixColumns - 1, cell, 6);
        setModule(version, 2, matrixColumns - 1, cell, 7);
        setModule(version, 3, matrixColumns - 1, cell, 8);
    }
    /**
     * Corner placement pattern (type C), used when the column count is a multiple of 8
     * @param cell codeword number
     */
    private void placeCornerPatternC(int version, int cell)
    {
        // Splits the codeword between the two ends of the last row and a two-by-three block at the
        // top right.
        setModule(version, matrixRows - 1, 0, cell, 1);
        setModule(version, matrixRows - 1, matrixColumns - 1, cell, 2);
        setModule(version, 0, matrixColumns - 3, cell, 3);
        setModule(version, 0, matrixColumns - 2, cell, 4);
        setModule(version, 0, matrixColumns - 1, cell, 5);
        setModule(version, 1, matrixColumns - 3, cell, 6);
        setModule(version, 1, matrixColumns - 2, cell, 7);
        setModule(version, 1, matrixColumns - 1, cell, 8);
    }

    /**
     * Initialize a placement grid for the decoding
     */
    private void buildPlacementGrid(int version)
    {
        // Repeats the diagonal placement walk. Starting at row 4, column 0, it fills codewords
        // along alternating up-right and down-left diagonals two modules apart. A regular pattern
        // goes only where the module is still 0, so corner patterns placed first are kept.
        // bitCount starts at 1 and is raised before each placement, so the first codeword is 2,
        // and the walk ends once both row and column are past the matrix.
        placementGrid[version] = new short[matrixRows][];

        for (int i = 0; i < matrixRows; i++)
        {
            placementGrid[version][i] = new short[matrixColumns];
        }
        short bitCount = 1;
        int i1 = 4;
        int j1 = 0;
        do
        {
            // Each corner pattern fires at a fixed walk position, and patterns D and A also depend
            // on the column count modulo 4 and 8.
            if ((i1 == matrixRows) && (j1 == 0))
            {
                bitCount++;    // Process corner patterns
                placeCornerPatternB(version, bitCount);
            }
            if ((i1 == matrixRows - 2) && (j1 == 0) && (matrixColumns % 4 != 0))
            {
                bitCount++;
                placeCornerPatternD(version, bitCount);
            }
            if ((i1 == matrixRows - 2) && (j1 == 0) && (matrixColumns % 8 == 4))
            {
                bitCount++;
                placeCornerPatternA(version, bitCount);
            }
            if ((i1 == matrixRows + 4) && (j1 == 2) && (matrixColumns % 8 == 0))
            {
                bitCount++;
                placeCornerPatternC(version, bitCount);
            }
            do    // Process Diagonal 1 (upward/rightward)
            {
                if ((i1 < matrixRows) && (j1 >= 0) && (placementGrid[version][i1][j1] == 0))
                {
                    bitCount++;
                    placeRegularPattern(version, i1, j1, bitCount);
                }
                i1 -= 2;
                j1 += 2;
            }
            while ((i1 >= 0) && (j1 < matrixColumns));
            // The up-right pass overshoots, so moving one row down and three columns right puts
            // the position on the start of the next diagonal.
            i1++;
            j1 += 3;    // Process Diagonal 2 (downward/leftward)
            do
            {
                if ((i1 >= 0) && (j1 < matrixColumns) && (placementGrid[version][i1][j1] == 0))
                {
                    bitCount++;
                    placeRegularPattern(version, i1, j1, bitCount);
                }
                i1 += 2;
                j1 -= 2;
            }
            while ((i1 < matrixRows) && (j1 >= 0));
            i1 += 3;
            j1++;
        }
        while ((i1 < matrixRows) || (j1 < matrixColumns));

        // If the walk left the bottom-right module empty, that module and the one diagonally
        // inside it are marked 1, a value collectBitCounts skips.
        if (placementGrid[version][matrixRows - 1][matrixColumns - 1] == 0)
        {
            placementGrid[version][matrixRows - 2][matrixColumns - 2] = 1;
            placementGrid[version][matrixRows - 1][matrixColumns - 1] = 1;
        }
    }

    /**
     * Sample, correct and decode the candidate
     * @return true when the codewords could be corrected
     */
    private boolean checkCandidate(Candidate candidate, LineSampler[][] cells)
    {
        int version = candidate.version;
        int sampleHeight = gridSizes[version][1];
        int sampleWidth = gridSizes[version][0];
        // Roughly one module in pixels: the larger axis extent of the first cell's first edge,
        // divided by sampleHeight. For example, 140 pixels across 14 modules gives 10; the double
        // is cast to int before the integer division.
        int lineBound = (int) Math.max(Math.abs(cells[0][0].points[0].getCoordX() - cells[0][0].points[1].getCoordX()),
                                  Math.abs(cells[0][0].points[0].getCoordY() - cells[0][0].points[1].getCoordY())) / sampleHeight;
        // Cells are refined in row-major order. After each cell is refined, its corners are copied
        // into its right, lower and diagonal neighbours before those neighbours are refined, so
        // shared corners agree.
        for (int i = 0; i < cells.length; i++)
        {
            for (int j = 0; j < cells[i].length; j++)
            {
                //  Trace the outer edges
                LineSampler ls = cells[i][j];
                ls.refine(sampleHeight, sampleWidth, lineBound);
                // and duplicate the edge's points to adjacent cells
                if (j < cells[0].length - 1 && i < cells.length - 1)
                {
                    ls = cells[i + 1][j + 1];
                    ls.points[0].setX(cells[i][j].points[2].getCoordX());
                    ls.points[0].setY(cells[i][j].points[2].getCoordY());
                    if (i == 0)
                    {
                        ls = cells[0][j + 1];
                        ls.points[0].setX(cells[i][j].points[1].getCoordX());
                        ls.points[0].setY(cells[i][j].points[1].getCoordY());
                    }
                    if (j == 0)
                    {
                        ls = cells[i + 1][0];
                        ls.points[0].setX(cells[i][j].points[3].getCoordX());
                        ls.points[0].setY(cells[i][j].points[3].getCoordY());
                    }
                }
                if (j < cells[0].length - 1)
                {
                    ls = cells[i][j + 1];
                    ls.points[3].setX(cells[i][j].points[2].getCoordX());
                    ls.points[3].setY(cells[i][j].points[2].getCoordY());
                }
                if (i < cells.length - 1)
                {
                    ls = cells[i + 1][j];
                    ls.points[1].setX(cells[i][j].points[2].getCoordX());
                    ls.points[1].setY(cells[i][j].points[2].getCoordY());
                }
            }
        }
        matrixColumns = symbolSizes[version][1];
        matrixRows = symbolSizes[version][0];

        // sample the edges exactly.
        for (int i = 0; i < cells.length; i++)
        {
            for (int j = 0; j < cells[0].length; j++)
            {
                // Edge tracing runs only after every cell has been refined and its corners shared.
                LineSampler ls = cells[i][j];
                ls.traceEdge(true, sampleHeight, sampleWidth);
                ls.traceEdge(false, sampleHeight, sampleWidth);
            }
        }
        matrixColumns = symbolSizes[version][1];
        matrixRows = symbolSizes[version][0];
        // The placement map is static and built once per version; matrixRows and matrixColumns
        // must already hold this version's size when it is built.
        if (placementGrid[version] == null)
        {
            buildPlacementGrid(version);
        }
        if (decoder == null)
        {
            decoder = new ReedSolomonDecoder(BarCodeReadType.dataMatrixMask);
        }

        // A negative result from decode counts as failure. The module colours are then read
        // inverted and corrected again, and only a second failure rejects the candidate.
        int[] buffer = collectBitCounts(version, sampleHeight, sampleWidth, false);
        int errorCount = decoder.decode(buffer, version);
        if (errorCount < 0)
        {   // Try the inverse bitMap
            buffer = collectBitCounts(version, sampleHeight, sampleWidth, true);
            errorCount = decoder.decode(buffer, version);
            if (errorCount < 0)
            {
                return false;
            }
        }
        decodeData(version, buffer);
        return true;
    }

    /**
     * Every codeword read in decodeData goes through here; an index past the buffer end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int codewordAt(int index, int[] dataBuffer)
    {
    	return dataBuffer[index];
    }

    /**
     * Corner placement pattern (type D), used when the column count is not a multiple of 4
     * @param cell codeword number
     */
    private void placeCornerPatternD(int version, int cell)
    {	
        // Used when the column count is not a multiple of 4. Its last five modules take the top
        // row's final four positions and the module below the last one.
        setModule(version, matrixRows - 3, 0, cell, 1);
        setModule(version, matrixRows - 2, 0, cell, 2);
        setModule(version, matrixRows - 1, 0, cell, 3);
        setModule(version, 0, matrixColumns - 4, cell, 4);
        setModule(version, 0, matrixColumns - 3, cell, 5);
        setModule(version, 0, matrixColumns - 2, cell, 6);
        setModule(version, 0, matrixColumns - 1, cell, 7);
        setModule(version, 1, matrixColumns - 1, cell, 8);
    }

    /**
     * Record which codeword and bit a module holds
     * @param cell codeword number
     * @param bit bit number
     */
    private void setModule(int version, int row, int column, int cell, int bit)
    {   
        //  Wrap positions that fall outside the matrix
        if (row < 0)
        {
            // A row above the top wraps to the bottom and shifts the column by 4 - (rows + 4) % 8.
            // With 10 rows the shift is 4 - 6 = -2, and with 8 rows it is 0.
            row += matrixRows;
            column += 4 - (matrixRows + 4) % 8;
        }
        if (column < 0)
        {
            // A column left of the first wraps to the right edge, with the matching row shift.
            column += matrixColumns;
            row += 4 - (matrixColumns + 4) % 8;
        }
        // The entry is codeword times ten plus bit, which collectBitCounts splits with / 10 and %
        // 10; bits run from 1 to 8.
        placementGrid[version][row][column] = (short)(cell * 10 + bit);
    }

    /**
     *  Collect the possible versions and orientations, best score first.
     */
    private Iterator buildCandidates()
    {
        // Square quads test every version from 0 to 23 for each of the four starting sides.
        // Elongated quads test only versions 24 to 29, pairing short-side and long-side sample
        // counts whose sizes match buildCells; for example, version 26 uses 12 samples on short
        // sides and 26 on long ones.
        ArrayList iterator = new ArrayList();
        int[][] edges = new int[4][];
        int[] scores = new int[4];
        if (!isSkewed)
        {
            edges[0] = countRunTransitions(0, 1, gridPitches);
            edges[1] = countRunTransitions(1, 2, gridPitches);
            edges[2] = countRunTransitions(2, 3, gridPitches);
            edges[3] = countRunTransitions(3, 0, gridPitches);

            for (int i = 0; i < edges[0].length; i++)
            {
                // j walks the sides, and k, l and m are the next three sides round the quad.
                for (int j = 0; j < 4; j++)
                {
                    int k = j == 3 ? 0 : j + 1;
                    int l = k == 3 ? 0 : k + 1;
                    int m = l == 3 ? 0 : l + 1;
                    scores[0] = edges[j][i];
                    scores[1] = edges[k][i];
                    scores[2] = edges[l][i];
                    scores[3] = edges[m][i];
                    // Two consecutive sides must be uniform and one of the others alternating
                    if (((Math.abs(scores[0]) < 400) || (Math.abs(scores[1]) < 400)) && (scores[2] > 800) && (scores[3] > 800))
                    {
                        // The rotation k + 2 mod 4 is the corner shared by the two uniform sides l
                        // and m. For example, j = 0 makes sides 2-3 and 3-0 uniform and gives
                        // rotation 3.
                        int p = k + 2;
                        if (p > 3)
                        {
                            p -= 4;
                        }
                        iterator.add(new Candidate(i, p, scores));
                    }
                }
            }
        }
        else
        {
            int shortI;    // 1 when the side from corner 0 to corner 1 is the shorter one.
            if (edgeLength(0, 1) < edgeLength(1, 2))
            {
                shortI = 1;
                // edges[0] and edges[2] always hold short sides and edges[1] and edges[3] long
                // ones, whichever way the quad lies.
                edges[0] = countRunTransitions(0, 1, smallSideLengths);
                edges[1] = countRunTransitions(1, 2, largeSideLengths);
                edges[2] = countRunTransitions(2, 3, smallSideLengths);
                edges[3] = countRunTransitions(3, 0, largeSideLengths);
            }
            else
            {
                shortI = 0;
                edges[0] = countRunTransitions(1, 2, smallSideLengths);
                edges[1] = countRunTransitions(2, 3, largeSideLengths);
                edges[2] = countRunTransitions(3, 0, smallSideLengths);
                edges[3] = countRunTransitions(0, 1, largeSideLengths);
            }
            // Each test checks one adjacent short and long pair for alternation and the opposite
            // pair for solid colour. The rotation is the corner where the solid pair meets, and
            // the second index into edges picks the sample count for that version.
            scores[0] = edges[0][0];
            scores[1] = edges[3][0];
            scores[2] = edges[2][0];
            scores[3] = edges[1][0];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(24, 3 - shortI, scores));
            }

            scores[0] = edges[2][0];
            scores[1] = edges[1][0];
            scores[2] = edges[0][0];
            scores[3] = edges[3][0];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(24, 1 - shortI, scores));
            }

            scores[0] = edges[0][0];

            scores[1] = edges[3][1];
            scores[2] = edges[2][0];
            scores[3] = edges[1][1];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(25, 3 - shortI, scores));
            }

            scores[0] = edges[2][0];
            scores[1] = edges[1][1];
            scores[2] = edges[0][0];
            scores[3] = edges[3][1];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(25, 1 - shortI, scores));
            }

            scores[0] = edges[0][1];
            scores[1] = edges[3][2];
            scores[2] = edges[2][1];
            scores[3] = edges[1][2];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(26, 3 - shortI, scores));
            }

            scores[0] = edges[2][1];
            scores[1] = edges[1][2];
            scores[2] = edges[0][1];
            scores[3] = edges[3][2];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(26, 1 - shortI, scores));
            }

            scores[0] = edges[0][1];
            scores[1] = edges[3][3];
            scores[2] = edges[2][1];
            scores[3] = edges[1][3];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(27, 3 - shortI, scores));
            }

            scores[0] = edges[2][1];
            scores[1] = edges[1][3];
            scores[2] = edges[0][1];
            scores[3] = edges[3][3];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(27, 1 - shortI, scores));
            }

            scores[0] = edges[0][2];
            scores[1] = edges[3][3];
            scores[2] = edges[2][2];
            scores[3] = edges[1][3];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(28, 3 - shortI, scores));
            }

            scores[0] = edges[2][2];
            scores[1] = edges[1][3];
            scores[2] = edges[0][2];
            scores[3] = edges[3][3];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(28, 1 - shortI, scores));
            }

            scores[0] = edges[0][2];
            scores[1] = edges[3][4];
            scores[2] = edges[2][2];
            scores[3] = edges[1][4];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(29, 3 - shortI, scores));
            }

            scores[0] = edges[2][2];
            scores[1] = edges[1][4];
            scores[2] = edges[0][2];
            scores[3] = edges[3][4];
            if ((Math.abs(scores[0]) < 300) && (Math.abs(scores[1]) < 300) && (scores[2] > 700) && (scores[3] > 700))
            {
                iterator.add(new Candidate(29, 1 - shortI, scores));
            }
        }
        sortCandidates(iterator);
        return iterator.iterator();
    }

    /**
     * Sort candidates on scores descending
     */
    private void sortCandidates(ArrayList iterator)
    {
        // Compares each later candidate with the one at position i and swaps when the later one
        // scores higher, which leaves the list in descending score order.
        for (int i = 0; i < iterator.size(); i++)
        {
            for (int j = i; j < iterator.size(); j++)
            {
                Candidate ci = (Candidate)iterator.get(i);
                Candidate cj = (Candidate)iterator.get(j);
                if (ci.compareScore(cj) > 0)
                {
                    iterator.set(i, cj);
                    iterator.set(j, ci);
                }
            }
        }
    }

    /**
     * Release the references held by this candidate
     */
    void release()
    {
        // Each cell is reset before its slot is cleared. Row 0's length is used for every row,
        // which matches the equal rows that buildCells allocates.
        if (cells != null)
        {
            for (int i = 0; i < cells.length; i++)
                for (int j = 0; j < cells[0].length; j++)
                {
                    cells[i][j].reset();
                    cells[i][j] = null;
                }
        }
        cells = null;
        quad = null;
        decodedText = null;
        decoder = null;
    }

    /**
     * Obtain the crossing point of the line through [x0,y0] and [x1,y1]
     * with the line through [x2,y2] and [x3,y3]
     */

     private PointD intersectLines(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3)
     {

        // Finds where the two lines cross using determinants of the two-point forms; the line
        // through (0,0) and (2,2) meets the one through (0,2) and (2,0) at (1,1). Parallel lines
        // give a zero denominator, which in double arithmetic yields an infinite or NaN coordinate
        // rather than an exception.
        int one = 1;
        double x = ((x1 - x0) * (x2 * y3 - x3 * y2) - (x3 - x2) * (x0 * y1 - x1 * y0)) /
            ((x0 - x1) * (y2 - y3) - (y0 - y1) * (x2 - x3));
        double y = ((y2 - y3) * (x0 * y1 - x1 * y0) - (y0 - y1) * (x2 * y3 - x3 * y2)) /
            ((x0 - x1) * (y2 - y3) - (y0 - y1) * (x2 - x3));
        int unity = one;
        PointD p = new PointD(x, y);
        return p;
     }

    /**
     * Truncated distance between corner n and corner n2, where only n2 is wrapped into 0 to 3, so
     * callers may pass n + 1 or n - 1 for it. For example, corners (0,0) and (3,4) give 5.
     */
    private int edgeLength(int n, int n2)
    {
        int i = n2;

        if (i < 0)
        {
            i += 4;
        }
        else
        {
            if (i > 3)
            {
                i -= 4;
            }
        }
        int dx = quad.xpoints[n] - quad.xpoints[i];
        int dy = quad.ypoints[n] - quad.ypoints[i];
        return (int)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * A possible version and orientation with its score
     */
    private class Candidate
    {
        private final BarCodeCandidate par;

        private int score;
        Candidate(int version, int rotation, int[] scores)
        {
            par = BarCodeCandidate.this;
            this.version = version;
            this.rotation = rotation;

            // Rewards high scores on the two solid sides and low ones on the two alternating
            // sides, up to 4000. Multiplying by 100 and adding the version makes equal scores
            // prefer the larger version: 100, 300, 900, 950 with version 9 give 3450 * 100 + 9 =
            // 345009.
            score = scores[2] + scores[3] + (1000 - scores[0]) + (1000 - scores[1]);
            score = score * 100 + version;
        }

        int rotation;
        int version;

        /**
         * Positive when the other candidate scores higher, which makes sortCandidates move the
         * other candidate forward.
         */
        public int compareScore(Object o)
        {
            return ((Candidate)o).score - score;
        }
    }
}
