/*
 * Maps a code's module coordinates to image pixels using three located finder centres. Version 1
 * uses a linear map built from those centres alone. Other versions fill alignmentGrid cell by
 * cell. Each cell keeps its module coordinate as its point and gets an image position as its
 * owner. That position is predicted by an affine map from three already-placed cells and then
 * corrected against dark and light pixels. mapPoint interpolates bilinearly between the four
 * owners around a point, so the constructor must place the cells before any mapping.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

/** 
 Grid of alignment points used to map module coordinates to image coordinates.
*/
class PatternGrid
{
    /**
     * 1 selects the linear map and leaves alignmentGrid null; 7 or more enables the multi-cell
     * grid search.
     */
    private int version;
    private PatternPair topLeft;
    private PatternPair topRight;
    private PatternPair bottomLeft;
    /**
     * Indexed [row][column]; a cell's point is a module coordinate and its owner the matching
     * image position.
     */
    private ScanPoint[][] alignmentGrid;
    /**
     * Pixel values strictly below this count as dark.
     */
    private int threshold;
    private ScanSource image;

    PatternGrid(int value, ScanSource image, int threshold, PatternPair topLeft, PatternPair topRight, PatternPair bottomLeft)
    {
	    this.version = value;
	    this.image = image;
	    this.threshold = threshold;
	    this.topLeft = topLeft;
	    this.topRight = topRight;
	    this.bottomLeft = bottomLeft;
	    // For any version other than 1 the grid is k by k cells, with one ScanPoint per module
	    // position from GridUtil.
	    if (version != 1)
	    {
		    int k = GridUtil.gridSize(version);
		    alignmentGrid = new ScanPoint[k][k];
		    for (int y = 0; y < k; y++)
		    {
			    for (int x = 0; x < k; x++)
			    {
				    alignmentGrid[y][x] = new ScanPoint(GridUtil.modulePosition(version, x, y));
			    }
		    }
		    // The three corners get fresh ScanPoints at the same module positions and take the
		    // finder centres as owners; every later prediction starts from these.
		    alignmentGrid[0][0] = new ScanPoint(GridUtil.modulePosition(version, 0, 0));
		    alignmentGrid[0][k-1] = new ScanPoint(GridUtil.modulePosition(version, k-1, 0));
		    alignmentGrid[k-1][0] = new ScanPoint(GridUtil.modulePosition(version, 0, k-1));
		    alignmentGrid[0][0].setOwner(topLeft.getCenter());
		    alignmentGrid[0][k-1].setOwner(topRight.getCenter());
		    alignmentGrid[k-1][0].setOwner(bottomLeft.getCenter());
		    
		    // Below version 7 only cell [1][1] is placed, and it is predicted from the three
		    // corners.
		    if (version < 7)
		    {
			    refineModule(alignmentGrid[1][1], alignmentGrid[0][0], alignmentGrid[0][1], alignmentGrid[1][0], true);
		    }
		    else
		    {
			    // Edge cells [0][1] and [1][0] are predicted from the three far corners, then
			    // [1][1] from the top-left corner and those two.
			    refineModule(alignmentGrid[0][1], alignmentGrid[0][0], alignmentGrid[0][k-1], alignmentGrid[k-1][0], true);
			    refineModule(alignmentGrid[1][0], alignmentGrid[0][0], alignmentGrid[0][k-1], alignmentGrid[k-1][0], true);
			    refineModule(alignmentGrid[1][1], alignmentGrid[0][0], alignmentGrid[0][1], alignmentGrid[1][0], true);
			    
			    int i, j;
			    // Grows outward one ring at a time so every reference cell already has an owner.
			    // Ring i places its edge cells first, then cells [j][i] and [i][j] from their
			    // three upper-left neighbours, then the diagonal [i][i]. In the last ring, i = k -
			    // 1, the edge cells are the corners themselves and are skipped.
			    for (i = 2; i < k; i++)
			    {
				    // Next to the last ring the corner one step further along the edge serves as a
				    // reference; earlier rings use cells from row or column 1 instead.
				    if (i == k - 2)
				    {
					    refineModule(alignmentGrid[0][i], alignmentGrid[0][i-1], alignmentGrid[0][i+1], alignmentGrid[1][i-1], true);
					    
					    refineModule(alignmentGrid[i][0], alignmentGrid[i-1][0], alignmentGrid[i+1][0], alignmentGrid[i-1][1], true);
				    }
				    else if (i < k - 2)
				    {
					    refineModule(alignmentGrid[0][i], alignmentGrid[0][i-1], alignmentGrid[1][i-2], alignmentGrid[1][i-1], true);
					    
					    refineModule(alignmentGrid[i][0], alignmentGrid[i-1][0], alignmentGrid[i-2][1], alignmentGrid[i-1][1], true);
				    }
    				
				    for (j = 1; j < i; j++)
				    {
					    refineModule(alignmentGrid[j][i], alignmentGrid[j-1][i-1], alignmentGrid[j-1][i], alignmentGrid[j][i-1], true);
					    
					    refineModule(alignmentGrid[i][j], alignmentGrid[i-1][j-1], alignmentGrid[i-1][j], alignmentGrid[i][j-1], true);
				    }
				    refineModule(alignmentGrid[i][i], alignmentGrid[i-1][i-1], alignmentGrid[i-1][i], alignmentGrid[i][i-1], true);
			    }
		    }
		    
		    // Corner cells, or [1][1] below version 7, are replaced by a point three modules off
		    // their module position along both axes, pointing inward for the corners. Their owner
		    // is predicted from neighbours but not searched. mapBilinear interpolates with
		    // getPoint, so these shifted positions become the cell edges.
		    if (version < 7)
		    {
			    Point modulePos = alignmentGrid[1][1].getPoint();
			    ScanPoint regularModule = new ScanPoint(new Point(modulePos.x + 3, modulePos.y + 3));
			    refineModule(regularModule, alignmentGrid[1][1], alignmentGrid[0][1], alignmentGrid[1][0], false);
                alignmentGrid[1][1] = regularModule;
		    }
		    else
		    {
			    //Refine finder module 1 position
			    Point modulePos = alignmentGrid[0][0].getPoint();
			    ScanPoint regularModule = new ScanPoint(new Point(modulePos.x + 3, modulePos.y + 3));
			    refineModule(regularModule, alignmentGrid[0][0], alignmentGrid[0][1], alignmentGrid[1][0], false);
                alignmentGrid[0][0] = regularModule;
		    	
			    //Refine finder module 2 position
			    modulePos = alignmentGrid[0][k-1].getPoint();
			    regularModule = new ScanPoint(new Point(modulePos.x - 3, modulePos.y + 3));
			    refineModule(regularModule, alignmentGrid[0][k-1], alignmentGrid[0][k-2], alignmentGrid[1][k-1], false);
                alignmentGrid[0][k-1] = regularModule;
		    	
			    //Refine finder module 3 position
			    modulePos = alignmentGrid[k-1][0].getPoint();
			    regularModule = new ScanPoint(new Point(modulePos.x + 3, modulePos.y - 3));
			    refineModule(regularModule, alignmentGrid[k-1][0], alignmentGrid[k-2][0], alignmentGrid[k-1][1], false);
                alignmentGrid[k-1][0] = regularModule;
		    }
	    }
    }

