package com.aspose.barcoderecognition;

/**
 * Turns the text voted by ScanCandidate into the final text, or gives null to reject the read.
 */
abstract class TextDecoder
{
    abstract String decode(String text);
}
