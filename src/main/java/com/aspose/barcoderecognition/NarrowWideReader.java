/*
 * Decodes one symbol from a row of element widths. It marks each element narrow or wide against
 * the symbol's average width, writes the pattern as letters and looks it up in the inherited key
 * table. Construction goes only through Create.
 */
package com.aspose.barcoderecognition;

class NarrowWideReader extends PatternDecoder
{
	/**
	 * @param  lengths   
	 * @param  table     
	 * @param  codeLength
	 * @return  NarrowWideReader
	 */
	static NarrowWideReader Create(IntegerList lengths, IntegerList table,
		int codeLength)
	{
		return new NarrowWideReader(lengths, table, codeLength);
	} //Create

	private NarrowWideReader(IntegerList lengths, IntegerList table,
		int codeLength)
	{
		super(lengths, table, codeLength);
	} //NarrowWideReader

	/**
	 * @param  bitStream  
	 * @param  offset
	 * @return  int
	 */
	int decodeAt(BitRow bitStream, int offset)
	{
		if (offset + getOffset() > bitStream.getLength())
			return -1;

		int xsum = 0;
		for (int i = 0; i < getOffset(); i++)
		{
			xsum += bitStream.getBit(offset + i);
		}
		int average = xsum/getOffset();

		int total = 0;
		int numberofwidebar = 0;
		int minimum = Integer.MAX_VALUE;
		int minwidebar = -1;
		// Each element adds one decimal digit. A width from a quarter of the average up to the
		// average counts as narrow (1), and anything wider up to four times the average counts as
		// wide (2). Any other width rejects the symbol.
		for (int i = 0; i < getOffset(); i++)
		{
			total *= 10;
			if (bitStream.getBit(offset + i) >= average/4.0f)
			{
				if (bitStream.getBit(offset + i) <= average)
				{
					total++;
				}
				else
				{
					if (bitStream.getBit(offset + i) > average*4) 
						return -1;
					total += 2;
					numberofwidebar++;
					if (bitStream.getBit(offset + i) < minimum)
					{
						minimum = bitStream.getBit(offset + i);
						minwidebar = i;
					}
				}
			} 
			else
			{
				return -1;
			}
		}

		// With three wide elements, the narrowest wide one is demoted by subtracting its place
		// value. For example, seven widths 2,6,2,5,2,6,2 (average 3) give 1212121, and wide index
		// 3 subtracts 1000, leaving 1211121.
		if (numberofwidebar == 3)
		{
			int correction = 1;
			for (int i = 0; i < getOffset() - minwidebar - 1; i++)
				correction *= 10;
			total -= correction;
		}

		StringBuffer key = new StringBuffer();
		key.append(total);

		StringBuffer code = new StringBuffer();

		// Digit 1 maps to q and digit 2 maps to r.
		for (int i = 0; i < key.length(); i++)
			code.append((char)((int)'q' + key.charAt(i) - (int)'1'));

		int result = lookupHash(getKeyTable(), (code));

		if (result < 0)
			return -1;

		return result;
	} //decodeAt

	} //end NarrowWideReader
