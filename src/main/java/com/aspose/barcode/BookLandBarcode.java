package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * Bookland EAN: an ISBN drawn as a 978-prefixed EAN-13. A supplement still carries the price.
 */
class BookLandBarcode extends Ean13Barcode {
  public BookLandBarcode(String data, Font font, Color foreground,
     boolean showText, int narrowBarWidth, int barHeight, String supplement, int supplementGap) {
    super(data, font, foreground, showText, narrowBarWidth, barHeight, supplement, supplementGap);
  }

  /**
   * Keeps digits and X. A 10-char ISBN loses its check char and a 9-char one is taken as lacking
   * it; both get the 978 prefix,
   * e.g. "0-306-40615-2" becomes "978030640615"; 12 or 13 digits (978/979) pass through. EAN-13
   * then adds its check digit.
   */
  public void encode() {
    if (bars != null) {
      return;
    }
    String isbn = "";
    for (int i = 0; i < data.length(); i++) {
      char c = data.charAt(i);
      if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
        isbn += c;
      }
    }
    if (isbn.length() == 9 || isbn.length() == 10) {
      data = "978" + isbn.substring(0, 9);
    }
    super.encode();
  }
}
