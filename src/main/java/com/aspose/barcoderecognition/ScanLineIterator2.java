package com.aspose.barcoderecognition;

/**
 * Source of scan lines: hasNext moves to the next line and reports whether there is one.
 */
interface ScanLineIterator2
{
    boolean hasNext();

    ScanLineSource getCurrent();
}
