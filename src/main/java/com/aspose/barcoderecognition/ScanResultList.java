package com.aspose.barcoderecognition;

import java.util.ArrayList;

/**
 * Untyped list holding the scan lines of an iterator. getScanResult casts, so any other element
 * throws ClassCastException.
 */
class ScanResultList extends ArrayList
{
    int count()
    {
        return size();
    }

    boolean addScanResult(ScanLineSource line)
    {
        return add(line);
    }

    ScanLineSource getScanResult(int index)
    {
        return (ScanLineSource) get(index);
    }
}
