/*
 * Adds a PatternRowDecoder3 to the owner's decoderTables when the input's read types include the
 * supplement alias bit.
 */
package com.aspose.barcoderecognition;

class SupplementAliasHandler extends AbstractDecoderStep
{
	/**
	 * @param owner
	 */
	SupplementAliasHandler(DecoderRegistry owner) {
		super(owner);
	}
	/**
	 * @see ReadStage#process(ScanSource)
	 */
	void process(ScanSource input)
	{
		if ((input.getReadTypes()& BarCodeReadType.supplementAliasMask) > 0)
		{
			owner.decoderTables.add(	 PatternRowDecoder3.create());

		}
	}
}
