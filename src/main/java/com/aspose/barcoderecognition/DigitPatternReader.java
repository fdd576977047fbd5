/*
 * Decodes one symbol from a run of element widths by sorting each width into narrow or wide
 * against the run's average width. It then turns that classification into a letter key and looks
 * the key up in the primary table.
 */
package com.aspose.barcoderecognition;

class DigitPatternReader extends CodeTableReader {
	static DigitPatternReader create(IntegerList patterns1, IntegerList patterns2, int patternLength) {
		return new DigitPatternReader (patterns1, patterns2, patternLength);
	}

	private DigitPatternReader(IntegerList primaryTable, IntegerList secondaryTable, int symbolLength) {
		super(primaryTable, secondaryTable, symbolLength);
	}

	int decodeDigits(BitRow source, int position) {
		if((position + this.getSymbolLength()) > source.getLength()) return -1;
		// calculate average black pixel size
		int total = 0;
		for(int i = 0; i < this.getSymbolLength(); i++) total += source.getBit(position + i);
		// Integer average of the widths in the symbol; for example, widths 2,2,6,2,3 give 15/5 =
		// 3.
		int barWidth = total / this.getSymbolLength();
		// test plausible digits
		int patternLength = 0;
		int testBits, wideBars, narrowWidth, wideCount;
		testBits = narrowWidth = Integer.MAX_VALUE;
		wideCount = 0;
		wideBars = -1;
		for(int i = 0; i < this.getSymbolLength(); i++) {
			// Each element adds one decimal digit: 1 for narrow (up to the average), 2 for wide. A
			// width below a quarter of the average or above four times it rejects the symbol with
			// -1.
			patternLength *= 10;
			// classify each element as narrow or wide
			if(source.getBit(position + i) < (barWidth / 4)) return -1;
			else if(source.getBit(position + i) <= barWidth) patternLength++;
			else if(source.getBit(position + i) > (barWidth * 4)) return -1;
			else {
				patternLength += 2;
				wideCount++;
				if(source.getBit(position + i) < narrowWidth) {
					narrowWidth = source.getBit(position + i);
					wideBars = i;
				}
			}
		}
		// with three wide elements, count the narrowest wide one as narrow
		if(wideCount == 3) {
			// wideBars is the index of the narrowest wide element; its digit sits at power
			// 10^(length - index - 1). For length 5 and index 1, 2000 is subtracted, so a key of
			// 12212 becomes 11212.
			testBits = 1;
			for(int i = 0; i < this.getSymbolLength() - wideBars - 1; i++) {
				testBits *= 10;
			}
			patternLength -= testBits;
		}
		// test pattern
		StringBuffer key = new StringBuffer ();
		key.append(patternLength);
		StringBuffer rekey = new StringBuffer ();
		for(int i = 0; i < key.length(); i++) {
			// Maps digit '1' to 'q' and '2' to 'r', so 11212 becomes the key "qqrqr".
			rekey.append((char)('q' + key.charAt(i) - '1'));
		}
		int digit = lookup(this.getPrimaryTable(), rekey);
		if(digit >= 0) return digit;
		return -1;
	}


}
