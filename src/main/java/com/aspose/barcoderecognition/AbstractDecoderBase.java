package com.aspose.barcoderecognition;

/**
 * Declares no members beyond those of ShapeParamBase.
 */
abstract class AbstractDecoderBase extends ShapeParamBase
	
{
	} //end AbstractDecoderBase
