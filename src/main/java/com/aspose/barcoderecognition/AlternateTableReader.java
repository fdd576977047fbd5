/*
 * Supplies a fixed integer pattern table and settings to its AbstractPatternShape base for the
 * interleaved 2 of 5 read type. The constructor copies the seven rows of a literal array into an
 * ElementList, one IntegerList per row in the same order. It then calls init with row 0 and three
 * float parameters. The filled table stays available through getTable, and the overrides report an
 * end quiet zone of 3 and a start quiet zone of 4.
 */
package com.aspose.barcoderecognition;

class AlternateTableReader extends AbstractPatternShape {
  private static AlternateTableReader instance = null;

  /**
   * Null until the constructor runs; afterwards it holds seven lists, each at the index of the
   * literal row it was filled from.
   */
  private ElementList table = null;

  ElementList getTable() {
    return table;
  }

  protected AlternateTableReader() {
    int[][] ints = new int[][]{
        {0x11,0xa,0x4,0x4,0,0,0x1,0x1,}
        ,{
            -2127993365, -2127993337, -2127985777, -2081820337, -2081812749, -2081812721, -2071072433, -2071064845,
                -2071064817, -2062981653, -2062981625, -2062974065, -2001997489, -2001989901, -2001989873, -1996003861,
                -1996003833, -1995996273, -1994168853, -1994168825, -1994161265, -1226585253, -1226577665, -1226577637,
                -1215837349, -1215829761, -1215829733, -1146762405, -1146754817, -1146754789, -1081750693, -1081743105,
                -1081743077, -1014772901, -1014765313, -1014765285, -1012937893, -1012930305, -1012930277, -641732273,
                -641724685, -641724657, -630984369, -630976781, -630976753, -561909425, -561901837, -561901809,
                -496897713, -496890125, -496890097, -453812809, -429919921, -429912333, -429912305, -428084913,
                -428077325, -428077297, 62217655, 72965559, 131032555, 131032583, 131040143, 142040503, 647063019,
                647063047, 647070607, 657810923, 657810951, 657818511, 726885867, 726885895, 726893455, 1112263515,
                1112271103, 1112271131, 1502305719, 1513053623, 1582128567, 1628293979, 1628301567, 1628301595,
                1639041883, 1639049471, 1639049499, 1647140279, 1697116495, 1697124083, 1697124111, 1708116827,
                1708124415, 1708124443, 1714118071, 1715953079, 2087151083, 2087151111, 2087158671, 2097898987,
                2097899015, 2097906575
            },
        {
            0xd,0x35,0x2b,0x57,0x7,0x4d,0x50,0x0,0x46,0xe,0x36,0x2c,0x58,0x8,0x4e,0xf,0x37,0x2d,0xb,0x33,0x29,
                0x20,0x3e,0x16,0x24,0x42,0x1a,0x21,0x3f,0x17,0x22,0x40,0x18,0x23,0x41,0x19,0x1f,0x3d,0x15,0x52,
                0x2,0x48,0x56,0x6,0x4c,0x53,0x3,0x49,0x54,0x4,0x4a,0x63,0x55,0x5,0x4b,0x51,0x1,0x47,0x61,0x5a,
                0x13,0x3b,0x31,0x62,0x11,0x39,0x2f,0xa,0x32,0x28,0x12,0x3a,0x30,0x27,0x45,0x1d,0x5c,0x60,0x5d,
                0x25,0x43,0x1b,0x1e,0x3c,0x14,0x5e,0x59,0x9,0x4f,0x26,0x44,0x1c,0x5f,0x5b,0xc,0x34,0x2a,0x10,
                0x38,0x2e
            }
        ,{1205314884}
        ,{0x80}
        ,{-1337154237}
        ,{0x81}
    };

    table = new ElementList();
    // The bound of 7 equals the number of rows in ints; a larger bound would throw
    // ArrayIndexOutOfBoundsException at ints[i].
    for (int i = 0; i < 7; i++) {
      table.addItem(new IntegerList());
      table.getOrCreate(i).AddInts(ints[i]);
    }

    // init runs only after the loop, because it receives row 0, which must already be filled.
    super.init(table.getOrCreate(0), 6.0F, 1.8F, 3.2F);
  }

  @Override
  int getEndQuietZone() {
    return 3;
  }

  @Override
  int getStartQuietZone() {
    return 4;
  }

  @Override
  long getReadType() {
    return BarCodeReadType.interleaved2Of5Mask;
  }
}
