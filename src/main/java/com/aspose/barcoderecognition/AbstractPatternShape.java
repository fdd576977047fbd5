/*
 * Pattern specification that splits an integer pattern: init passes entries 0 and 1 and three
 * limits to the base class and keeps entries 2 to 7 here.
 */
package com.aspose.barcoderecognition;

abstract class AbstractPatternShape extends PatternSpec {
   private int extra0 = Integer.MAX_VALUE;
   private int extra1 = 0;
   private int extra2 = Integer.MAX_VALUE;
   private int extra3 = 0;
   private int extra4 = Integer.MAX_VALUE;
   private int extra5 = 0;

   /**
    * Needs at least eight pattern entries; until it runs, the six fields keep their defaults.
    */
   protected void init(IntegerList pattern, float limit0, float limit1, float limit2) {
      super.setParameters(pattern.getBit(0), pattern.getBit(1), limit0, limit1, limit2);
      this.extra0 = pattern.getBit(2);
      this.extra1 = pattern.getBit(3);
      this.extra2 = pattern.getBit(4);
      this.extra3 = pattern.getBit(5);
      this.extra4 = pattern.getBit(6);
      this.extra5 = pattern.getBit(7);
   }

   abstract long getReadType();
}
