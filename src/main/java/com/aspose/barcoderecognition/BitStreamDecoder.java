package com.aspose.barcoderecognition;

/**
 * Turns the data codewords of a Data Matrix symbol into text.
 */
class BitStreamDecoder
{
	/**
	 * getRemainingBits counts the whole buffer, written or not, so only the written codewords are
	 * parsed, and the pad codeword 129 ends the data before them.
	 */
	StringBuffer decode(BitStream stream)
	{
		int[] codewords = new int[(int) (stream.getRemainingBits() / 8)];
		for (int i = 0; i < codewords.length; i++)
		{
			codewords[i] = stream.ReadBits(8);
		}
		return new StringBuffer(BarCodeCandidate.decodeData(codewords, stream.remaining()));
	}
}
