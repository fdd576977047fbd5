/*
 * Two lookup tables map five-letter H/L patterns to the digits 0 to 9. Each primary key has three
 * H and two L. Each secondary key is the same digit's primary key with every H and L swapped, so 0
 * is LLHHH in the first table and HHLLL in the second.
 */
package com.aspose.barcoderecognition;

/**
 * Digit lookup tables keyed by patterns of high and low elements
 */
class EanPatternTables
{
	static ObjectTable primaryDigitTable = new ObjectTable();
    static ObjectTable secondaryDigitTable;

	static
	{
	    primaryDigitTable.putCharacter("LLHHH" , new Character('0'));
	    primaryDigitTable.putCharacter("HHHLL" , new Character('1'));
	    primaryDigitTable.putCharacter("HHLHL" , new Character('2'));
	    primaryDigitTable.putCharacter("HHLLH" , new Character('3'));
	    primaryDigitTable.putCharacter("HLHHL" , new Character('4'));
	    primaryDigitTable.putCharacter("HLHLH" , new Character('5'));
	    primaryDigitTable.putCharacter("HLLHH" , new Character('6'));
	    primaryDigitTable.putCharacter("LHHHL" , new Character('7'));
	    primaryDigitTable.putCharacter("LHHLH" , new Character('8'));
	    primaryDigitTable.putCharacter("LHLHH" , new Character('9'));
	    // The primary table is created in its declaration, which runs before this static block.
	    // The secondary table is created here, before its entries are added.
	    secondaryDigitTable = new ObjectTable();
	    secondaryDigitTable.putCharacter("HHLLL" , new Character('0'));
	    secondaryDigitTable.putCharacter("LLLHH" , new Character('1'));
	    secondaryDigitTable.putCharacter("LLHLH" , new Character('2'));
	    secondaryDigitTable.putCharacter("LLHHL" , new Character('3'));
	    secondaryDigitTable.putCharacter("LHLLH" , new Character('4'));
	    secondaryDigitTable.putCharacter("LHLHL" , new Character('5'));
	    secondaryDigitTable.putCharacter("LHHLL" , new Character('6'));
	    secondaryDigitTable.putCharacter("HLLLH" , new Character('7'));
	    secondaryDigitTable.putCharacter("HLLHL" , new Character('8'));
	    secondaryDigitTable.putCharacter("HLHLL" , new Character('9'));
	}
}
