/*
 * Holds fixed pattern and lookup tables shared by its subclasses and passes a subclass-supplied
 * start code, with its narrow, wide and quiet-zone factors, to the base init. The constructor
 * stores each literal row as its own IntegerList, so index i of patternTable matches row i of the
 * literal. The getters return constant widths.
 */
package com.aspose.barcoderecognition;

abstract class BaseCodeReader extends AbstractDecoderBase
{	

	/**
	 * @see AbstractDecoderBase#getPatternTable()
	 */
	ElementList getPatternTable()
	{
		return patternTable;
	}
	

	BaseCodeReader(int[] startCode, float startNarrow, float startWide, float quietWide)
	{
		// Row 0 is the start code; the other rows are fixed pattern and lookup tables.
		int[][] tables = new int[][] 
			{ startCode, new int[] { -1536752876, -1536687341, -1125508642, -743302690, -743237155, -743171620, -352940423, 29265529, 29331064, 29396599, 419627796, 1192196015, 1213077982, 1213143517, 1595283934, 1595349469, 1595415004, 1595480539, 1985646201, 1985711736, }, new int[] { 5, 17, 6, 7, 12, 9, 10, 15, 1, 18, 4, 13, 8, 19, 3, 14, 0, 16, 11, 2, }, new int[] { -1986595345, -1227473675, -1227408138, -1227080453, -1227014916, -1093583626, -1093190404, -1093124875, -959300363, -959234826, -825410314, -420511405, -420445868, -286621356, 1501409681, 1501802903, 1501868432, 1635692944, 1635758481, 1769582993, }, new int[] { 0x6A, 0x69, 0x71, 0x67, 0x73, 0x75, 0x72, 0x65, 0x64, 0x76, 0x74, 0x6C, 0x6E, 0x77, 0x68, 0x6B, 0x6F, 0x70, 0x66, 0x6D, }, new int[] { -1242088136, -1237762826, -1106166538, -1093190344, -974308106, -959763200, -825410314, -810865408, 61873744, 210771536, }, new int[] { 0x78, 0x7B, 0x7F, 0x81, 0x80, 0x7D, 0x7E, 0x7C, 0x79, 0x7A, }, new int[] { -1536752876, -1125508642, -743302690, -743171620, 29331064, 419627796, 1213077982, 1595283934, 1595415004, 1985711736, }, new int[] { 0x19, 0x1A, 0x1B, 0x1D, 0x15, 0x18, 0x1C, 0x17, 0x14, 0x16, }, new int[] { 433050658, }, new int[] { 0x82, }, };

			
		patternTable = new ElementList();
		for(int i = 0; i < tables.length; i++)
		{
			patternTable.addItem(new IntegerList());
			// Fills the list added at index i with row i, so every subclass gets the same rows
			// apart from row 0.
			patternTable.getOrCreate(i).AddInts(tables[i]);
		}
		
		// init receives the list stored as row 0, so the base class and patternTable share the
		// same start code.
		super.init(patternTable.getOrCreate(0), startNarrow, startWide, quietWide);
	}

	/**
	 * Its null initializer runs before the constructor body, which then replaces it, so the table
	 * is set once construction ends.
	 */
	private ElementList patternTable = null;
	
	/**
	 * @see AbstractDecoderBase#getStartWidth()
	 */
	int getStartWidth()
	{
		return 5;
	}
	
	/**
	 * @see AbstractDecoderBase#getPatternLength()
	 */
	int getPatternLength()
	{
		return 4;
	}
	
	/**
	 * @see AbstractDecoderBase#getEndQuietZone()
	 */
	int getEndQuietZone()
	{
		return 7;
	}
		
	/**
	 * @see AbstractDecoderBase#getStartQuietZone()
	 */
	int getStartQuietZone()
	{
		return 7;
	}
}
