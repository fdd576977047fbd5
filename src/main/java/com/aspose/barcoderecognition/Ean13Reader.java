/*
 * Lazily created shared BaseCodeReader with a fixed start code and factors 4, 1.7 and 5.2;
 * getReadType reports the EAN-8 mask.
 */
package com.aspose.barcoderecognition;

class Ean13Reader extends BaseCodeReader
{
	/**
	 * @see AbstractDecoderBase#getReadType()
	 */
	long getReadType()
	{
		return BarCodeReadType.ean8Mask;
	}
		
	private static Ean13Reader instance = null;
	
	static Ean13Reader getInstance()
	{
		if (instance == null)
		{
			instance = new Ean13Reader();
		}
		return instance;
	}
	
	private Ean13Reader()
	{
		super(new int[]{ 43, 4, 1, 3, 4, 6, 4, 6 }, 4f, 1.7f, 5.2f);
	}	
}
