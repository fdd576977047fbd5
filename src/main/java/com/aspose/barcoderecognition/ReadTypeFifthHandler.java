package com.aspose.barcoderecognition;

class ReadTypeFifthHandler extends AbstractDecoderStep
{
	/**
	 * @param  registry
	 */
	ReadTypeFifthHandler(DecoderRegistry registry)
	{
		super(registry);
	} //ReadTypeFifthHandler

	/**
	 * @param  source
	 */
	void process(ScanSource source)
	{
		// Adds a OneCodeRecognizer to the registry's decoders when a oneCodeMask bit is requested.
		if ((source.getReadTypes() & BarCodeReadType.oneCodeMask) > 0)
		{
			owner.decoderTables.add(OneCodeRecognizer.newInstance());
		}
	} //process

	} //end ReadTypeFifthHandler
