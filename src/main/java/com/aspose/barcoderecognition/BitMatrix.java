/*
 * Square grid of bits, stored as one BitArray per row with every row the same length, that can be
 * set, toggled and read by row and column. toString draws set bits as "X " and clear bits as two
 * spaces.
 */
package com.aspose.barcoderecognition;

class BitMatrix 
{
	private int length;
	private BitArray[] rows;
	
	/**
	 * @param l
	 */
	BitMatrix(int l) {
		this.length = l;
		rows = new BitArray[length];
		// Every row is allocated up front, so each index from 0 to l-1 is usable at once.
		for(int i = 0; i < length; i++)
		{
			rows[i] = new BitArray(length);
		}
	}
	
	void setBit(int row, int i)
    {
        rows[row].set(i ,true);
    }
    void toggleBit(int row, int i)
    {
        rows[row].set(i, !rows[row].get(i));
    }
    int getSize()
    {
    	return length;
    }
    boolean getBit(int row, int i)
    {
        return rows[row].get(i);

    }

    /**
     * Debug function
     * @return
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer(this.length * (this.length + 1) );

        for(int x = 0; x < length; x++)
        {
            for (int y = 0; y < length; y++)
            {
                result.append(getBit(x, y) ? "X " : "  ");
            }
            result.append('\n');
        }

        return result.toString();
    }
}
