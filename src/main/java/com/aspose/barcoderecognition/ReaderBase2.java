/*
 * Empty abstract base with no members, so subclasses gain only the type from it.
 */
package com.aspose.barcoderecognition;

abstract class ReaderBase2
{
}