    /**
     * Predicts the module's image position with the affine map that takes the module-space vectors
     * from outer1 to outer3 and outer2 onto the same vectors between their owners. With
     * adjustOwnerPoint set it then searches nearby for the best fit of a 5 by 5 module pattern and
     * may recentre on dark pixels. Example: outer1 at module (0,0) image (100,100), outer3 at
     * (6,0) image (160,100), outer2 at (0,6) image (100,160). The map scales by 10, so module
     * (3,3) lands at (130,130).
     */
    private void refineModule(ScanPoint module, ScanPoint outer1, ScanPoint outer2, ScanPoint outer3, boolean adjustOwnerPoint)
    {
	    int cornerX, cornerY;
	    
	    cornerX = outer1.getPoint().x;
	    cornerY = outer1.getPoint().y;
	    double v1x = outer3.getPoint().x - cornerX;
	    double v2x = outer2.getPoint().x - cornerX;
	    double v1y = outer3.getPoint().y - cornerY;
	    double v2y = outer2.getPoint().y - cornerY;
	    
	    // Zero when the three module points are collinear; the coefficients below then become
	    // infinite or NaN.
	    double det = v1x * v2y - v1y * v2x;
	    
	    double origCornerX = outer1.getOwner().getCoordX();
	    double origCornerY = outer1.getOwner().getCoordY();
	    
        double v1x_ = outer3.getOwner().getCoordX() - origCornerX;
        double v1y_ = outer3.getOwner().getCoordY() - origCornerY;
	    double v2x_ = outer2.getOwner().getCoordX() - origCornerX;
        double v2y_ = outer2.getOwner().getCoordY() - origCornerY;
	    double v1_v2_det = v1x_ * v2y - v2x_ * v1y;
	    double v2_v1_det = v2x_ * v1x - v1x_ * v2x;
	    double v1_v2_det_y = v1y_ * v2y - v2y_ * v1y;
	    double v2_v1_det_y = v2y_ * v1x - v1y_ * v2x;
	
	    int midX = module.getPoint().x;
        int midY = module.getPoint().y;

	    // aX and aY are the image pixels moved per module step in x; bX and bY are the pixels per
	    // module step in y.
	    double aX = (double)(v1_v2_det / det);
	    double bX = (double)(v2_v1_det / det);
	    double aY = (double)(v1_v2_det_y / det);
	    double bY = (double)(v2_v1_det_y / det);

        double finalX = origCornerX + aX * (midX - cornerX) + bX * (midY - cornerY);
	    double finalY = origCornerY + aY * (midX - cornerX) + bY * (midY - cornerY);
	    module.setOwner(new PointD(finalX, finalY));
    	
	    if (!adjustOwnerPoint)
		    return;
	
	    // Image positions of the 5 by 5 modules centred on the predicted one, indexed [row offset
	    // + 2][column offset + 2].
	    int offset = 2;
	    PointD[][] neighbours = new PointD[1 + offset * 2][1 + offset * 2];
	    
	    for (int i = -offset; i <= offset; i++)
	    {
		    for (int j = -offset; j <= offset; j++)
		    {
			    neighbours[i+offset][j+offset] = new PointD(origCornerX + aX * (midX - cornerX + j) + bX * (midY - cornerY + i), origCornerY + aY * (midX - cornerX + j) + bY * (midY - cornerY + i));
		    }
	    }
    	
	    PointD bestVariant = null;
	    int bestScore = Integer.MIN_VALUE;
	    int angle = 0;
	    int shiftDesc = 0;
	
	    int step = 1;
	    double dx = 0;
	    double dy = 0;
	    // Shift the sample window along a spiral and keep the best matching position
	    do
	    {
		    int score = 0;
		    for (int i = -offset; i <= offset; i++)
		    {
			    for (int j = -offset; j <= offset; j++)
			    {
				    int pixel = this.image.getPixel((int)(neighbours[i+offset][j+offset].getCoordX() + dx), (int)(neighbours[i+offset][j+offset].getCoordY() + dy));
				    boolean black = pixel < this.threshold;
				    // The template is dark on the outer ring and at the centre, and light on the
				    // eight cells between. Each agreeing sample scores +1 and each other sample
				    // -1, so scores run from -25 to 25.
				    if (black && (i == -offset || i == offset || j == -offset || j == offset || (j == 0 && i == 0)))
				    {
					    score++;
				    }
				    else if (!black && i >= -offset + 1 && i <= offset - 1 && j >= -offset + 1 && j <= offset - 1 && (j != 0 || i != 0))
				    {
					    score++;
				    }
				    else
				    {
					    score--;
				    }
			    }
		    }
		
		    if (score > bestScore)
		    {
			    bestScore = score;
			    bestVariant = new PointD(finalX + dx, finalY + dy);
		    }
		
		    // A full score of 25 is a perfect match and ends the search.
		    if (score == (1 + offset * 2) * (1 + offset * 2))
		    {
			    break;
		    }
		
		    // Walks a square spiral in half-module moves along the mapped axes, with runs of 1, 1,
		    // 2, 2, 3, 3 and so on. step grows on every second turn, and the loop stops once it
		    // reaches 7. The first score is taken with no shift and always beats
		    // Integer.MIN_VALUE, so bestVariant is never null after the loop.
		    shiftDesc++;
		    if (shiftDesc > step)
		    {
			    shiftDesc = 1;
			    angle++;
			    if (angle == 4)
				    angle = 0;
			    if (angle % 2 == 0)
				    step++;
		    }
		
		    switch (angle)
		    {
			    case 0: 
				    dx += (double)aX / 2; 
				    dy += (double)aY / 2; 
				    break;
			    case 1: 
				    dx -= (double)bX / 2; 
				    dy -= (double)bY / 2; 
				    break;
			    case 2: 
				    dx -= (double)aX / 2; 
				    dy -= (double)aY / 2; 
				    break;
			    case 3:
				    dx += (double)bX / 2;
				    dy += (double)bY / 2;
				    break;
		    }
	    }
	    while (step < 7);
	
	    // Takes the largest coefficient magnitude, the pixels per module step on one axis. When it
	    // exceeds 3, the best position moves to the centroid of dark pixels in the square within
	    // that distance.
	    double maxShift = Math.max(Math.abs(aX), Math.abs(bX));
	    maxShift = Math.max(maxShift, Math.abs(aY));
	    maxShift = Math.max(maxShift, Math.abs(bY));
	    if (maxShift > 3.0)
	    {
		    int minY = (int)(bestVariant.getCoordY() - maxShift);
		    int maxY = (int)(bestVariant.getCoordY() + maxShift);
		    int minX = (int)(bestVariant.getCoordX() - maxShift);
		    int maxX = (int)(bestVariant.getCoordX() + maxShift);
		    int sumX = 0, sumY = 0, numBlacks = 0;
		    for (int y = minY; y <= maxY; y++)
		    {
			    for (int x = minX; x <= maxX; x++)
			    {
				    int pixel = this.image.getPixel(x, y);
				    boolean black = pixel < this.threshold;
				    if (black)
				    {
					    sumX += x;
					    sumY += y;
					    numBlacks++;
				    }
			    }
		    }
		    if (numBlacks > 0)
		    {
			    double centerX = (double)sumX / numBlacks;
			    double centerY = (double)sumY / numBlacks;
			    bestVariant.setX(centerX);
                bestVariant.setY(centerY);
		    }
	    }
		
	    module.setOwner(bestVariant);
    }

