/*
 * Builds a single straight edge line from a series of pixel runs (rectangles) and tests how it
 * relates to other such lines. addRectangle and canAppend grow the line while keeping running
 * least-squares sums. fitLine then fits slope and offset, dropping outliers, and rebuilds the
 * segment from the points that remain. refineEndpoints uses that fit and the line width to move
 * the segment ends outward by probing runs across the line. isDuplicate and isContinuationOf
 * compare two lines so that callers can drop or join them. The sum fields are shared by
 * addRectangle, canAppend and fitLine, so fitLine and refineEndpoints give useful results only
 * after rectangles have been added.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

class ScanLine
{
	private String sentinel = "TTTTXXXX";
	/**
	 * Allocated only by createFromRectangle. Lines made by create or createFromParent keep it
	 * null, so getBounds, fitLine, canAppend, release and a getLineWidth call that derives the
	 * width need a rectangle-built line.
	 */
	private ArrayList rectangles;

	/**
	 * Running sums of the edge points that addRectangle adds and fitLine takes back out when it
	 * drops a point. They are the inputs to the least-squares normal equations.
	 */
	private double sumX;
	private double sumY;
	private double sumXY;
	private double sumXX;
	private double sumYY;

	/**
	 * For directions 0x001 and 0x100 the fit is x = slope * y + offset. For the other directions
	 * it is y = slope * x + offset.
	 */
	private double offset;
	private double slope;

	private Line segment;
	/**
	 * Only 0x001, 0x010, 0x100 and 0x1000 are handled. The value chooses the independent axis and
	 * which side of each rectangle gives the edge point.
	 */
	private int direction;
	private Rectangle bounds;
	private ArrayList mergedLines;
	private BarEdge attachedGuard;

	/**
	 * totalLength is the sum of the rectangles' widths (0x001/0x100) or heights (other
	 * directions). Divided by the rectangle count it gives the derived line width.
	 */
	private int totalValue;
	private int totalLength;
	private int sampleCount;

	private boolean reversed;
	private int groupIndex;
	private int variant;
	private double skewFactor;
	private int elementCount;

	/**
	 * A value of -1 means getLineWidth derives the width from the rectangles. updateLineWidth
	 * stores the derived value.
	 */
	private int lineWidth;
	/**
	 * fitted makes fitLine do its work only once. resolved makes refineEndpoints return at once.
	 */
	private boolean fitted;
	boolean resolved;

	private ScanLine( )
	{
		// getBounds treats equality with the empty box's rectangle as "not computed yet".
		bounds = BoundingBox.empty().getRect();

		sumX = sumY = sumXY = sumXX = sumYY = 0;
		totalValue = sampleCount = 0;
		mergedLines = null;
	}

	/**
	 * The copy is marked resolved, so refineEndpoints leaves its segment unchanged. Only the width
	 * comes from the parent.
	 */
	static ScanLine createFromParent(
			ScanLine parent,
			Line segment,
			int groupMask )
	{
		ScanLine parentPointer = new ScanLine( );
		parentPointer.segment = segment;
		parentPointer.lineWidth = parent.getLineWidth( );
		parentPointer.resolved = true;
		parentPointer.fitted = false;
		parentPointer.groupIndex = groupMask;

		return parentPointer;
	}

	/**
	 * lineWidth stays at its default of 0 rather than -1, so getLineWidth returns 0 for this line.
	 */
	static ScanLine create( Line segment, int groupMask )
	{
		ScanLine line = new ScanLine( );
		line.segment = segment;
		line.groupIndex = groupMask;

		return line;
	}

	/**
	 * direction and reversed must be set before addRectangle runs, because it reads both to choose
	 * the edge point.
	 */
	static ScanLine createFromRectangle( int direction,
		int variant, Rectangle rectangle, boolean reversed,
		double skewFactor, int elementCount, int gropuId )
	{
		ScanLine line = new ScanLine( );

		line.variant = variant;
		line.direction = direction;
		line.reversed = reversed;
		line.skewFactor = skewFactor;
		line.elementCount = elementCount;
		line.groupIndex = gropuId;

		line.resolved = false;
		line.fitted = false;

		line.rectangles = new ArrayList( );
		line.totalLength = 0;
		line.lineWidth = -1;
		line.addRectangle( rectangle );

		return line;
	}

	Rectangle getSegmentBounds( )
	{
		return segment.toBounds( ).getRect( );
	}

	/**
	 * The tolerance is a quarter of this line's width, e.g. width 12 gives 3 pixels. The lines
	 * count as duplicates when all four endpoint coordinates agree within it, or when any endpoint
	 * lies within it of the other line.
	 */
	boolean isDuplicate( ScanLine otherLine )
	{
		if ( this == otherLine )
			return true;

		double tolerance = lineWidth / 4.0;

		if ( Math.abs( segment.getStart( ).getX( )
				- otherLine.segment.getStart( ).getX( ) ) < tolerance )
			if ( Math.abs( segment.getStart( ).getY( )
					- otherLine.segment.getStart( ).getY( ) ) < tolerance )
			if ( Math.abs( segment.getEnd( ).getX( )
					- otherLine.segment.getEnd( ).getX( ) ) < tolerance )
			if ( Math.abs( segment.getEnd( ).getY( )
					- otherLine.segment.getEnd( ).getY( ) ) < tolerance )
				return true;

		// Each endpoint is measured against the other line, and the smallest of the four distances
		// decides.
		double distA = segment.distanceToPoint( otherLine.segment.getStart( ) );
		double distB = segment.distanceToPoint( otherLine.segment.getEnd( ) );
		double distC = otherLine.segment.distanceToPoint( segment.getStart( ) );
		double distD = otherLine.segment.distanceToPoint( segment.getEnd( ) );

		return Math.min( Math.min( distA, distB ), Math.min( distC, distD ) ) < tolerance;
	}

	/**
	 * The probe length and direction come from the fit and lineWidth. With no guard, a first pass
	 * over the current segment learns average run lengths. The method then walks outward from
	 * start and then from end, moving each endpoint only past its old position.
	 */
	void refineEndpoints( RunScanner scanner, ScanSource source, int[] runBuffer )
	{
		if ( resolved )
			return;

		// (normSlopeX, normSlopeY) is the unit vector along (slope, 1). For slope 0 and width 10:
		// innerMax 10, offsetX 10, offsetY 0. For slope 1: both components are about 0.707, and
		// innerMax and offsetY are each (int)(10 * 0.5) = 5.
		double normFactor = Math.sqrt( slope * slope + 1.0 );
		double normSlopeX = slope / normFactor;
		double normSlopeY = 1.0 / normFactor;

		int innerMax = (int)( lineWidth * normSlopeY * normSlopeY );
		int offsetX = innerMax;
		int offsetY = (int)( lineWidth * normSlopeY * normSlopeX );

		boolean isVertical = true;

		// Rotates or flips the probe vector for each direction. isVertical stays true for 0x001,
		// 0x100 and any other value, where y is the stepped coordinate.
		switch ( direction )
		{
			case 0x010:
				isVertical = false;
				int temp = offsetX;
				offsetX = -offsetY;
				offsetY = temp;
				break;
			case 0x100:
				offsetX = -offsetX;
				break;
			case 0x1000:
				isVertical = false;
				temp = offsetX;
				offsetX = offsetY;
				offsetY = -temp;
				break;
			case 0x001:
				offsetY = -offsetY;
				break;
		}

		// When not reversed, the probe vector is negated so it points across the edge the other
		// way.
		if ( !reversed )
		{
			offsetX = -offsetX;
			offsetY = -offsetY;
		}

		BarEdge guard = getAttachedGuard( );

		if ( guard == null )
		{
			int start, end, current;

			if ( isVertical )
			{
				start = (int)segment.getStart( ).getY( );
				end = (int)segment.getEnd( ).getY( );
			}
			else
			{
				start = (int)segment.getStart( ).getX( );
				end = (int)segment.getEnd( ).getX( );
			}

			int sampleX, sampleY;
			int width;
			// elementCount must be at least 3, or the array size is negative and the allocation
			// throws.
			double[] avgRunLengths = new double[this.elementCount - 3];
			int sampleCount = 0;

			for ( int a = 0; a < this.elementCount - 3; a++ )
				avgRunLengths[a] = 0;

			// First pass: at each step, the runs along the probe from sample minus offset to
			// sample plus offset are scanned. A -1 count makes matchesPattern add the matching
			// samples' runs into avgRunLengths.
			for ( int i = start; i <= end; i++ )
			{
				if ( isVertical )
				{
					current = i;
					sampleY = current;
					sampleX = (int)( slope * sampleY + offset );
				}
				else
				{
					current = i;
					sampleX = current;
					sampleY = (int)( slope * sampleX + offset );
				}

				width = 0;

				int runCount = scanner.scanRuns(
						source,
						sampleX - offsetX,
						sampleY - offsetY,
						sampleX + offsetX,
						sampleY + offsetY,
						runBuffer,
						groupIndex,
						groupIndex );

				if ( matchesPattern(
						-1,
						avgRunLengths,
						runCount,
						runBuffer,
						innerMax ) )
					sampleCount++;
			}

			// With no matching samples the averages stay zero. The later passes then pass
			// sampleCount 0, so only the structural checks in matchesPattern apply.
			if ( sampleCount > 0 )
			{
				for ( int a = 0; a < this.elementCount - 3; a++ )
					avgRunLengths[a] /= sampleCount;
			}

			EdgeTracker leftTracker = new EdgeTracker( start, false );

			// The loop has no bound of its own. It ends only after a miss that lies more than
			// innerMax / 2 steps past the tracker's edge, and that branch runs the right walk,
			// which then returns.
			for ( int i = start; true; i-- )
			{
				if ( isVertical )
				{
					current = i;
					sampleY = current;
					sampleX = (int)( slope * sampleY + offset );
				}
				else
				{
					current = i;
					sampleX = current;
					sampleY = (int)( slope * sampleX + offset );
				}

				width = 0;

				int runCount = scanner.scanRuns(
						source,
						sampleX - offsetX,
						sampleY - offsetY,
						sampleX + offsetX,
						sampleY + offsetY,
						runBuffer,
						groupIndex,
						groupIndex );

				if ( matchesPattern(
						sampleCount,
						avgRunLengths,
						runCount,
						runBuffer,
						innerMax ) )
					leftTracker.addEdge( i );
				else if ( leftTracker.getEdge( ) - i > innerMax / 2 )
				{

					// The start is moved only when the tracked edge lies before the old start,
					// using the fitted line equation for the other coordinate.
					if ( leftTracker.getEdge( ) < start )
					{
						if ( isVertical )
						{
							segment.setStartX( slope * leftTracker.getEdge( ) + offset );
							segment.setStartY( leftTracker.getEdge( ) );
						}
						else
						{
							segment.setStartY( slope * leftTracker.getEdge( ) + offset );
							segment.setStartX( leftTracker.getEdge( ) );
						}
					}

					EdgeTracker rightTracker = new EdgeTracker( end, true );

					for ( int j = end; true; j++ )
					{
						if ( isVertical )
						{
							current = j;
							sampleY = current;
							sampleX = (int)( slope * sampleY + offset );
						}
						else
						{
							current = j;
							sampleX = current;
							sampleY = (int)( slope * sampleX + offset );
						}

						width = 0;

						int runCount2 = scanner.scanRuns( source, sampleX - offsetX,
								sampleY - offsetY, sampleX + offsetX, sampleY + offsetY,
								runBuffer, groupIndex, groupIndex );

						if ( matchesPattern( sampleCount, avgRunLengths,
								runCount2, runBuffer, innerMax ) )
							rightTracker.addEdge( j );
						else if ( j - rightTracker.getEdge( ) > innerMax / 2 )
						{

							// The end is likewise moved only past the old end. Setting resolved
							// makes later calls do nothing.
							if ( rightTracker.getEdge( ) > end )
							{
								if ( isVertical )
								{
									segment.setEndX( slope * rightTracker.getEdge( ) + offset );
									segment.setEndY( rightTracker.getEdge( ) );
								}
								else
								{
									segment.setEndY( slope * rightTracker.getEdge( ) + offset );
									segment.setEndX( rightTracker.getEdge( ) );
								}
							}

							resolved = true;
							return;
						}
					}
				}
			}
		}
		else
		{
			// With a guard, the learned probe is not used. The vector is doubled when not reversed
			// and passed negated to the guard.
			if ( !reversed )
			{
				offsetX *= 2;
				offsetY *= 2;
			}

			guard.writeEndpoints( segment, -offsetX, -offsetY );
			resolved = true;
		}
	}

	// A negative sampleCount accumulates the run lengths into avgRuns,
	// a positive one compares the runs against those averages.
	private boolean matchesPattern( int sampleCount, double[] avgRuns, int runCount, int[] runBuffer, int innerMax )
	{
		// ldx becomes the first run at which the cumulative width reaches three quarters of
		// innerMax. For innerMax 10 and runs {3,2,4,...} the sums are 3, 5, 9 ≥ 7, so ldx is 2.
		int ldx, rdx;
		ldx = 0;
		int width = 0;

		for ( ldx = 0; ldx < runCount; ldx++ )
		{
			width += runBuffer[ldx];
			if ( width >= innerMax * 3 / 4 )
				break;
		}

		if ( ldx == runCount )
			return false;

		// That run must have an odd index and be at least innerMax / 2 long.
		if ( ldx % 2 == 0 )
			return false;

		if ( runBuffer[ldx] < innerMax / 2 )
			return false;

		// rdx counts the runs after ldx, which must be within elementCount ± 2. For elementCount 6
		// that means 4 to 8. Its lower bound keeps every index read below within runCount.
		rdx = runCount - ldx - 1;

		if ( rdx < this.elementCount - 2 || rdx > this.elementCount + 2 )
			return false;

		if ( sampleCount < 0 )
		{
			// Adds the elementCount - 3 runs that follow ldx, one per slot.
			for ( int k = ldx + 1; k < ldx + this.elementCount - 2; k++ )
				avgRuns[k - ldx - 1] += runBuffer[k];

			return true;
		}
		else if ( sampleCount > 0 )
		{
			// A run fails only if it differs from half its average by more than 2 and is either
			// below half or above double the average. For average 10: 3 passes, 2 fails, 18
			// passes, 25 fails.
			boolean isConstant = true;
			for ( int k = 0; k < this.elementCount - 3; k++ )
				if ( Math.abs( runBuffer[k + ldx + 1] - ( avgRuns[k] / 2.0 ) ) > 2 )
					if ( runBuffer[k + ldx + 1] < ( avgRuns[k] / 2.0 ) )
						isConstant = false;
					else if ( runBuffer[k + ldx + 1] > ( avgRuns[k] * 2.0 ) )
						isConstant = false;

			return isConstant;
		}

		return true;
	}

	ArrayList getMergedLines( )
	{
		return mergedLines;
	}

	void updateLineWidth( )
	{
		lineWidth = getLineWidth( );
	}

	boolean isContinuationOf( ScanLine endLine, int someValue )
	{
		// Lines must share a direction. someValue 0x10 also requires the same group, which may not
		// be 0x80. 0x100 requires different groups. Other values skip the group test.
		if ( direction == endLine.getDirection( ) )
		{
			int someIdx = endLine.getGroupIndex( );

			if ( someValue == 0x10 )
			{
				if ( groupIndex != someIdx )
					return false;
				else if ( groupIndex == 0x80 )
					return false;
			}
			else if ( someValue == 0x100 )
			{
				if ( groupIndex == someIdx )
					return false;
			}

			// Segment midpoints, used to require that this line lies on the expected side of
			// endLine for its direction.
			double avgStartX = ( getStart( ).getX( ) + getEnd( ).getX( ) ) / 2.0;
			double avgStartY = ( getStart( ).getY( ) + getEnd( ).getY( ) ) / 2.0;
			double avgEndX = ( endLine.getStart( ).getX( ) + endLine.getEnd( ).getX( ) ) / 2.0;
			double avgEndY = ( endLine.getStart( ).getY( ) + endLine.getEnd( ).getY( ) ) / 2.0;

			if ( direction == 0x001 )
			{
				if ( avgStartX >= avgEndX )
					return false;
			}
			else if ( direction == 0x100 )
			{
				if ( avgStartX <= avgEndX )
					return false;
			}
			else if ( direction == 0x010 )
			{
				if ( avgStartY >= avgEndY )
					return false;
			}
			else if ( avgStartY <= avgEndY )
				return false;

			// Integer bounds on the width ratio: for an endLine width of 9, this width must be
			// between 6 and 18.
			if ( getLineWidth( ) < endLine.getLineWidth( ) * 2 / 3
					|| getLineWidth( ) > endLine.getLineWidth( ) * 2 )
				return false;

			if ( Math.abs( getSlope( ) - endLine.getSlope( ) ) > 0.3 )
				return false;

			// When both skew factors are set, both fits are evaluated at this line's start. Their
			// gap must lie within 4 widths of width * skewFactor for each line, e.g. width 10 and
			// skew 2 accept gaps up to 60.
			if ( skewFactor != 0 && endLine.skewFactor != 0 )
			{
				double rawSkewDistance;

				if ( direction == 0x001 || direction == 0x100 )
				{
					rawSkewDistance = getSlope( ) * getStart( ).getY( ) + getOffset( )
							- endLine.getSlope( ) * getStart( ).getY( ) - endLine.getOffset( );
				}
				else
				{
					rawSkewDistance = getSlope( ) * getStart( ).getX( ) + getOffset( )
							- endLine.getSlope( ) * getStart( ).getX( ) - endLine.getOffset( );
				}

				double skewDistance = Math.abs( rawSkewDistance );

				if ( Math.abs( skewDistance - getLineWidth( ) * skewFactor ) > 4 * getLineWidth( ) )
					return false;

				if ( Math.abs( skewDistance - endLine.getLineWidth( ) * endLine.skewFactor ) > 4 * endLine.getLineWidth( ) )
					return false;
			}

			// mergeWith's result must be true. It is called only when both lines carry a guard.
			if ( getAttachedGuard( ) != null && endLine.getAttachedGuard( ) != null )
			{
				BarEdge guard1 = getAttachedGuard( );
				BarEdge guard2 = endLine.getAttachedGuard( );

				if ( guard1 == null || guard2 == null )
					return false;
				else if ( !guard1.mergeWith( guard2 ) )
					return false;
			}

			// Crosses the normal to this line through its midpoint with endLine. For x = s2 * y +
			// o2 this solves s1 * (x - mx) + (y - my) = 0.
			double midX, midY;
			if ( direction == 0x001 || direction == 0x100 )
			{
				midY = ( ( getStart( ).getY( ) + getEnd( ).getY( ) ) / 2.0
						+ getSlope( ) * ( getStart( ).getX( ) + getEnd( ).getX( ) ) / 2.0
						- getSlope( ) * endLine.getOffset( ) )
						/ ( 1.0 + getSlope( ) * endLine.getSlope( ) );
				midX = endLine.getSlope( ) * midY + endLine.getOffset( );
			}
			else
			{
				midX = ( ( getStart( ).getX( ) + getEnd( ).getX( ) ) / 2.0
						+ getSlope( ) * ( getStart( ).getY( ) + getEnd( ).getY( ) ) / 2.0
						- getSlope( ) * endLine.getOffset( ) )
						/ ( 1.0 + getSlope( ) * endLine.getSlope( ) );
				midY = endLine.getSlope( ) * midX + endLine.getOffset( );
			}

			double length = endLine.getStart( ).distanceTo( endLine.getEnd( ) );
			double distanceMidX = endLine.getStart( ).distanceFrom( midX, midY );
			double distanceMidY = endLine.getEnd( ).distanceFrom( midX, midY );

			// Accepted when the crossing lies within endLine's length of both of its ends, or when
			// either distance is within one line width of that length.
			if ( distanceMidX < length && distanceMidY < length )
				return true;
			else if ( Math.abs( distanceMidX - length ) < getLineWidth( )
					|| Math.abs( distanceMidY - length ) < getLineWidth( ) )
				return true;
		}

		return false;
	}

	/**
	 * The list is created on first use, so getMergedLines returns null until a line is added.
	 */
	void addMergedLine( ScanLine line )
	{
		if ( mergedLines == null )
			mergedLines = new ArrayList( );

		mergedLines.add( line );
	}

	void clearMergedLines( )
	{
		if ( mergedLines != null )
			mergedLines.clear( );
	}

	BarEdge getAttachedGuard( )
	{
		return attachedGuard;
	}

	void setAttachedGuard( BarEdge n )
	{
		attachedGuard = n;
	}

	/**
	 * Integer mean of the values passed to addValue, and 0 before any.
	 */
	int getAverageValue( )
	{
		if ( sampleCount == 0 )
			return 0;
		else
			return totalValue / sampleCount;
	}

	double getSlope( )
	{
		return slope;
	}

	double getOffset( )
	{
		return offset;
	}

	PointD getStart( )
	{
		return segment.getStart( );
	}

	PointD getEnd( )
	{
		return segment.getEnd( );
	}

	Point getStartPixel( )
	{
		// Adding 0.5 before truncation rounds non-negative coordinates to the nearest pixel.
		return new Point( (int)( getStart( ).x + 0.5 ), (int)( getStart( ).y + 0.5 ) );
	}

	Point getEndPixel( )
	{
		return new Point( (int)( getEnd( ).x + 0.5 ), (int)( getEnd( ).y + 0.5 ) );
	}

	// Least-squares fit of the edge points; the worst outlier is dropped
	// until every point lies within a quarter of the line width.
	boolean fitLine( )
	{
		// fitted is set before the checks, so a later call returns true without fitting again,
		// even after a false result.
		if ( fitted )
			return true;

		fitted = true;

		// Starting at 1 makes the loop run at least once.
		int removed = 1;

		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;

		while ( removed != 0 )
		{
			int reckSz = rectangles.size( );

			if ( reckSz < 3 )
				return false;

			// Normal equations for the dependent coordinate on the independent one. Points (5,0),
			// (6,1), (7,2) give s1 = 60 - 54 = 6, s2 = 15 - 9 = 6 and sub = 90 - 60 = 30, so slope
			// 1 and offset 5. If every point shares the independent coordinate, s2 is 0 and the
			// double division gives infinity or NaN.
			double s1 = reckSz * sumXY - sumX * sumY;
			double s2;
			double sub;

			removed = 0;

			if ( direction == 0x001 || direction == 0x100 )
			{
				s2 = reckSz * sumYY - sumY * sumY;
				sub = sumYY * sumX - sumXY * sumY;
			}
			else
			{
				s2 = reckSz * sumXX - sumX * sumX;
				sub = sumXX * sumY - sumXY * sumX;
			}

			slope = s1 / s2;
			offset = sub / s2;

			double maxDist = 0.0;
			int maxDistIdx = -1;

			double worstDistance = 0.0;

			int maxDistMultipl = -1;
			int maxDistX = -1;
			int maxDistY = -1;

			int xx, yy, count = 0;
			Rectangle reck = null;

			// Rebuilds each edge point the same way addRectangle does. It takes the residual along
			// the dependent axis and widens the extent of the independent axis.
			for ( int i = 0; i < reckSz; i++ )
			{
				reck = (Rectangle)rectangles.get( i );
				count = 0;
				xx = 0;
				yy = 0;

				switch ( direction )
				{
					case 0x001:
						xx = reck.x;
						count = reck.width;

						if ( !reversed )
							xx += count - 1;

						yy = reck.y;
						worstDistance = xx - slope * yy - offset;

						if ( yy < minY )
							minY = yy;

						if ( yy > maxY )
							maxY = yy;

						break;

					case 0x010:
						xx = reck.x;
						yy = reck.y;
						count = reck.height;

						if ( !reversed )
							yy += count - 1;

						worstDistance = yy - slope * xx - offset;

						if ( xx < minX )
							minX = xx;

						if ( xx > maxX )
							maxX = xx;

						break;

					case 0x100:
						xx = reck.x;
						count = reck.width;

						if ( reversed )
							xx += count - 1;

						yy = reck.y;
						worstDistance = xx - slope * yy - offset;

						if ( yy < minY )
							minY = yy;

						if ( yy > maxY )
							maxY = yy;

						break;

					case 0x1000:
						xx = reck.x;
						yy = reck.y;
						count = reck.height;

						if ( reversed )
							yy += count - 1;

						worstDistance = yy - slope * xx - offset;

						if ( xx < minX )
							minX = xx;

						if ( xx > maxX )
							maxX = xx;

						break;
				}

				if ( Math.abs( worstDistance ) > maxDist )
				{
					maxDist = Math.abs( worstDistance );
					maxDistIdx = i;

					maxDistMultipl = count;
					maxDistX = xx;
					maxDistY = yy;
				}
			}

			// The threshold uses integer division, so width 10 gives 2. Any maxDist above it was
			// set in the loop, so maxDistIdx is a valid index. The worst point's sums and length
			// are taken out and the fit is run again.
			if ( maxDist > getLineWidth( ) / 4 )
			{
				rectangles.remove( maxDistIdx );

				sumX -= maxDistX;
				sumY -= maxDistY;
				sumXY -= maxDistX * maxDistY;
				sumXX -= maxDistX * maxDistX;
				sumYY -= maxDistY * maxDistY;

				totalLength -= maxDistMultipl;
				removed = 1;
			}
		}

		// The segment is rebuilt from the fitted line across the tracked extent of the independent
		// coordinate.
		if ( direction == 0x001 || direction == 0x100 )
			segment = new Line( slope * minY + offset, minY,
					slope * maxY + offset, maxY );
		else
			segment = new Line( minX, slope * minX + offset,
					maxX, slope * maxX + offset );

		return true;
	}

	void addRectangle( Rectangle rect )
	{
		int x, y;
		if ( direction == 0x001 || direction == 0x100 )
			totalLength += rect.width;
		else
			totalLength += rect.height;

		x = y = 0;

		// The edge point is the rectangle's near or far side on the dependent axis, chosen by
		// direction and reversed. For 0x001 it is the last column unless reversed, and for 0x100
		// only when reversed.
		switch ( direction )
		{
			case 0x001:
				x = rect.x;
				if ( !reversed )
					x += rect.width - 1;
				y = rect.y;
				break;
			case 0x010:
				x = rect.x;
				y = rect.y;
				if ( !reversed )
					y += rect.height - 1;
				break;
			case 0x100:
				x = rect.x;
				if ( reversed )
					x += rect.width - 1;
				y = rect.y;
				break;
			case 0x1000:
				x = rect.x;
				y = rect.y;
				if ( reversed )
					y += rect.height - 1;
				break;
		}

		sumX += x;
		sumY += y;
		sumXY += x * y;
		sumXX += x * x;
		sumYY += y * y;

		rectangles.add( rect );
	}

	boolean canAppend( Rectangle rect, boolean someFlag )
	{
		// The new rectangle is compared with the last one added. With the flag set the tolerance
		// is lineWidth / 6 rather than / 2, so width 12 gives 2 instead of 6 pixels.
		boolean vert = ( direction == 0x001 || direction == 0x100 ) ? true : false;
		Rectangle last = (Rectangle)rectangles.get( rectangles.size( ) - 1 );

		int coef = 2;
		if ( someFlag )
			coef = 6;

		if ( vert )
		{
			if ( Math.abs( rect.y - last.y ) > getLineWidth( ) / coef )
				return false;
		}
		else if ( Math.abs( rect.x - last.x ) > getLineWidth( ) / coef )
			return false;

		int reckCount = rectangles.size( );

		// A single rectangle gives no fit. Without the flag the new rectangle must overlap it on
		// the dependent axis; with the flag its position and size must both be close.
		if ( reckCount == 1 )
		{
			if ( !someFlag )
			{
				if ( vert )
				{
					if ( rect.x + rect.width - 1 < last.x )
						return false;

					if ( rect.x > last.x + last.width - 1 )
						return false;
				}
				else
				{
					if ( rect.y + rect.height - 1 < last.y )
						return false;

					if ( rect.y > last.y + last.height - 1 )
						return false;
				}

				return true;
			}
			else if ( vert )
			{
				if ( Math.abs( rect.x - last.x ) < getLineWidth( ) / coef &&
					Math.abs( rect.width - last.width ) < getLineWidth( ) / coef )
					return true;
				else
					return false;
			}
			else if ( Math.abs( rect.y - last.y ) < getLineWidth( ) / coef &&
					Math.abs( rect.height - last.height ) < getLineWidth( ) / coef )
				return true;
			else
				return false;
		}

		// These locals hide the fields, so the trial fit leaves the stored slope and offset
		// unchanged.
		double s1, s2, sub, slope, offset;

		s1 = reckCount * sumXY - sumX * sumY;
		if ( vert )
		{
			s2 = reckCount * sumYY - sumY * sumY;
			sub = sumYY * sumX - sumXY * sumY;
		}
		else
		{
			s2 = reckCount * sumXX - sumX * sumX;
			sub = sumXX * sumY - sumXY * sumX;
		}

		slope = s1 / s2;
		offset = sub / s2;

		if ( vert )
		{
			double expX = slope * rect.y + offset;

			// These direction and flag pairs take their edge point from the left or top side in
			// addRectangle, so that side is tested. The other cases test the right or bottom side.
			if ( direction == 0x001 && reversed ||
				direction == 0x100 && !reversed )
			{
				if ( Math.abs( rect.x - expX ) < getLineWidth( ) / coef )
					return true;
				else
					return false;
			}

			if ( Math.abs( ( rect.x + rect.width - 1 ) - expX ) < getLineWidth( ) / coef )
				return true;
			else
				return false;
		}

		double expY = slope * rect.x + offset;

		if ( direction == 0x010 && reversed || direction == 0x1000 && !reversed )
		{
			if ( Math.abs( rect.y - expY ) < getLineWidth( ) / coef )
				return true;
			else
				return false;
		}

		if ( Math.abs( ( rect.y + rect.height - 1 ) - expY ) < getLineWidth( ) / coef )
			return true;

		return false;
	}

	void addValue( int value )
	{
		totalValue += value;
		sampleCount++;
	}

	ArrayList getRectangles( )
	{
		return rectangles;
	}

	int getDirection( )
	{
		return direction;
	}

	int getVariant( )
	{
		return variant;
	}

	int getGroupIndex( )
	{
		return groupIndex;
	}

	int getLineWidth( )
	{
		// Mean run thickness, e.g. totalLength 30 over 3 rectangles gives 10. This path divides by
		// the list size, so it needs a non-empty list.
		if ( lineWidth == -1 )
			return totalLength / rectangles.size( );
		else
			return lineWidth;
	}

	Rectangle getBounds( )
	{
		// Computed on the first call as the union of all rectangles, then cached. Rectangles added
		// later are not included.
		if ( bounds.equals( BoundingBox.empty( ).getRect( ) ) )
		{
			bounds = (Rectangle)rectangles.get( 0 );
			Iterator enumerator = rectangles.iterator( );
			while ( enumerator.hasNext( ) )
			{
				bounds = bounds.union( (Rectangle)enumerator.next( ) );
			}
		}

		return bounds;
	}

	void release( )
	{
		// Both lists are dropped. Afterwards any method that reads rectangles cannot be used on
		// this line.
		rectangles.clear( );
		rectangles = null;
		if ( mergedLines != null )
		{
			mergedLines.clear( );
			mergedLines = null;
		}
	}
}
