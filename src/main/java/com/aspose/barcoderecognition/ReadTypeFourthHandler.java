package com.aspose.barcoderecognition;

class ReadTypeFourthHandler extends AbstractDecoderStep
{
	/**
	 * @param  registry
	 */
	ReadTypeFourthHandler(DecoderRegistry registry)
	{
		super(registry);
	} //ReadTypeFourthHandler

	/**
	 * @param  source
	 */
	void process(ScanSource source)
	{
		// Adds the Code93Decoder.create() result to the registry's decoders when a
		// code39StandardMask bit is requested.
		if ((source.getReadTypes() & BarCodeReadType.code39StandardMask) > 0)
		{
			owner.decoderTables.add(Code93Decoder.create());
		}
	} //process

	} //end ReadTypeFourthHandler
