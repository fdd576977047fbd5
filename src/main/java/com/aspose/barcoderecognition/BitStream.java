package com.aspose.barcoderecognition;

class BitStream extends ByteBufferStream
{

	BitStream()
	{
		super();
	}

	/**
	 * @param  data
	 */
	BitStream(byte[] data)
	{
		super(data);
	} //BitStream

	/**
	 * Count of bits already consumed in buffer[position], from 0 to 7.
	 */
	private int bitsUsed;

	/**
	 * @param  numBits
	 * @return  int
	 */
	int ReadBits(int numBits)
	{
		int result = 0;
		if (bitsUsed > 0)
		{
			// first get bits out of the current byte
			int availBits = 8 - bitsUsed;
			int bitsToGet = (numBits < availBits) ? numBits : availBits;
			int leftShift = availBits - bitsToGet;

			result =
				((buffer[position]&(0xFF >>(8 - bitsToGet)) << leftShift) >> leftShift);
			numBits -= bitsToGet;
			bitsUsed += bitsToGet;

			if (bitsUsed == 8)
			{
				bitsUsed = 0;
				++position;
			}
		}

		if (numBits > 0)
		{
			// shift in whole bytes
			while (numBits >= 8)
			{
				result = (result << 8) | (0xFF&buffer[position]);
				++position;
				numBits -= 8;
			}

			if (numBits > 0)
			{
				// shift in partial byte
				int rightShift = 8 - numBits;
				int mask = (0xFF >> rightShift) << rightShift;
				result = (result << numBits) |
					((buffer[position]&mask) >> rightShift);
				bitsUsed += numBits;
			}
		}

		return result;
	} //ReadBits

	/**
	 * @return  long
	 */
	long getRemainingBits()
	{
		// Unread bytes times 8, minus the bits already used in the current byte.
		return 8*(buffer.length - position) - bitsUsed;
	} //getRemainingBits

	} //end BitStream
