package com.aspose.barcoderecognition;

class ReadTypeThirdHandler extends AbstractDecoderStep
{
	/**
	 * @param  registry
	 */
	ReadTypeThirdHandler(DecoderRegistry registry)
	{
		super(registry);
	} //ReadTypeThirdHandler

	/**
	 * @param  source
	 */
	void process(ScanSource source)
	{
		// Adds an Itf14Decoder to the registry's decoders when an ean14Mask bit is requested.
		if ((source.getReadTypes() & BarCodeReadType.ean14Mask) > 0)
		{
			owner.decoderTables.add(Itf14Decoder.create4());
		}
	} //process

	} //end ReadTypeThirdHandler
