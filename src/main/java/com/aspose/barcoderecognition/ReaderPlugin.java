package com.aspose.barcoderecognition;

/**
 * Adds nothing to AbstractPatternSource and serves as a shared base type.
 */
abstract class ReaderPlugin extends AbstractPatternSource
{
}
