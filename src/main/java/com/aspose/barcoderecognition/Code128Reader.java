/*
 * Finds start and stop patterns in rows of run widths and decodes whole rows into text. scanRow
 * slides a six-run window with a running width total and tries the start or stop decoder where the
 * neighbouring runs meet width tests. createResult decodes a stored row as a start symbol, then
 * six-run symbols chained through checkValue, then a stop symbol, followed by a checksum and
 * SegmentDecoder.
 */
package com.aspose.barcoderecognition;

class Code128Reader extends AbstractScanner2
{

	
	static Code128Reader create()
	{
		return new Code128Reader();
	}
	 
	private PatternTableReader2 decoder = ServiceLocator.getLicenseInfo();
	 
	/**
	 * The three decoders read row pairs 3/4, 5/6 and 1/2 of the decoder's table, with scales 11,
	 * 13 and 11.
	 */
	private EanDecoder patternA = EanDecoder.create(decoder
			.getTable().getOrCreate(3), decoder.getTable()
			.getOrCreate(4), decoder.getStartQuietZone(), 11);

	private EanDecoder patternB = EanDecoder.create(decoder
			.getTable().getOrCreate(5), decoder.getTable()
			.getOrCreate(6), decoder.getEndQuietZone(), 13);

	private EanDecoder patternC = EanDecoder.create(decoder
			.getTable().getOrCreate(1), decoder.getTable()
			.getOrCreate(2), decoder.getPatternLength(), 11);
	 

	/**
	 * @see AbstractScanner2#scanRow(ScanLine2)
	 */
	void scanRow(ScanLine2 line)
	{
		int offset = 0;
		int length = line.getLength();

		if (length < decoder.getPatternLength() + 3)
		    return;


		// Sum of the first six runs; it is kept in step with the window as offset moves.
		int total = line.getBit(offset);

		for (int i = 1; i < 6; i++)

		{
		    total += line.getBit(offset + i);
		}
		while (offset + 6 < length)

		{
		    {
		        int limit = (line.getBit(offset + 6));
		        // Start is tried where the run before the window is more than half the total, or
		        // the window is near the row start, and the run after it is under half.
		        if ((offset < 2 || line.getBit(offset - 1) > (total / 2)) && (limit < total / 2))
		        {
		            int a = patternA.decodeRow(line, offset);
		            if (a >= 0)
		            {
		                char k = patternA.decodeChar(a);
		                this.scanHorizontal(line, offset, decoder.getStartQuietZone(), k, BarCodeReadType.code128Mask);
		            }
		        }

		        if (offset > 1 && line.getBit(offset - 1) < total)
		        {
		            // When offset+7 is the last run, the stop decoder is tried directly; otherwise
		            // it is tried only if run offset+7 exceeds half of total plus run offset+6.
		            if (offset + 7 == length - 1)
		            {
		                int b = patternB.decodeRow(line, offset);
		                if (b >= 0)
		                {
		                    char k = patternB.decodeChar(b);
		                    this.scanVertical(line, offset, decoder.getEndQuietZone(), k, BarCodeReadType.code128Mask);

		                }
		            }
		            else if (offset + 7 < length)
		            {
		                int limit1 = line.getBit(offset + 7);

		                if (limit1 > (total + (line.getBit(offset + 6))) / 2)
		                {
		                    int b = patternB.decodeRow(line, offset);
		                    if (b >= 0)
		                    {
		                        char k = patternB.decodeChar(b);
		                        this.scanVertical(line, offset, decoder.getEndQuietZone(), k, BarCodeReadType.code128Mask);

		                    }

		                }
		            }
		        }
		    }

            // Slides the window by one run: drop the run leaving, add the run entering.
            total -= line.getBit(offset);
		    if (offset + 6 < length)
		        total += line.getBit(offset + 6);

		    offset++;
		}
	}

	/**
	 * @see AbstractScanner2#createResult(ScanLineSource,
	 * int)
	 */
	CodeRecord createResult(	 ScanLineSource line, int num){
		int rowNum = num;

		// A num of -1 selects the line's own row number.
		if (num == -1)
		{
			rowNum = line.getRowNumber();
		}
		return decodeSymbols(line.getRow(rowNum));		
	}

	/**
	 * @param row
	 */
	private CodeRecord decodeSymbols(IntegerList row) {
		IntegerList z = row;
		int offset = 0;

		if (z.getLength() < decoder.getMinValue())
			return null;

		int length = z.getLength();

		CharList k = new CharList();

		int countSymbols = 1;

		int u = -1;

		// Try the start code part.
		int a = patternA.decodeRow(z, 0, true);
		if (a < 0)
		{
		    return null;
		}
		// Each symbol consumes six runs, and the loop stops with more than seven remaining for the
		// stop pattern.
		offset += 6;

		u = patternA.checkValue(a, z ,0);

		while (length - offset > 7)
		{
			// The previous symbol's checkValue sets the offset for the next decode, so symbols
			// must be read in order; any failure rejects the row.
			patternC.setOffset(u);

            int b = patternC.decodeRow(z, offset);
		    if (b < 0)
		        return null;

            k.append(patternC.decodeChar(b));

            u = patternC.checkValue(b, z, offset);

		    offset += 6;
		    countSymbols++;
		}


        int c = patternB.decodeRow(z, offset, true);
        if (c < 0)
        {
            DebugLog.log("UH ED 128");
            return null;
        }


        // The suffix is the stop table's char at index 0, and the prefix is the char of the
        // matched start symbol.
        char q = patternB.decodeChar(0);
        char r = patternA.decodeChar(a);


        CodeRecord newresult = new CodeRecord(new String(k.toCharArray()), decoder.getReadType());

        newresult.prefixChar = r;
        newresult.suffixChar = q;

        verifyChecksum(newresult);
	    if (SegmentDecoder.decode(newresult))
	    {
	        return newresult;
	    }
		DebugLog.log("TSL 128 E.");

		return null;

	}
	/**
	 * @param newresult
	 */
	private void verifyChecksum(CodeRecord newresult) {
	    String s = newresult.getText();
	    // The checksum is the first char plus each later char times its position, up to the
	    // third-to-last char, mod 103. For example, chars 5, 7, 12, 3 give 5 + 7 = 12, which
	    // matches char 12 at length-2, so inverted is set with text "12".
	    int cs = s.charAt(0);
	    for (int i = 1; i < s.length() - 2; i++)
	    {
	        cs += s.charAt(i) * i;
	    }

	    cs %= 103;
	    boolean check = cs == s.charAt(s.length() - 2);

	    if (check)
	    {
	        newresult.setInverted(true);
	        newresult.setAlternateText(""+cs);
	    }
	
	}

}
