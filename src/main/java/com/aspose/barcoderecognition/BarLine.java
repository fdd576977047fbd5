package com.aspose.barcoderecognition;

import java.awt.Point;

/** A line fitted through the bar edges found on successive scan lines. */
class BarLine {
  /**
   * Start and end stay at (-1, -1) until fitLine succeeds, and the sums start at zero so addSymbol
   * can accumulate them.
   */
  private BarLine(){
    this.freezeStart = new Point2F(-1, -1);
    this.freezeEnd = new Point2F(-1, -1);
    this.source = BoundingBox.empty();
    this.sumPos = 0;
    this.sumOff = 0;
    this.sumCross = 0;
    this.sumPosSq = 0;
    this.sumOffSq = 0;
    this.adjacency = new CandidateList2();
  }
  
  /** read type the line was found for */
  private long kind;
  /** scan direction of the line (0 to 3) */
  private int orientation;
  /** true for lines built by createForward */
  private boolean forward;
  /** symbol character the line was started with */
  private char symbol;
  /** index of the scan line the line was started on */
  private int size;
  /** pattern width the line was started with */
  private int weight;
  /** sum of the bar widths */
  int width;
  /** bars the line is built from */
  private RectList points;
  /** position passed on creation */
  private int curVal;
  /** sum of the bar x positions */
  int sumPos;
  /** sum of the bar y positions */
  int sumOff;
  /** sums used for the least squares fit */
  int sumCross; 
  int sumPosSq; 
  int sumOffSq; 
  /** start of the fitted line */
  private Point2F freezeStart; 
  /** end of the fitted line */
  private Point2F freezeEnd; 
  /** neighbouring lines */
  private CandidateList2 adjacency;
  private BoundingBox source;
  
  /**
   * Starts a line from its first bar. Forward lines sample the right edge for orientation 2 and
   * the bottom edge for orientation 3; other orientations use the left or top edge.
   */
  static BarLine createForward          (
              int w, 
              int dr, 
              char sym, 
              BoundingBox box, 
              int pos,
              int sz, 
              long k) {
    
    BarLine r = new BarLine();
    r.kind = k;
    r.symbol = sym;
    r.orientation = dr;
    r.forward = true; 
    r.curVal = pos;
    r.size = sz;
    r.points = new RectList();
    r.weight = w;
    r.width = 0;
    // Must come after points is created and width is zeroed, since addSymbol appends to points and
    // adds to width.
    r.addSymbol(box);
    return r; 
  }
  
  
  
/**
 * Same as createForward, but samples the right edge for orientation 0 and the bottom edge for
 * orientation 1.
 */
static BarLine createBackward         (
                       int w,
                       int dr,
                       char sym, 
                       BoundingBox box, 
                       int pos,
                       int sz, 
                       long k) {
    BarLine r = new BarLine();
    r.kind = k;
    r.symbol = sym;
    r.orientation = dr;
    r.forward = false; 
    r.curVal = pos;
    r.size = sz;
    r.weight = w;
    r.points = new RectList();
    r.width = 0;
    r.addSymbol(box); 
    return r;
  }
  /** whether the line was built by createForward */
  boolean isForward() { return forward; }

  RectList getPoints()      { return points; }
  /**
   * Accepts only the same orientation and symbol, a scan line index less than 8 away, and a
   * pattern width strictly between 2/3 and 3/2 of weight. For example, weight 12 accepts widths 9
   * to 17.
   */
  boolean matches(ScanLine2 source, int offset, int length, char symbol, Point ref) {
    // check this entity for compatibility with the passed parameters
    boolean result = true;
    result &= orientation ==  source.getDrMode();
    result &= (this.symbol ==  symbol);
    result &= (Math.abs(size - source.getIndex())  < 8);
    int val = source.sumRange(offset, length);
    result &= (weight * 3 > val * 2);
    result &= (weight * 2 < val * 3);
    
    // Compares the last bar's top (orientations 0 and 2) or left (1 and 3) with ref. The offset
    // must stay below the average bar width.
    int delta;
    if((orientation == 0) || (orientation == 2))
      { delta = points.getRect(points.getCount() - 1).getTop() - ref.y; } 
    else { delta = points.getRect(points.getCount() - 1).getLeft() - ref.x; }
    
    result   &= (Math.abs(delta) < this.getAverageWidth());
    return result;
  }
/** updates line characteristics with positional bar info */
  void addSymbol(BoundingBox box) {
    // update line characteristics
    int delta = box.getWidth();
    // The bar extent is measured along the scan direction: width for orientations 0 and 2, height
    // for 1 and 3.
    if((orientation == 1) | (orientation == 3)) 
      { delta = box.getHeight(); }
    
    this.width += delta;
    int px = box.getLeft();
    int py = box.getTop();
    if(forward) {
      if(orientation == 2) { px += delta - 1; }
        else {
          if(orientation == 3) { py += delta - 1; } 
        }
    } else {
      if(orientation == 0) { px += delta - 1; } 
      else if(orientation == 1) { py += delta - 1; }
    }
    
    // These sums must use the same sampled edge that fitLine recomputes for each bar. fitLine
    // subtracts that point when it drops a bar, so the sums must match.
    this.sumPos += px;
    this.sumOff += py;
    this.sumCross += px * py;
    this.sumPosSq += px * px;
    this.sumOffSq += py * py;
    points.addRect(box);
  }
  
