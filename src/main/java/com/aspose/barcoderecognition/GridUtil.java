package com.aspose.barcoderecognition;

import java.awt.Point;

/**
 * Module positions of the alignment grid PatternGrid builds for versions 2 and up.
 */
class GridUtil
{
    /**
     * Alignment coordinates per axis: 2 for versions 2 to 6, 3 for 7 to 13, and so on up to 7.
     */
    static int gridSize(int version)
    {
        return version / 7 + 2;
    }

    static int[] alignmentCoordinates(int version)
    {
        return CodeTables.alignmentPositions[version - 1];
    }

    /**
     * Module position of grid cell (x, y). The top-left, top-right and bottom-left cells are the
     * finder pattern centres, 3 modules in from the symbol edges; every other cell is the
     * alignment pattern centre at the x-th and y-th alignment coordinates.
     */
    static Point modulePosition(int version, int x, int y)
    {
        int last = gridSize(version) - 1;
        int farCentre = 17 + 4 * version - 4;
        if (x == 0 && y == 0)
        {
            return new Point(3, 3);
        }
        if (x == last && y == 0)
        {
            return new Point(farCentre, 3);
        }
        if (x == 0 && y == last)
        {
            return new Point(3, farCentre);
        }
        int[] coordinates = alignmentCoordinates(version);
        return new Point(coordinates[x], coordinates[y]);
    }
}
