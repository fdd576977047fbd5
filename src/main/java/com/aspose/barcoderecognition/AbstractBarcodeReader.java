/*
 * Empty abstract base class with no members, visible only inside this package.
 */
package com.aspose.barcoderecognition;

abstract class AbstractBarcodeReader {

}
