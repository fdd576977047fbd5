/*
 * Finds seven-element symbols in a scan row and passes each decoded character to the horizontal
 * and vertical scanners; createResult decodes a stored seven-element row into a text result
 * through the same table.
 */
package com.aspose.barcoderecognition;

/** reader for symbols made of seven elements */
class Pattern7Reader extends AbstractScanner2 {
  private PatchCodeDecoder table;
  
  private Pattern7Reader() { table = PatchCodeDecoder.create(); }
  
  static Pattern7Reader create(){ return new Pattern7Reader(); }
  
  void scanRow(ScanLine2 source) {
    // scans a row of pixel elements for 7-bar code symbols
    int offset = 0, len = source.getLength();
    if(len < 7) { return; }
    // lim is the sum of the seven values in the current window, kept by sliding instead of
    // recomputing.
    int lim = source.getBit(offset);
    for(int i = 1; i != 7; i++) {
      lim += source.getBit(offset + i);
    }
    for(; offset + 7 <= len; offset++) {
      // A window is tried only if each outside neighbour exceeds half the window sum or it touches
      // a row end; a sum of 14 needs neighbours above 7.
      boolean chk = (offset == 0) || (source.getBit(offset - 1) > (lim / 2));
      chk &= (offset + 7 == len) || (source.getBit(offset + 7) > (lim / 2));
      if(chk) {
    int chr = table.decodeDigit(source, offset);
        if(chr >= 0) {
          this.scanHorizontal(source, offset, 7, (char)chr,
              BarCodeReadType.patchCodeMask);
          this.scanVertical(source, offset, 7, (char)chr,
              BarCodeReadType.patchCodeMask);
        }
      }
      // Skipped on the last window so the read never goes past the row.
      if(offset + 7 < len) {
        lim = lim - source.getBit(offset);
        lim += source.getBit(offset + 7);
      }
    }
  }
  
  CodeRecord createResult(ScanLineSource bits, int offset) {
    // convert pixel bar elements into a coded result
    if(offset == -1) { offset = bits.getRowNumber(); }
    BitRow row = bits.getRow(offset);
    if(row.getLength() != 7) { return null; }
    int chr = table.decodeDigit(row, 0);
    if(chr >= 0) {
      String code = table.getSymbol(chr);
      return new CodeRecord(code, BarCodeReadType.patchCodeMask);
    }
    return null;
  }
}
