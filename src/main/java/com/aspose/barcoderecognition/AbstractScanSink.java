package com.aspose.barcoderecognition;

/**
 * Abstract base declaring no members.
 */
abstract class AbstractScanSink
{
	} //end AbstractScanSink
