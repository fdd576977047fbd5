/*
 * Turns a string of 'n' and 'w' into one byte per character, using 1 or 2 at even indexes and 5 or
 * 6 at odd ones; any other character throws BarCodeException.
 */
package com.aspose.barcode;

class NarrowWideEncoder
{
	static byte[] encodeNarrowWide( String data)
	{
		byte[] buffer = new byte[data.length()];

		boolean isOnes = true;
		char x ;

		for(int i = 0; i < data.length(); i ++)
		{
			x = data.charAt( i);

			if( isOnes)
			{
				if( x == 'n')
				{
					buffer[ i] = 1;

				}else if( x == 'w')
				{
					buffer[ i] = 2;
				}else
				{
					throw new BarCodeException("Invalid NW Sequence.Please Report.");
				}
			}else
			{
				if( x == 'n')
				{
					buffer[ i] = 5;

				}else if( x == 'w')
				{
					buffer[ i] = 6;
				}else
				{
					throw new BarCodeException("Invalid NW Sequence.Please Report.");
				}
			}

			isOnes =  (isOnes)? false:true;
		}


		return buffer;
	}
}
