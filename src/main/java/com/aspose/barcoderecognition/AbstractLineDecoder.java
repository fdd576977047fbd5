/*
 * Abstract decoder base that declares no members of its own beyond those of ScanPosition.
 */
package com.aspose.barcoderecognition;

abstract class AbstractLineDecoder extends ScanPosition {
}
