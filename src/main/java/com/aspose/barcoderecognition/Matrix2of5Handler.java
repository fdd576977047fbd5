/*
 * Adds a CheckedCodeReader to the owner's decoderTables when the input's read types include the
 * matrix 2 of 5 bit.
 */
package com.aspose.barcoderecognition;

class Matrix2of5Handler extends AbstractDecoderStep
{
	/**
	 * @param owner
	 */
	Matrix2of5Handler(DecoderRegistry owner) {
		super(owner);
	}
	/**
	 * @see ReadStage#process(ScanSource)
	 */
	void process(ScanSource input)
	{
		if ((input.getReadTypes() & BarCodeReadType.matrix2of5Mask) > 0)
		{
			owner.decoderTables.add(	 CheckedCodeReader.create());

		}
	}
}
