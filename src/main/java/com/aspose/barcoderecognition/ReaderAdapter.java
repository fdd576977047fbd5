/*
 * Thin view over a BarCodeReader whose getters forward to the reader on every call, returning
 * image, timestamp, timeout and flags without caching them.
 */
package com.aspose.barcoderecognition;

import java.awt.Image;

class ReaderAdapter {
  BarCodeReader reader;

  ReaderAdapter(BarCodeReader reader) {
    this.reader = reader;
  }

  Image getImage() {
    return reader.bo();
  }
  
  long getTimestamp() {
    return reader.bq();
  }
  
  int getTimeout() {
    return reader.getTimeout();
  }
  
  long getFlags() {
    return reader.bp();
  }
}
