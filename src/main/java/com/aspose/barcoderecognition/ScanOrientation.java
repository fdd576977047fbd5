/*
 * Holds a direction code with row, column and level values, built only through create.
 */
package com.aspose.barcoderecognition;

/** container for a symbol orientation and its position */
class ScanOrientation {
  int type;
  int row;
  private int column;
  private int level;
  
  static ScanOrientation create(
      int dr, 
      int horz, 
      int vert, 
      int bias) {
    
    ScanOrientation r = new ScanOrientation();
    // swap directions 0/1 and 2/3
    switch (dr)  {
        case 0: r.type = 1; break;
        case 1: r.type = 0; break;
        case 2: r.type = 3; break;
        case 3: r.type = 2; break;
        // A dr outside 0 to 3 leaves type at its default 0.
        default: break;
    }
    r.row = horz;
    r.column = vert;
    r.level = bias;
    return r;
  }
  
  private String modePattern = "KKKKKMMMM";
  
  /**
   * Level is not compared, so orientations differing only in bias count as the same.
   */
  public boolean isSame(ScanOrientation other){
    return ( type == other.type ) && ( row == other.row ) && ( column == other.column );
  }
}
