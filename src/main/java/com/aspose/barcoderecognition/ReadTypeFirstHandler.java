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
		// Adds a Code11Decoder to the registry's decoders when a code11Mask bit is requested.
		if ((source.getReadTypes() & BarCodeReadType.code11Mask) > 0)
		{
			owner.decoderTables.add(Code11Decoder.create());
		}
	} //process

	} //end ReadTypeFirstHandler
