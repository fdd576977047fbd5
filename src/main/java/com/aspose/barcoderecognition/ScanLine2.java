/*
 * Wraps a list of run widths with an origin, a line index and a direction mode, and can be read
 * forward or backward. Element positions map back to points and to boxes one unit thick along the
 * line.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class ScanLine2 implements BitRow {
   private IntegerList widths;
   private int originX;
   private int originY;
   private int index;
   private int drMode;
   private boolean reversed = false;
   /**
    * Swaps mode 0 with 2 and mode 1 with 3, so modes 2 and 3 go with the reversed flag.
    */
   private static int[] rotationMap = new int[]{2, 3, 0, 1};

   private ScanLine2(IntegerList widthsIn, int originXIn, int originYIn, int drModeIn, int indexIn) {
      // Modes 2 and 3 throw here because they mark a reversed line, which only reverse may
      // produce.
      if (drModeIn != 2 && drModeIn != 3) {
         this.widths = widthsIn;
         this.originX = originXIn;
         this.originY = originYIn;
         this.drMode = drModeIn;
         this.index = indexIn;
         this.reversed = false;
      } else {
         throw new BarcodeException("DrMode Invalid.");
      }
   }

   static ScanLine2 create(int indexIn, IntegerList widthsIn, int drModeIn, Point originIn) {
      return new ScanLine2(widthsIn, originIn.x, originIn.y, drModeIn, indexIn);
   }

   void reverse() {
      this.reversed = !this.reversed;
      this.drMode = rotationMap[this.drMode];
   }

   /**
    * When reversed, index 0 reads the last stored width.
    */
   public int getBit(int index) {
      return !this.reversed ? this.widths.getBit(index) : this.widths.getBit(this.widths.getLength() - index - 1);
   }

   /**
    * Sums the stored widths before the element. Modes 0 and 2 return (sum, originY); any other
    * mode returns (originX, sum).
    */
   Point locate(int index) {
      int pos = index;
      if (this.reversed) {
         pos = this.widths.getLength() - index - 1;
      }

      int offset = 0;

      for(int i = 0; i < pos; ++i) {
         offset += this.widths.getBit(i);
      }

      return this.drMode != 0 && this.drMode != 2 ? new Point(this.originX, offset) : new Point(offset, this.originY);
   }

   public int getLength() {
      return this.widths.getLength();
   }

   int getDrMode() {
      return this.drMode;
   }

   int getIndex() {
      return this.index;
   }

   BoundingBox boundsOf(int from, int to) {
      int left = from;
      int right = to;
      Point l;
      // On a reversed line the element at to lies nearer the start of the stored widths, so the
      // box is anchored there.
      if (this.drMode != 2 && this.drMode != 3) {
         l = this.locate(from);
      } else {
         l = this.locate(to);
      }

      int length = 0;

      // The box length is the sum of widths from from to to inclusive, and its thickness across
      // the line is 1.
      for(int i = from; i <= to; ++i) {
         length += this.getBit(i);
      }

      return this.drMode != 0 && this.drMode != 2 ? new BoundingBox(l.x, l.y, 1, length) : new BoundingBox(l.x, l.y, length, 1);
   }

   /**
    * Adds count widths from startIndex in reading order, so reversal is honoured.
    */
   int sumRange(int startIndex, int count) {
      int sum = 0;

      for(int i = 0; i < count; ++i) {
         sum += this.getBit(startIndex + i);
      }

      return sum;
   }
}
