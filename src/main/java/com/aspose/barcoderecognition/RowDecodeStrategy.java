package com.aspose.barcoderecognition;

import java.util.ArrayList;

/**
 * Implementations decode one symbol from stream, passing values back through pos, cl, endFound and
 * data.
 */
abstract class RowDecodeStrategy
{
	/**
	 * @param stream
	 * @param pos
	 * @param cl
	 * @param symbol
	 * @param rowStrategyID
	 * @param endFound
	 * @param data
	 */
	abstract int DecodeSymbol(BitStream stream, IntBox pos, StringBuffer cl, int symbol, int rowStrategyID, 
		BoolHolder endFound, ArrayList data);
}
