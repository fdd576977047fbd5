/*
 * Base for table-driven symbol decoders. It holds a primary table searched by a hash key, a
 * secondary table that maps a found index to a char, and a symbol length that subclasses use as
 * their window size. hashLookup folds a char buffer into two running hashes, combines them into
 * one key and returns the table's index, or -1.
 */
package com.aspose.barcoderecognition;

abstract class CodeTableReader 
{
	/**
	 * @param table
	 * @param hashTable
	 * @param startWidth
	 */
	CodeTableReader(IntegerList table, IntegerList hashTable, int startWidth)
	{
		primaryTable = table;
		secondaryTable = hashTable;
		symbolLength = startWidth;
	}

	IntegerList getPrimaryTable()
	{
		return primaryTable;
	}
	
	IntegerList getSecondaryTable()
	{
		return secondaryTable;
	}
	
	int getSymbolLength()
	{
		return symbolLength;
	}
	
	/**
	 * @param index
	 * @return
	 */
	char decodeChar(int index)
	{
		// The secondary table's int at index is cast to a char.
		return (char)secondaryTable.getBit(index);
	}
	
	/**
	 * @param table
	 * @param buffer
	 * @return
	 */
	protected static int lookup(IntegerList table, StringBuffer buffer)
	{
		return hashLookup(buffer, table);
	}
	
	private IntegerList primaryTable;
	private IntegerList secondaryTable;
	private int symbolLength;

	static int hashLookup(StringBuffer buffer, IntegerList table) 
	{

		if (buffer.length() > 0)
		{
			char[] uk = buffer.toString().toCharArray();

			int hashCode = (352654597);

			int hashCode1 = (352654597);

			int hashCode2 = hashCode;

			int currentIndex = 0;

			int length = uk.length;

			while (length > 0)
			{
				// Chars are packed two per int, the second in the high 16 bits; each pass feeds
				// one pair to hashCode1 and the next to hashCode2. For 6 chars, pass one hashes
				// pairs (0,1) and (2,3), and pass two hashes (4,5) into hashCode1 and then breaks.
				int currentNumber = (currentIndex * 2);

				int i = uk[currentNumber];

				if (length >= 2)
				{
					i = (uk[currentNumber + 1] << 16) | i;
				}

				hashCode1 = (((hashCode1 << 5) + hashCode1 + (hashCode1 >> 27)) ^ i);

				if (length <= 2)
				{
					break;
				}

				int j = uk[currentNumber + 2];
				
				if (length >= 4)
				{
					j = (uk[currentNumber + 3] << 16) | j;
				}

				hashCode2 = (((hashCode2 << 5) + hashCode2 + (hashCode2 >> 27)) ^ j);

				currentIndex = currentIndex + (2);

				length -= 4;
			}

			int key = hashCode1 + (hashCode2 * 1566083941);

			int t = table.Search(key);

			// Negative search results and empty buffers both return -1.
			if (t >= 0)
			{
				return t;
			}
		}

		return -1;
	}
}
