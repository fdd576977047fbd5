/*
 * Raw ArrayList used as a list of BoundingBox items; getRect casts, so another element type throws
 * ClassCastException, and removeAt removes by index.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class RectList extends ArrayList {

  int getCount() {
    return size();
  }

  BoundingBox getRect(int i) {
    return (BoundingBox) get(i);
  }

  boolean addRect(BoundingBox rect) {
    return super.add(rect);
  }

  Object removeAt(int i) {
    return super.remove(i);
  }
}
