/*
 * Base for decoders that hold a key table, a character table and an offset. hashLookup hashes a
 * character buffer and searches the key table for that hash, and decodeChar maps a found index
 * back through the character table.
 */
package com.aspose.barcoderecognition;

abstract class PatternDecoder {
	private IntegerList keyTable;
	private IntegerList charTable;
	private int offset;

	protected PatternDecoder(IntegerList keyTable, IntegerList charTable, int offset) {
		this.keyTable = keyTable;
		this.charTable = charTable;
		this.offset = offset;
	}

	protected IntegerList getKeyTable() {
		return keyTable;
	}

	protected int getOffset() {
		return offset;
	}

	char decodeChar(int index) {
		return (char) charTable.getBit(index);
	}

	protected static int lookupHash(IntegerList table, StringBuffer preBuf) {
		return hashLookup(preBuf, table);
	}

	/**
	 * Packs characters two per int, with the second in the high 16 bits, and feeds the pairs
	 * alternately into a1 and a2; int overflow wraps. A 2-character buffer updates only a1. The
	 * method returns -1 for an empty buffer or a negative Search result.
	 */
	static int hashLookup(StringBuffer sb, IntegerList table) {
		if (sb.length() > 0) {
			int a1 = 352654597;
			int a2 = 352654597;
			int val;
			char[] arr = sb.toString().toCharArray();

			for (int i = 0, j = 0, len2 = arr.length; len2 > 0; len2 -= 4) {
				val = arr[i * 2];
				if (len2 >= 2)
					val = (arr[i * 2 + 1] << 16) | val;
				a1 = ((a1 << 5) + a1 + (a1 >> 27)) ^ val;

				if (len2 <= 2)
					break;

				val = arr[i * 2 + 2];
				if (len2 >= 4)
					val = (arr[i * 2 + 3] << 16) | val;
				a2 = ((a2 << 5) + a2 + (a2 >> 27)) ^ val;
				i += 2;
			}
			int k = a1 + a2 * 1566083941;

			int i = table.Search(k);
			if (i >= 0)
				return i;
			else
				return -1;
		} else
			return -1;
	}

}
