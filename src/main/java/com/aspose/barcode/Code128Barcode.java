/*
 * Builds the bar pattern for a Code 128 symbol, with encode doing the work and the private helpers
 * supplying code set values, set checks and the checksum. If the requested mode is 0, 1 or 2 and
 * fitsMode accepts every character, encode uses that one code set; otherwise it switches sets as
 * it walks the data. Each symbol value is written as a patterns row into the bars buffer and also
 * appended as a char to checksumPattern, so the checksum covers exactly the values emitted. The
 * buffer then ends with the checksum row, row 106 and two bytes of 1.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Code128Barcode extends CheckDigitBarcode2
{
	/**
	 * cMode 0, 1 or 2 asks for a single code set (A, B, C in the helper names); any other value
	 * lets encode choose and switch sets itself.
	 */
	Code128Barcode( String data, Font font, Color color, boolean showText, int zoom, int vspace, boolean checkDigitEnabled, int cMode)
	{
		super( data, font, color, showText, zoom, vspace, checkDigitEnabled);
		this.compactMode = cMode;
	}

	void encode()
	{
		// bars doubles as the done flag, so encode runs only once per object and later calls keep
		// the first result and checksum.
		if (bars!=null) return;
		bars = new ByteBuffer();
		// Holds every emitted symbol value as a char in output order; the start chars 'g', 'h',
		// 'i' are 103, 104, 105, the same indexes as the start rows written.
		String checksumPattern="";
		
		int mode = compactMode;
		// The fixed branch is taken only when the mode is in range and fitsMode accepts the whole
		// string; a mode that does not fit falls through to switching.
		if ( compactMode < 3 && compactMode > -1 && fitsMode( data, compactMode))
		{
			// The requested mode fits the data: encode everything in that code set
			if ( mode == 0)
			{
				bars.write( patterns[103]);
				checksumPattern+='g';
			}
			else if ( mode == 1)
			{
				bars.write( patterns[104]);
				checksumPattern+='h';
			}
			else if ( mode == 2)
			{
				bars.write( patterns[105]);
				checksumPattern+='i';
			}

			int c, i=0;
			for ( ; i < data.length(); ++i)
			{
				if ( mode == 2)
				{
					// Set C takes digits in pairs, so a pair needs a following character; the last
					// character is handled below.
					if ( i < data.length() - 1)
					{
						if ((int) data.charAt( i) == 0xCA) // FNC1
						{
							c = 102;
							bars.write( patterns[c]);
							checksumPattern+=(char)c;
						}
						else if ((int) data.charAt( i+1) == 0xCA) // FNC1 after char
						{
							// A digit just before FNC1 has no partner, so it is written as one set
							// A value between a 101 and a 99 symbol, and FNC1 follows.
							c = 101;
							bars.write( patterns[c]);
							checksumPattern+=(char)c;
							
							// mode is dropped to 0 only while the lone digit is encoded with set A
							// values, then restored after the 99 switch back.
							mode = 0;
							c = encodeSetA( data.charAt( i));
							bars.write( patterns[c]);
							checksumPattern+=(char)c;
							
							c = 99;
							bars.write( patterns[c]);
							checksumPattern+=(char)c;
							
							mode = 2;
							
							c = 102; // FNC1
							bars.write( patterns[c]);
							checksumPattern+=(char)c;
							// Skips the FNC1 character, which was written just above.
							++i;
						}
						else
						{
							// Two ASCII digits become one value: "47" gives (0x34-0x30)*10 +
							// (0x37-0x30) = 47.
							c = ( data.charAt( i) - 0x30) * 10;
							c += data.charAt( i+1) - 0x30;
							bars.write( patterns[c]);
							checksumPattern+=(char)c;
							// Consumes the second digit of the pair.
							++i;
						}
					}
					else if ((int) data.charAt( i) == 0xCA) // FNC1
					{
						c = 102;
						bars.write( patterns[c]);
						checksumPattern+=(char)c;
					}
					else
					{
						// Switch to code A on last character if it is alone
						c = 101;
						bars.write( patterns[c]);
						checksumPattern+=(char)c;
						
						// A lone last digit ends up here; the loop then stops, since i is the last
						// index.
						mode = 0;
						c = encodeSetA( data.charAt( i));
						bars.write( patterns[c]);
						checksumPattern+=(char)c;
					}
				}
				else if ( mode == 1)
				{
					// In fixed set B and set A modes, each character becomes one value, with no
					// set switches.
					c = encodeSetB( data.charAt( i));
					bars.write( patterns[c]);
					checksumPattern+=(char)c;
				}
				else
				{
					c = encodeSetA( data.charAt( i));
					bars.write( patterns[c]);
					checksumPattern+=(char)c;
				}
			}
		}
		else
		{
			// No mode given or the given mode doesn't fit: switch code sets as needed
			mode = compactMode;
			// Start set without a fixed mode: a control char first gives A, all digits gives C
			// ("12"), four leading digits with more after gives C ("1234AB"), and anything else
			// gives B. Empty data throws at charAt(0).
			if ( compactMode < 0 || compactMode > 2)
			{
				// No mode given: choose a start mode from the data
				if ( data.charAt( 0) <= 0x1f)
					mode = 0;
				else if ( isDigits( data))
					mode = 2;
				else if ( data.length() > 4 && isDigits( data.substring( 0, 4)))
					mode = 2;
				else mode = 1;
			}
					
			// Start pattern of the chosen type
			if ( mode == 0)
			{
				bars.write( patterns[103]);
				checksumPattern+='g';
			}
			else if ( mode == 1)
			{
				bars.write( patterns[104]);
				checksumPattern+='h';
			}
			else if ( mode == 2)
			{
				bars.write( patterns[105]);
				checksumPattern+='i';
			}
			
			// Switch to C on runs of digits
			int c = 0, i = 0;
			// FNC1 first, then set C, set A and set B tests in that order; a character matching
			// none of them, such as one above 126, adds no value.
			for ( ; i < data.length(); ++i)
			{
				// FNC1 (0xCA) is value 102 in every set, so it needs no set switch.
				if ((int) data.charAt( i) == 0xCA)
				{
					c = 102;
					bars.write( patterns[c]);
					checksumPattern+=(char)c;
				}
				else if ((i < data.length() - 4 && isDigits( data.substring( i, i + 4)))
					|| (mode == 2 && i < data.length() - 1 && isDigits( data.substring( i, i + 2))))
				{
					// Set C is entered when four digits start here and at least one character
					// follows them, and kept while two digits remain. For "AB123456", B encodes A
					// and B, then 99 is written at i=2 and the values 12, 34, 56 follow.
					if ( mode != 2)
					{
						c = 99;
						bars.write( patterns[c]);
						mode = 2;
						checksumPattern+=(char)c;
					}
					c = ( data.charAt( i) - 0x30) * 10;
					c += data.charAt( i+1) - 0x30;
					bars.write( patterns[c]);
					checksumPattern+=(char)c;
					++i;
				}
				else if (( i < data.length() && ( data.charAt( i) < 32 || data.charAt( i) == 0))
					|| (mode == 0 && data.charAt( i) > 32 && data.charAt( i) < 96))
				{
					// Control chars always force set A; printable chars 33 to 95 stay in A only if
					// A is already current, otherwise they fall to set B.
					if ( mode != 0)
					{
						c = 101;
						bars.write( patterns[c]);
						mode = 0;
						checksumPattern+=(char)c;
					}
					c = encodeSetA( data.charAt( i));
					bars.write( patterns[c]);
					checksumPattern+=(char)c;
				}
				else if ( i < data.length() && ( data.charAt( i) > 31 && data.charAt( i) < 127))
				{
					// Set B covers 32 to 126, written after a 100 switch if another set is
					// current.
					if ( mode != 1)
					{
						c = 100;
						bars.write( patterns[c]);
						mode = 1;
						checksumPattern+=(char)c;
					}
					c = encodeSetB( data.charAt( i));
					bars.write( patterns[c]);
					checksumPattern+=(char)c;
				}
			}
		}
		
		// Checksum
		int checksumnum = checksum( checksumPattern);
		// The checksum value is used directly as the patterns row index, like any data value.
		char checksum = (char) checksumnum;
		this.checksum = new String( "") + checksum;
		bars.write( patterns[checksum]);

		// Stop Pattern
		bars.write( patterns[106]);

		// Termination bar
		bars.writeByte( (byte)1);
		bars.writeByte( (byte)1);
	}

	/**
	 * Maps a char to its set A value: control chars 0-31 give 64-95 ('\r' 13 gives 77), 32-95 give
	 * 0-63 ('A' 65 gives 33).
	 */
	private int encodeSetA( char char0)
	{
		int i =(int) char0;
		if ( char0 <= 0x1f)
		{
			// Control characters map to values 64 - 95
			i+=64;
		}
		else if (char0 > 31 && char0 < 96)
		{
			// Everything is org values (i.e. the char value - 32)
			i -=32;
		}
		// Characters outside both ranges are returned unchanged.
		return i;
	}

	/**
	 * Maps 32-127 to 0-95 by subtracting 32, so 'a' (97) gives 65; other chars come back
	 * unchanged.
	 */
	private int encodeSetB( char char0)
	{
		int i =(int) char0;
		if (char0 > 31 && char0 < 128)
		{
			// Everything is org values (i.e. the char value - 32)
			i -=32;
		}
		return i;
	}

	/**
	 * The default 3 is outside 0-2, so without a constructor value encode chooses code sets
	 * itself.
	 */
	private int compactMode = PDF417CompactMode.BINARY;

	/**
	 * Checks that every character suits the set: digits for mode 2, 0x00-0x5F for mode 0,
	 * 0x20-0x7F for mode 1, with 0xCA allowed in each.
	 */
	private boolean fitsMode( String data, int mode)
	{
		switch (mode)
		{
			case 2:
				for ( int i=0; i<data.length(); ++i)
				{
					char c = data.charAt( i);
					if ((c < 0x30 || c > 0x39) && (int) c != 0xCA)
					{
						return false;
					}
				}
			break;
			case 0:
				for ( int i=0; i<data.length(); ++i)
				{
					char c = data.charAt( i);
					if ((c < 0x00 || c > 0x5f) && (int) c != 0xCA)
					{
						return false;
					}
				}
			break;
			case 1:
				for ( int i=0; i<data.length(); ++i)
				{
					char c = data.charAt( i);
					if ((c < 0x20 || c > 0x7f) && (int) c != 0xCA)
					{
						return false;
					}
				}
			break;
		}
		// Empty data, and any mode other than 0, 1 or 2, pass the check.
		return true;
	}

	/**
	 * Returns true for an empty string; callers pass the whole data or substrings of length 2 or
	 * 4.
	 */
	private boolean isDigits( String d)
	{
		for ( int i=0; i<d.length(); i++)
		{
			char c = d.charAt( i);
			if ( c < 0x30 || c > 0x39)
				return false;
		}
		return true;
	}

	/**
	 * Weighted sum mod 103: the start value counts once and value k of the rest is weighted by its
	 * position k. For "1234" in set C: 105 + 12*1 + 34*2 = 185, and 185 % 103 = 82.
	 */
	private int checksum( String pattern)
	{
		int sum= 0;
		sum += (int) pattern.charAt( 0);
		for ( int i=1; i<pattern.length(); ++i)
		{
			sum +=( (int) pattern.charAt( i) * i);
		}
		return ( sum % 103);
	}

	/**
	 * One 11-entry row per symbol value, 107 rows indexed 0 to 106, so data values, switch values,
	 * start values and the checksum all index it directly.
	 */
	private static byte[][] patterns = {
		{1,1,5,1,1,5,5,1,1,5,5},
		{1,1,5,5,1,1,5,1,1,5,5},
		{1,1,5,5,1,1,5,5,1,1,5},
		{1,5,5,1,5,5,1,1,5,5,5},
		{1,5,5,1,5,5,5,1,1,5,5},
		{1,5,5,5,1,5,5,1,1,5,5},
		{1,5,5,1,1,5,5,1,5,5,5},
		{1,5,5,1,1,5,5,5,1,5,5},
		{1,5,5,5,1,1,5,5,1,5,5},
		{1,1,5,5,1,5,5,1,5,5,5},
		{1,1,5,5,1,5,5,5,1,5,5},
		{1,1,5,5,5,1,5,5,1,5,5},
		{1,5,1,1,5,5,1,1,1,5,5},
		{1,5,5,1,1,5,1,1,1,5,5},
		{1,5,5,1,1,5,5,1,1,1,5},
		{1,5,1,1,1,5,5,1,1,5,5},
		{1,5,5,1,1,1,5,1,1,5,5},
		{1,5,5,1,1,1,5,5,1,1,5},
		{1,1,5,5,1,1,1,5,5,1,5},
		{1,1,5,5,1,5,1,1,1,5,5},
		{1,1,5,5,1,5,5,1,1,1,5},
		{1,1,5,1,1,1,5,5,1,5,5},
		{1,1,5,5,1,1,1,5,1,5,5},
		{1,1,1,5,1,1,5,1,1,1,5},
		{1,1,1,5,1,5,5,1,1,5,5},
		{1,1,1,5,5,1,5,1,1,5,5},
		{1,1,1,5,5,1,5,5,1,1,5},
		{1,1,1,5,1,1,5,5,1,5,5},
		{1,1,1,5,5,1,1,5,1,5,5},
		{1,1,1,5,5,1,1,5,5,1,5},
		{1,1,5,1,1,5,1,1,5,5,5},
		{1,1,5,1,1,5,5,5,1,1,5},
		{1,1,5,5,5,1,1,5,1,1,5},
		{1,5,1,5,5,5,1,1,5,5,5},
		{1,5,5,5,1,5,1,1,5,5,5},
		{1,5,5,5,1,5,5,5,1,1,5},
		{1,5,1,1,5,5,5,1,5,5,5},
		{1,5,5,5,1,1,5,1,5,5,5},
		{1,5,5,5,1,1,5,5,5,1,5},
		{1,1,5,1,5,5,5,1,5,5,5},
		{1,1,5,5,5,1,5,1,5,5,5},
		{1,1,5,5,5,1,5,5,5,1,5},
		{1,5,1,1,5,1,1,1,5,5,5},
		{1,5,1,1,5,5,5,1,1,1,5},
		{1,5,5,5,1,1,5,1,1,1,5},
		{1,5,1,1,1,5,1,1,5,5,5},
		{1,5,1,1,1,5,5,5,1,1,5},
		{1,5,5,5,1,1,1,5,1,1,5},
		{1,1,1,5,1,1,1,5,1,1,5},
		{1,1,5,1,5,5,5,1,1,1,5},
		{1,1,5,5,5,1,5,1,1,1,5},
		{1,1,5,1,1,1,5,1,5,5,5},
		{1,1,5,1,1,1,5,5,5,1,5},
		{1,1,5,1,1,1,5,1,1,1,5},
		{1,1,1,5,1,5,1,1,5,5,5},
		{1,1,1,5,1,5,5,5,1,1,5},
		{1,1,1,5,5,5,1,5,1,1,5},
		{1,1,1,5,1,1,5,1,5,5,5},
		{1,1,1,5,1,1,5,5,5,1,5},
		{1,1,1,5,5,5,1,1,5,1,5},
		{1,1,1,5,1,1,1,1,5,1,5},
		{1,1,5,5,1,5,5,5,5,1,5},
		{1,1,1,1,5,5,5,1,5,1,5},
		{1,5,1,5,5,1,1,5,5,5,5},
		{1,5,1,5,5,5,5,1,1,5,5},
		{1,5,5,1,5,1,1,5,5,5,5},
		{1,5,5,1,5,5,5,5,1,1,5},
		{1,5,5,5,5,1,5,1,1,5,5},
		{1,5,5,5,5,1,5,5,1,1,5},
		{1,5,1,1,5,5,1,5,5,5,5},
		{1,5,1,1,5,5,5,5,1,5,5},
		{1,5,5,1,1,5,1,5,5,5,5},
		{1,5,5,1,1,5,5,5,5,1,5},
		{1,5,5,5,5,1,1,5,1,5,5},
		{1,5,5,5,5,1,1,5,5,1,5},
		{1,1,5,5,5,5,1,5,5,1,5},
		{1,1,5,5,1,5,1,5,5,5,5},
		{1,1,1,1,5,1,1,1,5,1,5},
		{1,1,5,5,5,5,1,5,1,5,5},
		{1,5,5,5,1,1,1,1,5,1,5},
		{1,5,1,5,5,1,1,1,1,5,5},
		{1,5,5,1,5,1,1,1,1,5,5},
		{1,5,5,1,5,5,1,1,1,1,5},
		{1,5,1,1,1,1,5,5,1,5,5},
		{1,5,5,1,1,1,1,5,1,5,5},
		{1,5,5,1,1,1,1,5,5,1,5},
		{1,1,1,1,5,1,5,5,1,5,5},
		{1,1,1,1,5,5,1,5,1,5,5},
		{1,1,1,1,5,5,1,5,5,1,5},
		{1,1,5,1,1,5,1,1,1,1,5},
		{1,1,5,1,1,1,1,5,1,1,5},
		{1,1,1,1,5,1,1,5,1,1,5},
		{1,5,1,5,1,1,1,1,5,5,5},
		{1,5,1,5,5,5,1,1,1,1,5},
		{1,5,5,5,1,5,1,1,1,1,5},
		{1,5,1,1,1,1,5,1,5,5,5},
		{1,5,1,1,1,1,5,5,5,1,5},
		{1,1,1,1,5,1,5,1,5,5,5},
		{1,1,1,1,5,1,5,5,5,1,5},
		{1,5,1,1,1,5,1,1,1,1,5},
		{1,5,1,1,1,1,5,1,1,1,5},
		{1,1,1,5,1,5,1,1,1,1,5},
		{1,1,1,1,5,1,5,1,1,1,5},
		{1,1,5,1,5,5,5,5,1,5,5},
		{1,1,5,1,5,5,1,5,5,5,5},
		{1,1,5,1,5,5,1,1,1,5,5},
		{1,1,5,5,5,1,1,1,5,1,5}};

}
