package com.aspose.barcoderecognition;

class ReadTypeFirstHandler extends AbstractDecoderStep
{
	ReadTypeFirstHandler(DecoderRegistry registry)
	{
		super(registry);
	} //ReadTypeFirstHandler

	/**
	 * @param  source
	 */
	void process(ScanSource source)
	{
		// Adds a Code11Decoder to the shared decoders list when a code11Mask bit is requested.
		if ((source.getReadTypes() & BarCodeReadType.code11Mask) > 0)
		{
			ReaderEngine.decoders.add(Code11Decoder.Create());
		}
	} //process

	} //end ReadTypeFirstHandler
