/*
 * Declares an abstract package-private class that has no members at all.
 */
package com.aspose.barcoderecognition;

abstract class AbstractPatternSource {}
