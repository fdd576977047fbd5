/*
 * Reads rows of run widths using Code93Reader2 parameters through three PatternSpecC decoders:
 * entries 3 and 4 for the start symbol, 5 and 6 for the end symbol, and 1 and 2 for data. scanRow
 * slides a window of getStartQuietZone runs, keeps its sum in s, and reports start and end
 * positions with the codabar mask. createResult decodes a full row as an 8-run start symbol, 8-run
 * data symbols, and a 7-run end symbol.
 */
package com.aspose.barcoderecognition;

class InterleavedReader extends AbstractScanner2 {
	private Code93Reader2 params;
	private static int leftDivisor = 2;
    private static int rightDivisor = 2;
    private PatternSpecC startDecoder;
    private PatternSpecC endDecoder;
    private PatternSpecC dataDecoder;

    static InterleavedReader create()
    {
        return new InterleavedReader();
    }

    private InterleavedReader()
    {
        params = ServiceLocator.getCode93Reader();
        startDecoder = PatternSpecC.create(params.getTables().getOrCreate(3), params.getTables().getOrCreate(4), params.getStartQuietZone());
        endDecoder = PatternSpecC.create(params.getTables().getOrCreate(5), params.getTables().getOrCreate(6), params.getEndQuietZone());
        dataDecoder = PatternSpecC.create(params.getTables().getOrCreate(1), params.getTables().getOrCreate(2), params.getPatternLength());
    }

	void scanRow(ScanLine2 barcodeRow) {
        int x;
        int w;

        // Scanning starts at run 1, and s is seeded with the sum of runs 1 through
        // getStartQuietZone.
        x = 1;
        w = barcodeRow.getLength();
        if (w < params.getMinValue())
            return;
        int s = 0;
        for (int k = 0; k < params.getStartQuietZone(); k++)
        {
            s += barcodeRow.getBit(x + k);
        }
		while (x + params.getStartQuietZone() < w) {
			// For a start, the previous run must be wider than s/2, at least getMinValue runs must
			// remain past x, and the run after the window must be narrower than s/2. With s = 20,
			// that means more than 10 before and less than 10 after.
			if ((x == 0 || x == 1 || barcodeRow.getBit(x - 1) > s / leftDivisor) && x + params.getMinValue() < w && barcodeRow.getBit(x + params.getStartQuietZone()) < s / rightDivisor)
            {
				//found start
                int pedIndex = startDecoder.decodeDigit(barcodeRow, x);
                if (pedIndex >= 0)
                {
                    char thisChar = startDecoder.decodeChar(pedIndex);
                    scanHorizontal(barcodeRow, x, params.getStartQuietZone(), thisChar, BarCodeReadType.codabarMask);
                }
            }
            else
            {
                // The end test reuses s, which still sums getStartQuietZone runs, even though it
                // compares the run at x + getEndQuietZone.
                if (barcodeRow.getBit(x - 1) < s / rightDivisor && (x + params.getEndQuietZone() == w - 1 || barcodeRow.getBit(x + params.getEndQuietZone()) > s / leftDivisor))
                {

                    //found end
                    int pedIndex = endDecoder.decodeDigit(barcodeRow, x);
                    if (pedIndex >= 0)
                    {
                        char thisChar = endDecoder.decodeChar(pedIndex);
                        scanVertical(barcodeRow, x, params.getEndQuietZone(), thisChar, BarCodeReadType.codabarMask);
                    }
                }
            }
            // Removing run x and adding run x + getStartQuietZone makes s the sum of the window
            // starting at x + 1 on the next pass.
            s = s - barcodeRow.getBit(x) + barcodeRow.getBit(x + params.getStartQuietZone());
            x++;
        }
    }

	CodeRecord createResult(ScanLineSource sourceRow, int scanRow) {
        int r;
        if (scanRow == -1)
            r = sourceRow.getRowNumber();
        else
            r = scanRow;

        IntegerList brs = sourceRow.getRow(r);
        int w = brs.getLength();
        int x = 0;
        int pedIndex = -1;
        int ptrIndex = -1;
        
        StringBuffer result = new StringBuffer();

        int i = startDecoder.decodeDigit(brs, x);

        // x always advances past the 8-run start symbol, even when decoding failed; the next check
        // then returns null.
        x += 8;

        if (i < 0)
            return null;
        while (x < w)
        {	
            //scan the middle
            if (x + 7 == w)
            {
                // The end symbol is tried only when exactly 7 runs remain. With w = 31, data ends
                // at 24 and the end symbol is read from there. With w = 30, x goes to 32 without
                // reading an end symbol, pedIndex stays -1, and the result is null.
                pedIndex = endDecoder.decodeDigit(brs, x);
                x += 7;
            }
            else
            {
                // A data symbol that fails to decode is skipped without rejecting the row.
                ptrIndex = dataDecoder.decodeDigit(brs,x);
                x += 8;
				//if there is one, decode it and add it to the list
                if (ptrIndex >= 0)
                {
                    char symb = dataDecoder.decodeChar(ptrIndex);
                    result.append(symb);
                }
            }
        }
		//returns null if the end guard was not detected
		if (pedIndex >= 0)
        {
            // The start and end characters become the record's prefix and suffix; no check digit
            // is tested here.
            char curChar = endDecoder.decodeChar(pedIndex);
            char prefix = startDecoder.decodeChar(i);
            CodeRecord rec = new CodeRecord(result.toString(), params.getReadType());
            rec.prefixChar = prefix;
            rec.suffixChar = curChar;
            return rec;
        }
        return null;
    }
}
