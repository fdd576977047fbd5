package com.aspose.barcoderecognition;

/** reader that tags 14 digit results with its own read type */
class Code14Reader extends UpcReader {
  void scanRow(ScanLine2 line) {
    super.scanEdges(line, BarCodeReadType.itf14Mask); }
  static Code14Reader create5() { return new Code14Reader(); }
  
  CodeRecord createResult(ScanLineSource source, int offset)
  {
    // decode the row at the given offset
    CodeRecord result = super.createResult(source, offset);
    // Relabels results of 14 characters, or 16 when inverted, as ITF14; other results keep the
    // reader's type.
    if((result != null) && (
            (result.getText().length() == 14) || 
            (result.isInverted() && (result.getText().length() == 16)))) {
      result.offset = BarCodeReadType.itf14Mask;
    }
    return result;
  }
}