  /**
   * Once set, fitLine returns true without refitting.
   */
  private boolean fitted = false;
  private float slope;
  private float offset;

/** fits a line through the bar edges, dropping the worst outlier until all lie within tolerance */
boolean fitLine() {
    // Orientations 0 and 2 fit x = slope * y + offset; 1 and 3 fit y = slope * x + offset.
    // Example: points (10,0), (11,1), (12,2) give val 6, val1 6 and val2 60, so slope 1 and offset
    // 10.
    if (fitted) {
      return true;
    }
    boolean trim = true;
    // bounds of the kept bars: x2/y2 minimum, x1/y1 maximum
    int
        x1 = 0,
        y1 = 0,
        x2 = 0,
        y2 = 0;
    int
        px = 0,
        py = 0,
        span = 0;
    while (trim) {
      int len = this.points.getCount();
      // Each pass removes at most one bar, so a line that drops below three bars fails and stays
      // unfitted.
      if (len < 3) {
        return false;
      }

      float
          val,
          val1,
          val2;
      Point
          p1;
      val = (long) len * this.sumCross - (long) this.sumPos *
          this.sumOff;
      if ((this.orientation == 0) || (this.orientation == 2)) {
        val1 = (long) len * this.sumOffSq -
            (long) this.sumOff * this.sumOff;
        val2 = (long) this.sumOffSq * this.sumPos -
            (long) this.sumCross * this.sumOff;
      } else {
        val1 = (long) len * this.sumPosSq -
            (long) this.sumPos * this.sumPos;
        val2 = (long) this.sumPosSq * this.sumOff -
            (long) this.sumCross * this.sumPos;
      }
      this.slope = val / val1;
      this.offset = val2 / val1;
      // remove outliers
      double d = 0, maxDist = 0;
      // delta stays -1 only when every distance is zero. Then maxDist cannot exceed the tolerance,
      // so nothing is removed.
      int delta = -1;
      int
          worstX = -1,
          worstY = -1,
          worstSpan = -1;
      // Bounds are reset on each pass so they cover only the bars still kept. Only the coordinate
      // the line is a function of is tracked.
      x2 = Integer.MAX_VALUE;
      y2 = Integer.MAX_VALUE;
      x1 = Integer.MIN_VALUE;
      y1 = Integer.MIN_VALUE;
      for (int i = 0; i < len; i++) {
        px = 0;
        py = 0;
        span = 0;
        BoundingBox box = this.points.getRect(i);
        switch (orientation) {
          case 0: // x as a function of y
            p1 = new Point(box.getLeft(), box.getTop());
            span = box.getWidth();
            if (!forward) {
              p1.x += span - 1;
            }
            py = p1.y;
            px = p1.x;
            d = p1.x - this.slope * p1.y -
                this.offset;
            if (p1.y < y2) {
              y2 = p1.y;
            }
            if (p1.y > y1) {
              y1 = p1.y;
            }
            break;
          case 1: // y as a function of x
            p1 = new Point(box.getLeft(), box.getTop());
            span = box.getHeight();
            if (!forward) {
              p1.y += span - 1;
            }
            px = p1.x;
            py = p1.y;
            d = p1.y - this.slope * p1.x -
                this.offset;
            if (p1.x < x2) {
              x2 = p1.x;
            }
            if (p1.x > x1) {
              x1 = p1.x;
            }
            break;
          case 2: // x as a function of y
            p1 = new Point(box.getLeft(), box.getTop());
            span = box.getWidth();
            if (forward) {
              p1.x += span - 1;
            }
            py = p1.y;
            px = p1.x;
            d = p1.x - this.slope * p1.y -
                this.offset;
            if (p1.y < y2) {
              y2 = p1.y;
            }
            if (p1.y > y1) {
              y1 = p1.y;
            }
            break;
          case 3: // y as a function of x
            p1 = new Point(box.getLeft(), box.getTop());
            span = box.getHeight();
            if (forward) {
              p1.y += span - 1;
            }

            px = p1.x;
            py = p1.y;
            d = p1.y - this.slope * p1.x -
                this.offset;
            if (p1.x < x2) {
              x2 = p1.x;
            }
            if (p1.x > x1) {
              x1 = p1.x;
            }
            break;
          default:
            break;
        }
        if (Math.abs(d) > maxDist) {
          maxDist = Math.abs(d);
          delta = i;
          worstX = px;
          worstY = py;
          worstSpan = span;
        }
      } // i
      // The tolerance uses integer division: an average width of 7 allows 1 pixel. The refit then
      // runs on the reduced sums.
      if (maxDist > this.getAverageWidth() / 4) {
        this.points.removeAt(delta);
        this.sumPos -= worstX;
        this.sumOff -= worstY;
        this.sumCross = this.sumCross - worstX * worstY;
        this.sumPosSq = this.sumPosSq - worstX * worstX;
        this.sumOffSq = this.sumOffSq - worstY * worstY;
        this.width -= worstSpan;
      } else {
        trim = false;
      }
    }
    // The endpoints are the fitted line evaluated at the smallest and largest kept coordinate.
    if ((this.orientation == 0) || (this.orientation == 2)) {
      this.freezeStart = new Point2F(this.slope * y2 + this.offset, y2);      this.freezeEnd = new Point2F(this.slope * y1 + this.offset, y1);
    } else {
      this.freezeStart = new Point2F(x2, this.slope * x2 + this.offset);      this.freezeEnd = new Point2F(x1, this.slope * x1 + this.offset);
    }
    this.fitted = true;
    return true;
  }
  /** returns whether the line has been fitted */
  boolean isFitted() { 
    return this.fitted;
  }
  /** gets the average bar width */
  int getAverageWidth() {
    // Truncates: a width of 17 over 4 bars gives 4. The count is never zero, because every factory
    // adds one bar and fitLine never leaves fewer than two.
    return this.width / this.points.getCount();
  }
  /** resets neighbor candidate list */
  void clearNeighbors() { adjacency.reset(); }
  /**
   * Slope limits used by isCompatible.
   */
  private double slopeTolerance = 0.3;
  private double slopeDiffTolerance = 0.15;
  private boolean consumed = false;
  /** returns starting pixel coordinates as point */
  Point getStartPoint() { 
	  // Casts truncate toward zero; before fitting this is (-1, -1).
	  Point2F p = getStart(); 
	  return new Point((int) p.posX, (int)p.posY);
  }

