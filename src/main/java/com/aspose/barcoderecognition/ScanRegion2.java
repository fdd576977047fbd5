/*
 * Mutable holder for an x and y origin and a width.
 */
package com.aspose.barcoderecognition;

class ScanRegion2 {
    int x;

    int y;

    int width;
}
