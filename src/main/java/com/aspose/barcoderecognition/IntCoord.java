package com.aspose.barcoderecognition;

/** pair of integer coordinates */
class IntCoord {
  /**
   * Mutable pair; x and y are package-visible fields without checks.
   */
  int x, y;
  IntCoord(int px, int py) { this.x = px; this.y = py; }
}
