/*
 * Abstract class declaring no fields or methods.
 */
package com.aspose.barcoderecognition;

abstract class Reader
{
}
