/*
 * Converts a window of run widths into module counts and looks them up in a hashed table. It tries
 * forward, max, reverse and min rounding in that order and returns the first index found, or -1.
 * Forward rounding records remainders that max uses to pick one run to round the other way, while
 * reverse rounding records remainders that min uses. Max and min work on exactly six runs.
 */
package com.aspose.barcoderecognition;

class PatternRowDecoder extends CodeTableReader{

	private int scale;
	/**
	 * @param table
	 * @param hashTable
	 * @param offset
	 * @param scale
	 * @return
	 */
	static PatternRowDecoder create(IntegerList table, IntegerList hashTable,
			int offset, int scale) {
		return new PatternRowDecoder(table, hashTable, offset, scale);
	}
	/**
	 * @param table
	 * @param hashTable
	 * @param offset
	 * @param scale
	 */
	private PatternRowDecoder(IntegerList table, IntegerList hashTable,
			int offset, int scale) {
		super(table, hashTable, offset);
		this.scale = scale;
	}
	/**
	 * @see PatternDecoder#decodeRow(BitRow,
	 * int)
	 */
	int decodeRow(BitRow line, int offset)
    {
        // A window that would pass the row's end returns -1 before any run is read.
        if (offset + getSymbolLength() > line.getLength())
        {
            return -1;
        
        }
        
        int sum = 0;
        int dtl = getSymbolLength();
        int[] runs = new int[dtl];
        int[] runs2 = new int[dtl];
        int[] runs3 = new int[dtl];
        
        for (int i = 0; i < dtl; i++)
        {
            // Runs are scaled while sum stays unscaled, so with scale 11 and sum 22, a run of 6
            // becomes 66, which is 3 modules.
            runs[i] = line.getBit(offset + i) * scale;
            sum += line.getBit(offset + i);
        }
        
        for (int i = 0; i < dtl; i++)
            runs2[i] = runs[i];
        // runs stays as the scaled originals; runs2 and runs3 are working and remainder buffers
        // whose roles swap between the strategy calls.
        int result = this.tryNormalRound(dtl, sum, runs2, runs3);
        if (result >= 0) return result;
        
        result = this.tryMaxRound(dtl, sum, runs, runs2, runs3 );
        if (result >= 0) return result;
        
        result = this.tryReverseRound(dtl, sum, runs, runs2, runs3);
        if (result >= 0) return result;
        
        result = this.tryMinRound(dtl, sum, runs, runs3, runs2);
        return result;
        
    }
	
	/**
	 * 
	 * @param runsLength
	 * @param offset
	 * @param runs
	 * @param runs2
	 * @return
	 */
	private int tryNormalRound(int runsLength, int offset, int[] runs, int[] runs2)
    {
        for (int i = 0; i < runsLength; i++)
        {
       
            // With offset 22, a value of 40 gives a 1 and b 18, which is above 11, so R is 2 and
            // -4 is carried. A value of 10 gives a 0, so R is 1 and -12 is carried.
            int a = runs[i] / offset;
			int b = runs[i] % offset;
			
            int R = 0;
            if (a == 0 || b > offset / 2)
            {
                R = a + 1;
                b -= offset;
            }
            else
            {
                R = a;

            }
            runs2[i] = b;
            if (i < runsLength-1 )
                runs[i + 1] += b;
            runs[i] = R;
        }
        
		StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < runsLength; i++)
        {
			buffer.append( (char)(113 + runs[i]) );
		} 

