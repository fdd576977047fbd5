/*
 * Decodes one nine-element symbol from a row of widths into a narrow/wide pattern with three wide
 * elements. The pattern is written as letters and looked up in the inherited primary table. Odd
 * and even positions are ranked separately, and ambiguous ties reject the symbol with -1.
 * Construction goes only through Create.
 */
package com.aspose.barcoderecognition;

class WideBarPatternReader extends CodeTableReader
{
	private WideBarPatternReader(IntegerList lengths, IntegerList table,
		int length)
	{
		super(lengths, table, length);
	} //WideBarPatternReader

	/**
	 * @param  lengths   
	 * @param  table     
	 * @param  codeLength
	 * @return  WideBarPatternReader
	 */
	static WideBarPatternReader Create(IntegerList lengths, IntegerList table,
		int codeLength)
	{
		return new WideBarPatternReader(lengths, table, codeLength);
	} //Create

	/**
	 * @param  bitStream  
	 * @param  offset
	 * @return  int
	 */
	int decodeAt(BitRow bitStream, int offset)
	{
		if (offset + getSymbolLength() > bitStream.getLength())
			return -1;

		int xsum = 0;
		int maxpeak = Integer.MIN_VALUE;
		int minpeak = Integer.MAX_VALUE;
		int[] length = new int[getSymbolLength()];
		for (int i = 0; i < 9; i++)
		{
			length[i] = (int)bitStream.getBit(offset + i);
			xsum += bitStream.getBit(offset + i);
			if (length[i] < minpeak)
				minpeak = length[i];
			if (length[i] > maxpeak)
				maxpeak = length[i];
		}

		// Rejects the symbol if any element exceeds four ninths of the total or falls under a
		// quarter of the average (integer division).
		if (maxpeak > 4*xsum/9 || minpeak < xsum/9/4)
			return -1;

		// find minimum
		int minbarpeak = Integer.MAX_VALUE;
		int minbarpeak2 = -1;
		for (int i = 1; i < 9; i += 2)
		{
			if (length[i] < minbarpeak)
			{
				minbarpeak = length[i];
				minbarpeak2 = i;
			}
		}
		// test for wide gap
		int gapindex;
		// Stops at the first odd position, other than the narrowest odd one, that some even
		// element equals or exceeds. If none exists, gapindex reaches 9 and every other odd
		// element is wider than all even ones.
		for (gapindex = 1; gapindex < 9; gapindex += 2)
		{
			if (gapindex == minbarpeak2)
				continue;
			int k;
			for (k = 0; k < 9; k += 2)
			{
				if (length[k] >= length[gapindex])
					break;
			}
			if (k < 9)
				break;
		}

		// The wide elements are the unique widest odd element plus the two widest even elements.
		// For example, 3,1,1,3,1,1,3,1,1 makes positions 3, 0 and 6 wide, giving key rqqrqqrqq.
		if (gapindex < 9)
		{
			//found some wide gap
			maxpeak = Integer.MIN_VALUE;
			int maxpeak2 = -1;
			int counter = 0;
			for (int i = 1; i < 9; i += 2)
			{
				if (length[i] > maxpeak)
				{
					maxpeak = length[i];
					maxpeak2 = i;
					counter = 1;
				}
				else
				{
					if (length[i] == maxpeak)
					{
						counter = 0;
					}
				}
			}

			// test for highest gap unique
			if (counter == 0)
			{
				return -1;
			}

			// find widest space
			int minspacepeak = Integer.MIN_VALUE;
			int minspacepeak2 = -1;
			for (int i = 0; i < 9; i += 2)
			{
				if (length[i] > minspacepeak)
				{
					minspacepeak = length[i];
					minspacepeak2 = i;
				}
			}

			// Excluding the widest even element lets the next scan find the second widest.
			length[minspacepeak2] = Integer.MIN_VALUE;

			// find second widest space
			maxpeak = Integer.MIN_VALUE;
			int maxpeak3 = -1;
			counter = 0;
			for (int i = 0; i < 9; i += 2)
			{
				if (length[i] > maxpeak)
				{
					maxpeak = length[i];
					maxpeak3 = i;
					counter = 1;
				}
				else
				{
					if (length[i] == maxpeak)
					{
						counter = 0;
					}
				}
			}

			// test for second widest space unique
			if (counter == 0)
			{
				return -1;
			}

			for (int i = 0; i < 9; i++)
			{
				length[i] = 1;
			}


			length[maxpeak2] = length[maxpeak3] = length[minspacepeak2] = 2;
		}
		else
		{
			// no wide gap
			for (int i = 0; i < 9; i += 2)
				length[i] = 1;

			// The three odd elements other than the narrowest become wide, and a tie with the
			// narrowest rejects the symbol. For example, 1,3,1,3,1,1,1,3,1 gives qrqrqqqrq.
			for (int i = 1; i < 9; i += 2)
			{
				if (i == minbarpeak2)
					length[i] = 1;
				else if (length[i] == minbarpeak)
					return -1;
				else
					length[i] = 2;
			}
		}

		int total = 0;
		for (int i = 0; i < 9; i++)
			total = total*10 + length[i];

		StringBuffer key = new StringBuffer();

		// Narrow maps to q and wide maps to r.
		for (int i = 0; i < length.length; i++)
			key.append((char)((int)'q' + length[i] - 1));

		return lookup(getPrimaryTable(), (key));
	} //decodeAt

	} //end WideBarPatternReader
