/*
 * Empty abstract base class; it declares no fields or methods.
 */
package com.aspose.barcoderecognition;

abstract class AbstractBarCodeStage
{
}
