/*
 * Adds a PatternReaderA to the owner's decoderTables when the input's read types include the
 * standard 2 of 5 bit.
 */
package com.aspose.barcoderecognition;

class Code93Handler extends AbstractDecoderStep
{
	/**
	 * @param owner
	 */
	Code93Handler(DecoderRegistry owner) {
		super(owner);
	}
	/**
	 * @see ReadStage#process(ScanSource)
	 */
	void process(ScanSource input)
	{
		if ((input.getReadTypes() & BarCodeReadType.standard2of5Mask) > 0)
		{
			owner.decoderTables.add(	 PatternReaderA.create());

		}
	}
}