		return lookup(getPrimaryTable(), buffer);
    }
	
	/**
	 * 
	 * @param runsLength
	 * @param offset
	 * @param runs
	 * @param runs2
	 * @param runs3
	 * @return
	 */
	private int tryMaxRound(int runsLength, int offset, int[] runs, int[] runs2, int[] runs3)
    {
        int maxIndex = 0;
		int max = Math.abs( runs3[0]);
        // Picks the largest absolute forward remainder among indices 0 to 4.
        for (int i = 1; i < 5; i++)
        {
            if (Math.abs(runs3[i]) > max)
            {
                max = Math.abs(runs3[i]);
                maxIndex = i;
            }
        }
        // These loops cover exactly six runs, so they need a symbol length of at least six.
        for (int i = 0; i < 6; i++)
        {
            runs2[i] = runs[i];
        }
        for (int i = 0; i < 6; i++)
        {
            int r = runs2[i] / offset;
            int rest = runs2[i] % offset;
            if (r == 0)
            {
                r = r + 1;
                rest = rest - offset;
            }
            else
            {
                // At maxIndex the decision is inverted: a rest at or below half rounds up, and one
                // above half rounds down.
                if (i == maxIndex)
                {
                    if (rest <= offset / 2)
                    {
                        r = r + 1;
                        rest = rest - offset;
                    }
                }
                else
                {
                    if (rest > offset / 2)
                    {
                        r = r + 1;
                        rest = rest - offset;
                    }
                }
            }
            if (i < runsLength - 1 )
                runs2[i + 1] += rest;
				// Runs on every pass, not only when a carry is applied.
				runs2[i] = r;
        }
        
		StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < runsLength; i++)
        {
			buffer.append( (char)( 113 + runs2[i]) );
		}

		return lookup(getPrimaryTable(), buffer);
    }
	private int tryReverseRound(int runsLength, int offset, int[] runs, int[] runs3, int[] runs2 )
    {
        // Restarts from the scaled runs and carries remainders toward index 0, storing them for
        // tryMinRound.
        for (int i = 0; i < runsLength; i++)
        {
            runs3[i] = runs[i];
        }
        for (int i = runsLength - 1; i >= 0; i--)
        {
            // With offset 22, a last run of 30 gives r 1 and rest 8, so it stays 1 and carries 8
            // to the run before.
            int r = runs3[i] / offset;
            int rest = runs3[i] % offset;
            if (r == 0)
            {
                r = r + 1;
                rest = rest - offset;
            }
            else if (rest > offset / 2)
            {
                r = r + 1;
                rest = rest - offset;
            }
                
            runs2[i] = rest;
            if (i > 0)
                runs3[i - 1] += rest;
				runs3[i] = r;
        }
        
		StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < runsLength; i++)
        {
			buffer.append( (char)(113 + runs3[i]) );
		}

		return lookup(getPrimaryTable(), buffer);
    }
	private int tryMinRound(int runsLength, int offset, int[] runs, int[] runs2, int[] runs3)
    {
        // Searches indices 5 down to 1 for the largest absolute reverse remainder, then rounds
        // backward with that index inverted.
        int minIndex = 5;
		int min = Math.abs(runs2[5]);
        for (int i = 5; i > 0; i--)
        {
            if (Math.abs(runs2[i]) > min)
            {
                min = Math.abs(runs2[i]);
                minIndex = i;
            }
        }
        for (int i = 0; i < 6; i++)
        {
            runs3[i] = runs[i];
        }
        for (int i = 5; i >= 0; i--)
        {
            int r = runs3[i] / offset;
            int rest = runs3[i] % offset;
            if (r == 0)
            {
                r = r + 1;
                rest = rest - offset;
            }
            else
            {
                if (i == minIndex)
                {
                    if (rest <= offset / 2)
                    {
                        r = r + 1;
                        rest = rest - offset;
                    }
                }
                else
                {
                    if (rest > offset / 2)
                    {
                        r = r + 1;
                        rest = rest - offset;
                    }
                }
            }
            if (i > 0)
                runs3[i - 1] += rest;
				// Runs on every pass, not only when a carry is applied.
				runs3[i] = r;
        }

		StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < runsLength; i++)
        {
			buffer.append(  (char) (113 + runs3[i]));
		}

		return lookup(getPrimaryTable(), buffer);
    }
}