    /**
     * Version 1 uses mapLinear with translateCorrection; other versions use mapBilinear, which
     * ignores it. result must not be null. When result equals (0,0) a new Point is filled instead,
     * so callers must use the returned Point.
     */
    Point mapPoint(Point p, Point result, Point translateCorrection)
    {
	    if (result.equals(new Point()))
	    {
		    result = new Point();
	    }
	    if (this.version == 1)
	    {
		    return mapLinear(p, result, translateCorrection);
	    }
	    else
	    {
		    return mapBilinear(p, result);
	    }
    }

    /**
     * Below version 7 the cell is always (0,0). From version 7, the index on each axis comes from
     * searching alignmentCoordinates down from the second-to-last entry for the first coordinate
     * strictly below p. With coordinates 6, 30, 54, x = 20 gives column 0 and x = 40 or 60 gives
     * column 1. Points past the last coordinate therefore extrapolate from the last cell.
     */
    private Point mapBilinear(Point p, Point result)
    {
	    double finalX, finalY;
	    
	    int row = 0, column = 0;
        if (this.version >= 7)
	    {
		    int[] coordsRef = GridUtil.alignmentCoordinates(this.version);
		    //get point's grid cell
		    int i;
		    for (i = coordsRef.length - 2; i >= 0; i--)
		    {
			    if (p.x > coordsRef[i])
			    {
                    column = i;
				    break;
			    }
		    }
		    for (i = coordsRef.length - 2; i >= 0; i--)
		    {
			    if (p.y > coordsRef[i])
			    {
                    row = i;
				    break;
			    }
		    }
	    }
    	
	    ScanPoint p00 = this.alignmentGrid[row][column];
	    ScanPoint p01 = this.alignmentGrid[row][column + 1];
	    ScanPoint p10 = this.alignmentGrid[row + 1][column];
	    ScanPoint p11 = this.alignmentGrid[row + 1][column + 1];

	    double x = (double)p.x;
	    double y = (double)p.y;
	    double x1 = (double)(double)p00.getPoint().x;
	    double x2 = (double)(double)p01.getPoint().x;
	    double y1 = (double)(double)p00.getPoint().y;
	    double y2 = (double)(double)p10.getPoint().y;
    	
	    // Fractions along the cell from p00 toward p01 in x and toward p10 in y. Only those corner
	    // points are read, and values outside 0 to 1 extrapolate.
	    double v1_x = (x - x1) / (x2 - x1);
	    double v2_x = 1 - v1_x;
	    double v1_y = (y - y1) / (y2 - y1);
	    double v2_y = 1 - v1_y;
    	
	    // With u = v1_x and v = v1_y, each coordinate blends the four owners with weights (1 -
	    // u)(1 - v), u(1 - v), (1 - u)v and uv. Example: u = 0.25, v = 0.5 and owner x values 100,
	    // 140, 104, 144 give 110 along the top, 114 along the bottom and 112 overall. The int cast
	    // truncates.
	    double res1X = ((double)p00.getOwner().getCoordX() * v2_x + (double)p01.getOwner().getCoordX() * v1_x) * v2_y;
	    double res2X = ((double)p10.getOwner().getCoordX() * v2_x + (double)p11.getOwner().getCoordX() * v1_x) * v1_y;
	    double res3X = ((double)p00.getOwner().getCoordY() * v2_y + (double)p10.getOwner().getCoordY() * v1_y) * v2_x;
	    double res4X = ((double)p01.getOwner().getCoordY() * v2_y + (double)p11.getOwner().getCoordY() * v1_y) * v1_x;
	    finalX = res1X + res2X;
	    finalY = res3X + res4X;
    	
	    result.x =  (int)finalX;
        result.y = (int)finalY;
	    
	    return result;
    }
    /**
     * Both branches produce the same base position: the top-left centre, plus (x - 3)/baseSize of
     * the top-left-to-top-right vector, plus (y - 3)/baseSize of the top-left-to-bottom-left
     * vector. Example for version 1, with baseSize 14 and centres (50,50), (190,50), (50,190):
     * module (10,3) maps to (120,50).
     */
    private Point mapLinear(Point in, Point out, Point translateCorrection)
    {
	    double mappedX, mappedY;
	    double xi = in.x;
	    double yi = in.y;

	    double dX_h = (double)(topRight.getCenter().getCoordX() - topLeft.getCenter().getCoordX());
	    double dY_h = (double)(topRight.getCenter().getCoordY() - topLeft.getCenter().getCoordY());
	    // The branch only decides which vector components scale translateCorrection. It uses the
	    // top pair's x and the left pair's y when the top pair is more horizontal, and the left
	    // pair's x and the top pair's y otherwise.
	    boolean topPatternsHorisontal = (Math.abs(dX_h) > Math.abs(dY_h));

	    //Size of a version without the margins
	    int baseSize = 10 + 4 * version;

	    //Linear mapping:
	    double dX, dY_v, X0;
	    if (topPatternsHorisontal)
	    {
		    dX = (double)(topRight.getCenter().getCoordX() - topLeft.getCenter().getCoordX());
		    dY_h = (double)(topRight.getCenter().getCoordY() - topLeft.getCenter().getCoordY());
		    double dX_v = (double)(bottomLeft.getCenter().getCoordX() - topLeft.getCenter().getCoordX());
		    dY_v = (double)(bottomLeft.getCenter().getCoordY() - topLeft.getCenter().getCoordY());
        	
		    X0 = (double)(topLeft.getCenter().getCoordX() + (dX * (xi - 3) / baseSize) + (dX_v * (yi - 3) / baseSize));
		    mappedY = (double)(topLeft.getCenter().getCoordY() + (dY_v * (yi - 3) / baseSize) + (dY_h * (xi - 3) / baseSize));
	    }
	    else
	    {
		    dX = (double)(bottomLeft.getCenter().getCoordX() - topLeft.getCenter().getCoordX());
		    dY_h = (double)(bottomLeft.getCenter().getCoordY() - topLeft.getCenter().getCoordY());
		    double dX_v = (double)(topRight.getCenter().getCoordX() - topLeft.getCenter().getCoordX());
		    dY_v = (double)(topRight.getCenter().getCoordY() - topLeft.getCenter().getCoordY());
        	
		    X0 = (double)(topLeft.getCenter().getCoordX() + (dX * (yi - 3) / baseSize) + (dX_v * (xi - 3) / baseSize));
		    mappedY = (double)(topLeft.getCenter().getCoordY() + (dY_v * (xi - 3) / baseSize) + (dY_h * (yi - 3) / baseSize));
	    }
	    mappedX = X0;
	    // A (0,0) correction is skipped. Otherwise each axis shifts in proportion to its distance
	    // from module 3, divided by 2(10 + 4 version)(17 + 4 version), which is 588 for version 1.
	    if (!translateCorrection.equals(new Point()))
	    {
		    mappedX += (translateCorrection.x * dX * (xi - 3) / (2 * (10 + 4 * version) * (17 + 4 * version)));
            mappedY += (translateCorrection.y * dY_v * (yi - 3) / (2 * (10 + 4 * version) * (17 + 4 * version)));
	    }
	    out.x = (int)mappedX;
	    out.y = (int)mappedY;

	    return out;
    }
}
