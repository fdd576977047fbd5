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
		// Adds a CodabarReader to the shared decoders list when a oneCodeMask bit is requested.
		if ((source.getReadTypes() & BarCodeReadType.oneCodeMask) > 0)
		{
			ReaderEngine.decoders.add(CodabarReader.newInstance());
		}
	} //process

	} //end ReadTypeFifthHandler
