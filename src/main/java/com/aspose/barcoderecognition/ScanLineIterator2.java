package com.aspose.barcoderecognition;

/**
 * Source of BarcodeRow groups that also reports its completion state.
 */
interface ScanLineIterator2
{
    boolean isComplete();

    BarcodeRow getGroup();
}
