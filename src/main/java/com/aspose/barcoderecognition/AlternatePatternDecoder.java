/*
 * Turns a window of measured run widths into whole module counts and looks them up in a hashed
 * code table. It tries up to four rounding strategies, stopping at the first that gives a known
 * symbol. Forward rounding runs first and records its remainders, and the min and max variants use
 * those remainders to pick one run whose rounding they invert. The reverse variant carries
 * remainders from the last run back toward index 0.
 */
package com.aspose.barcoderecognition;

class AlternatePatternDecoder extends CodeTableReader
{
	private int scale;
	/**
	 * @param table
	 * @param hashTable
	 * @param offset
	 * @param scale
	 */
	private AlternatePatternDecoder(IntegerList table, IntegerList hashTable,
			int offset, int scale) {
		super(table, hashTable, offset);
		this.scale = scale;
	}
	/**
	 * @param table
	 * @param hashTable
	 * @param offset
	 * @param scale
	 * @return
	 */
	static AlternatePatternDecoder create(IntegerList table,
			IntegerList hashTable, int offset, int scale) {
		return new AlternatePatternDecoder(table, hashTable, offset, scale);
	}
	/**
	 * @see PatternDecoder#decodeRow(BitRow,
	 * int)
	 */
	int decodeRow(BitRow line, int offset)
    {
        // The whole window must lie inside the row; a window that would run past the end returns
        // -1 before any run is read.
        if (offset + getSymbolLength() > line.getLength())
        {
            return -1;

        }

        int sum = 0;

        int[] runs = new int[getSymbolLength()];

        for (int i = 0; i < getSymbolLength(); i++)
        {

            // Runs are scaled while sum stays unscaled, so run divided by sum is a share of scale
            // modules; with scale 11 and sum 22, a run of 4 becomes 44, which is 2 modules.
            runs[i] = line.getBit(offset + i) * this.scale;
            sum += line.getBit(offset + i);
        }
        int[] runs2 = new int[getSymbolLength()];
        int[] runs3 = new int[getSymbolLength()];

        System.arraycopy(runs, 0, runs2, 0, getSymbolLength());

        // runs keeps the scaled originals that each later strategy copies from, and runs3 receives
        // the remainders that tryMinRound reads.
        int result = this.tryNormalRound(getSymbolLength(), runs2, sum, runs3);
        if ( result < 0)
        {
            result = this.tryMinRound(runs3,getSymbolLength(), runs2,  runs, sum);
        }

        if (result < 0)
        {
            // tryReverseRound overwrites runs3 with its own remainders, and tryMaxRound reads
            // those, so the order of these calls matters.
            result = this.tryReverseRound(getSymbolLength(), runs2, runs, runs3, sum);
        }

        if (result < 0)
            result = this.tryMaxRound(getSymbolLength(), runs3,  runs2, runs, sum);

        return result;
    }

    private int tryNormalRound(int dtl, int[] runs2, int dt, int[] runs)
    {
        // Normal build
        for (int i = 0; i < dtl; i++)
        {
            // With dt 22, a value of 50 gives q 2 and r 6, which stays as is and carries 6. A
            // value of 60 gives r 16, which is above 11, so q becomes 3 and -6 is carried. A value
            // of 15 gives q 0, which is forced to 1 with -7 carried, so no run rounds to zero.
            int q = runs2[i] / dt;
            int r = runs2[i] % dt;

            if (q == 0 || r > dt / 2)
            {
                q++;
                r -= dt;
            }
            runs[i] = r;
            if (i < dtl - 1)
                runs2[i + 1] += r;
            runs2[i] = q;
        }

		return lookupSymbol(dtl, runs2);
	}

    private int tryReverseRound(int dtl, int[] runs2, int[] runs, int[] runs3, int dt)
    {
        // Restarts from the scaled runs and carries each remainder toward index 0, recording the
        // new remainders in runs3.
        System.arraycopy(runs, 0, runs2, 0, dtl);
        for (int i = dtl - 1; i >= 0; i--)
        {
            int q = runs2[i] / dt;
            int r = runs2[i] % dt;
            if (q == 0 || r > dt / 2)
            {
                q++;
                r -= dt;
            }
            runs3[i] = r;
            if (i > 0)
                runs2[i - 1] += r;
            runs2[i] = q;
        }

		return lookupSymbol(dtl, runs2);
    }

    private int tryMaxRound(int dtl, int[] runs3, int[] runs2, int[] runs, int dt)
    {
        // Max round
        int minI = dtl - 1;
		// min ends as the largest absolute remainder among indices dtl-1 down to 1, and minI as
		// its index.
		int min = Math.abs(runs3[dtl - 1]);
        for (int i = dtl - 1; i > 0; i--)
        {
            if (Math.abs(runs3[i]) > min)
            {
                min = Math.abs(runs3[i]);
                minI = i;
            }
        }

        System.arraycopy(runs, 0, runs2, 0, dtl);

        for (int i = dtl - 1; i >= 0; i--)
        {
            int q = runs2[i] / dt;
            int r = runs2[i] % dt;
            if (q == 0)
            {
                q++;
                r -= dt;
            }
            else
            {
                // At minI the usual decision is inverted: a remainder at or below half rounds up,
                // and one above half rounds down.
                if (i == minI)
                {
                    if (r <= dt / 2)
                    {
                        q++;
                        r -= dt;
                    }
                }
                else
                {
                    if (r > dt / 2)
                    {
                        q++;
                        r -= dt;
                    }
                }
            }
            if (i > 0)
                runs2[i - 1] += r;
            runs2[i] = q;
        }
        return lookupSymbol(dtl, runs2);
    }

    private int tryMinRound(int[] runs3, int dtl, int[] runs2, int[] runs, int dt)
    {
        // Min round
        int minI = 0;
	    int min = Math.abs(runs3[0]);

        // This search covers indices 0 to dtl-2, so the last run is never chosen; rounding then
        // proceeds forward with carries.
        for (int i = 1; i < dtl - 1; i++)
        {
            if (Math.abs(runs3[i]) > min)
            {
                min = Math.abs(runs3[i]);
                minI = i;
            }
        }

        System.arraycopy(runs, 0, runs2, 0, dtl);

        for (int i = 0; i < dtl; i++)
        {
            int q = runs2[i] / dt;
            int r = runs2[i] % dt;
            if (q == 0)
            {
                q++;
                r -= dt;
            }
            else
            {
                if (i == minI)
                {
                    if (r <= dt / 2)
                    {
                        q++;
                        r -= dt;
                    }
                }
                else
                {
                    if (r > dt / 2)
                    {
                        q++;
                        r -= dt;
                    }
                }
            }
            if (i < dtl - 1)
                runs2[i + 1] += r;
            runs2[i] = q;
        }

		return lookupSymbol(dtl, runs2);
	}

    private int lookupSymbol(int dtl, int[] runs) {
	    // Build the hash key from the rounded runs
	    StringBuffer k = new StringBuffer();
	    for (int i = 0; i < dtl; i++)
	    {
	        // Each count becomes one char offset from a fixed base, giving one key char per run.
	        k.append( (char)(113 + runs[i]) );
	    }

	    int Result = lookup(getPrimaryTable(), k);

	    if (Result >= 0)
        return Result;

	    return -1;
    }
}
