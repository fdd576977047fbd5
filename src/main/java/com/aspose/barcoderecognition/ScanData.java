package com.aspose.barcoderecognition;

/** abstract source of 16 bit values */
abstract class ScanData { abstract short getShort(int n); abstract int getLength(); }
