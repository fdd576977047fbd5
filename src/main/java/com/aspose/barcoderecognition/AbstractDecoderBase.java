package com.aspose.barcoderecognition;

/**
 * Declares no members beyond those of AbstractPatternShape.
 */
abstract class AbstractDecoderBase extends AbstractPatternShape
	
{
	} //end AbstractDecoderBase
