/*
 * ScanData over a short array kept by reference, not copied: getShort(i) reads element i and
 * getLength is the array length.
 */
package com.aspose.barcoderecognition;

class ShortPixelSource extends ScanData {
  final short[] pixels;


  public ShortPixelSource(short[] pixels) {

    this.pixels = pixels;
  }

  @Override
  short getShort(int i) {
    return pixels[i];
  }

  @Override
  int getLength() {
    return pixels.length;
  }
}
