package com.aspose.barcoderecognition;

/** base for readers built on ScanState */
abstract class ReaderBase extends ScanState {
  /**
   * Adds no state; the source is passed straight to ScanState.
   */
  ReaderBase(ScanSource source) { super(source); }
}
