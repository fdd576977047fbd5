/*
 * Keeps one lazily created instance holding a fixed integer pattern table and settings for the
 * Code 93 standard read type. The private constructor copies seven literal rows into an
 * ElementList and passes row 0 with three float parameters to the base init. getInstance builds
 * the instance on its first call and returns that same object afterwards. The end quiet zone is 7,
 * while the start quiet zone is left to the base class.
 */
package com.aspose.barcoderecognition;

class PatternTableReader extends AbstractPatternShape {
  private static PatternTableReader instance = null;

  static PatternTableReader getInstance() {
    if (instance == null) {
      instance = new PatternTableReader();
    }
    return instance;
  }

  /**
   * Filled once by the constructor, one list per literal row in the same order.
   */
  private ElementList table = null;

  ElementList getTable() {
    return table;
  }


  /**
   * The seven rows are loaded into table in this order. The loop bound of 7 must match the row
   * count, and row 0 also feeds init.
   */
  private PatternTableReader() {
    int[][] ints = {
        {18, 6, 3, 5, 5, 5, 6, 6},
        {
            -1913203678, -1913138143, -1913138111, -1911106526, -1898523614, -1898130366, -1898130332, -1898064863,
                -1898064831, -1507899203, -1140635459, -1140569924, -1140569892, -1138538307, -1125955395, -1125562173,
                -1125562113, -1125496644, -1125496612, 43176994, 58184737, 58184769, 58250274, 425448481, 425448513,
                425514024, 425514050, 425514084, 425907234, 427545633, 427545665, 427611170, 429839394, 440128545,
                440128577, 440194082, 440521799, 440521827, 440587330, 440587364, 815745213, 830752956, 830752988,
                830818493, 1588313432, 1603321175, 2014499874
        }
        ,{0x5,0x2b,0xe,0x8,0x1,0x1d,0x26,0x16,0xb,0x12,0x13,0x22,0x1f,0x14,0x10,0x28,0x2c,0x20,0x1a,0x6,0x17,0xc
        ,0x2,0x18,0xd,0x24,0x1e,0x27,0x4,0x19,0xf,0x0,0x9,0x15,0xa,0x7,0x2a,0x2d,0x1c,0x25,0x2e,0x21,0x1b,0x11,
                0x23,0x29,0x3}
        ,{440521767}
        ,{0x80}
        ,{-1227080453}
        ,{0x81}
    };

    table = new ElementList();
    for(int i = 0; i < 7; i++) {
      table.addItem(new IntegerList());
      table.getOrCreate(i).AddInts(ints[i]);
    }
    // Must follow the loop, since row 0 is passed in.
    super.init(table.getOrCreate(0), 4.0F, 1.8F, 4.2F);
  }


  @Override
  int getEndQuietZone() {
    return 7;
  }

  @Override
  long getReadType() {
    return BarCodeReadType.code93StandardMask;
  }
}