  /** returns end pixel coordinates as point */
  Point getEndPoint() { 
	  Point2F p = getEnd(); 
	  return new Point((int) p.posX, (int)p.posY);
  }
  /** returns starting point as point2f*/
  Point2F getStart() { return freezeStart; }
  /** returns end point as point2f */
  Point2F getEnd() { return freezeEnd; }
  
  /** Function to return the orientation of this Bar Line.
   * @return An integer specifying the orientation of the bar line 
   */
  int getOrientation()       { return orientation; }

  /** returns whether the line has been marked consumed */
  boolean isConsumed() { return this.consumed; }

  /** marks the line as consumed */
  void markConsumed() { this.consumed = true; }
  
  /** gets the scan line index associated with the bar line */
  int getSize() { return size; }
  
  /** returns line slope */
  double getSlope() { return this.slope; }

  /** returns line intercept */
  double getIntercept() { return this.offset; }
  /** read type of the line */
  long getKind() { return this.kind; }
  /** checks compatibility of other line against this */
  boolean isCompatible(BarLine other) {
    // Requires the same kind and orientation, and a scan line index at most 8 away. The other line
    // must lie further along the scan direction, with a similar average width and slope.
    if(kind != other.kind) { return false; }
    
    if(orientation == other.orientation) {
      if(Math.abs(size - other.size) > 8) { return false; }
      double pos1 = (this.freezeStart.posX + this.freezeEnd.posX) / 2.0f, 
                 off1 = (this.freezeStart.posY + this.freezeEnd.posY) / 2.0f;
      double pos2 = (other.freezeStart.posX + other.freezeEnd.posX) / 2.0f,
                 off2 = (other.freezeStart.posY + other.freezeEnd.posY) / 2.0f;
      // the other line has to lie further along the scan direction
      if ((orientation == 0) && (pos1 >= pos2) ||
          (orientation == 2) && (pos2 >= pos1) ||
          (orientation == 1) && (off1 >= off2) ||
          (orientation == 3) && (off2 >= off1)) {
        return false;
      }
      
      if (this.getKind() != BarCodeReadType.msiMask)
      {
        // Outside MSI, this width must be from 2/3 to 2 times the other; for other width 6 that is
        // 4 to 12. MSI allows 1/2 to 3 times, so 3 to 18.
        if ((this.getAverageWidth() * 3 < other.getAverageWidth() * 2) ||
            (this.getAverageWidth() > other.getAverageWidth() * 2)) {
          return false;
        }
      }
      else if ((this.getAverageWidth() * 4 < other.getAverageWidth() * 2) ||
          (this.getAverageWidth() > other.getAverageWidth() * 3))
      {
        return false;
      }
      
      // Rejects only when all three hold: the slopes differ by more than 0.3, have opposite signs,
      // and differ in magnitude by more than 0.15.
      if ((Math.abs(this.slope - other.slope) > this.slopeTolerance) && (this.slope * other.slope < 0.0f) && (Math.abs(Math.abs(this.slope) - Math.abs(other.slope)) > this.slopeDiffTolerance)) {
        return false;
      }
      
      if (this.needsCheck(this.kind)) {
        double val = 0, val2;
        if ((this.orientation == 0) || (this.orientation == 2)) {
          val2 = this.slope * this.freezeStart.posY + this.offset -
                other.slope * this.freezeStart.posY - other.offset;
        } else {
          val2 = this.slope * this.freezeStart.posX + this.offset -
                other.slope * this.freezeStart.posX - other.offset;
        }
        if(!isWithinTolerance(val2)) { return false; }
      }
      // Intersects the other line with the perpendicular to this line through this line's
      // midpoint.
      float xNew, yNew;
      if ((orientation == 0) || (orientation == 2)) {
        yNew = ((this.freezeStart.posY + this.freezeEnd.posY) / 2.0f + this.slope * (this.freezeStart.posX + this.freezeEnd.posX) / 2.0f -
            this.slope * other.offset) / (1.0f + this.slope * other.slope);
        xNew = other.slope * yNew + other.offset;
      } else {
        xNew = ((this.freezeStart.posX + this.freezeEnd.posX) / 2.0f + this.slope * (this.freezeStart.posY + this.freezeEnd.posY) / 2.0f -
              this.slope * other.offset) / (1.0f + this.slope * other.slope);
        yNew = other.slope * xNew + other.offset;
      }
      double dist1 = PointTracer.distanceBetween(other.freezeStart, other.freezeEnd);
      double dist2 = PointTracer.distanceBetween(other.freezeStart, new Point2F(xNew, yNew));
      double dist3 = PointTracer.distanceBetween(other.freezeEnd, new Point2F(xNew, yNew));
      // Accepts when the intersection lies between the other line's ends, or beyond one end by
      // less than this line's average width.
      if (dist1 > dist2 && dist1 > dist3)
      {
        return true;
      }
      if ((Math.abs(dist2 - dist1) < this.getAverageWidth()) || (Math.abs(dist3 - dist1) < this.getAverageWidth()))
      {
        return true;
      }
    }
    
    return false;
  }



private boolean isWithinTolerance(double d) {
	return false;
}
private boolean needsCheck(long l) {
	
	return false;
}
void addNeighbor(BarLine line) {
	adjacency.addCandidate(line);
}

}
