package com.aspose.barcoderecognition;

class ReadTypeSecondHandler extends AbstractDecoderStep
{
	/**
	 * @param  registry
	 */
	ReadTypeSecondHandler(DecoderRegistry registry)
	{
		super(registry);
	} //ReadTypeSecondHandler

	/**
	 * @param  source
	 */
	void process(ScanSource source)
	{
		// Adds an Ean128Reader to the registry's decoders when an ean128Mask bit is requested.
		if ((source.getReadTypes() & BarCodeReadType.ean128Mask) > 0)
		{
			owner.decoderTables.add(Ean128Reader.create3());
		}
	} //process

	} //end ReadTypeSecondHandler
