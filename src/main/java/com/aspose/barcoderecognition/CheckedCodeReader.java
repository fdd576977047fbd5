/*
 * Finds guard patterns in a row of run widths and then decodes a full row into a start character,
 * data characters and an end character, ending with a weighted check-digit test. The three
 * SupplementDecoder fields are built from pairs of entries in the shared UpcaTable element list:
 * entries 3 and 4 for the start guard, 5 and 6 for the end guard, and 1 and 2 for data. scanRow
 * reports each guard position to the base-class scanHorizontal or scanVertical. createResult later
 * reads a whole row and walks it as start guard, data symbols, end guard.
 */
package com.aspose.barcoderecognition;

class CheckedCodeReader extends AbstractScanner2 {
	private UpcaTable params;
	private SupplementDecoder startGuard;
	private SupplementDecoder endGuard;
	private SupplementDecoder centerGuard;

	static CheckedCodeReader create() {
		return new CheckedCodeReader();
	}

	CheckedCodeReader() {
		params = ServiceLocator.getRegistry();
		startGuard = SupplementDecoder.create(params.getTable()
				.getOrCreate(3), params.getTable()
				.getOrCreate(4), params.getStartQuietZone());
		endGuard = SupplementDecoder.create(params.getTable()
				.getOrCreate(5), params.getTable()
				.getOrCreate(6), params.getEndQuietZone());
		centerGuard = SupplementDecoder.create(params.getTable()
				.getOrCreate(1), params.getTable()
				.getOrCreate(2), params.getPatternLength());
	}

	void scanRow(ScanLine2 scanRow) {
		int i;
		int n;
		boolean foundEdge;
		i = 0;
		n = scanRow.getLength();
		// Rows with fewer than getMinValue runs are skipped entirely.
		if (n < params.getMinValue()) {
			return;
		}
		int nBack;
		nBack = 2;
		while (i + params.getStartQuietZone() <= n) {
			int patternStartIndex;
			foundEdge = false;
			// The window is getStartQuietZone runs starting at i, and patternStartIndex first
			// holds their summed width.
			if ((i + params.getStartQuietZone()) < n) {
				patternStartIndex = scanRow.getBit(i);
				for (int k = 1; k < params.getStartQuietZone(); k++) {
					patternStartIndex += scanRow.getBit(i + k);
				}
				//quiet zone of half of read or more width
				if ((i <= 1 || scanRow.getBit(i - 1) > (patternStartIndex) / nBack) && scanRow.getBit(i + params.getStartQuietZone()) < patternStartIndex / nBack) {
					patternStartIndex = startGuard.decodeRow(scanRow, i);
					if (patternStartIndex >= 0) {
						char thisChar = startGuard.decodeChar(patternStartIndex);
						scanHorizontal(scanRow, i, params.getStartQuietZone(), thisChar, BarCodeReadType.standard2of5Mask);
						foundEdge = true;
					}
				}
			}
			// The end-guard test runs only when no start guard matched at this i, with the
			// contrast reversed: a narrow run before the window, and a wide run after it or the
			// window ending on the last run.
			if (!foundEdge) {
				if (i + params.getEndQuietZone() < n) {
					patternStartIndex = scanRow.getBit(i);
					for (int k = 1; k < params.getEndQuietZone(); k++) {
						patternStartIndex += scanRow.getBit(i + k);
					}
					// Requiring i to be greater than getEndQuietZone guarantees that run i-1
					// exists.
					if (i > (params.getEndQuietZone()) && scanRow.getBit(i - 1) < patternStartIndex / nBack && (i + params.getEndQuietZone() == n - 1 || scanRow.getBit(i + params.getEndQuietZone()) > patternStartIndex / nBack)) {
						patternStartIndex = endGuard.decodeRow(scanRow, i);
						if (patternStartIndex >= 0) {
							char thisChar = endGuard.decodeChar(patternStartIndex);
							scanVertical(scanRow, i, params.getEndQuietZone(), thisChar, BarCodeReadType.standard2of5Mask);
						}
					}
				}
			}
			i++;
		}
	}

	CodeRecord createResult(ScanLineSource source, int scanRow) {
		int index;
		// A scanRow of -1 means the source's own current row is used.
		if (scanRow == -1) {
			index = source.getRowNumber();
		}
		else {
			index = scanRow;
		}
		IntegerList intList = source.getRow(index);
		int n = intList.getLength();
		int i = 0;
		int s = -1;
		CharList text = new CharList();
		// The start guard must decode at offset 0, or null is returned.
		int symIndx = startGuard.decodeRow(intList, i);
		if (symIndx < 0) {
			return null;
		}
		i += startGuard.getSymbolLength();
		int sequence = 1;
		// Each data symbol must decode; a single failure rejects the whole row.
		while (i < n - centerGuard.getSymbolLength()) {
			int symbIndx = centerGuard.decodeRow(intList, i);
			if (symbIndx == -1) {
				return null;
			}
			i += centerGuard.getSymbolLength();
			sequence++;
			char symbo = centerGuard.decodeChar(symbIndx);
			text.append(symbo);
		}
		// The end guard must follow at least one data character and finish exactly at the row end,
		// or null is returned.
		if (i == n - endGuard.getSymbolLength() && text.length() > 0) {
			int symbIndx = endGuard.decodeRow(intList, i);
			if (symbIndx == -1) {
				return null;
			}
			char symbo = endGuard.decodeChar(symbIndx);
			char startSymbol = startGuard.decodeChar(symIndx);
			CodeRecord result = new CodeRecord(new String(text.toCharArray()), params.getReadType());
			result.prefixChar = startSymbol;
			result.suffixChar = symbo;
			// The check-digit test never rejects the record; it only marks it.
			verifyCheckDigit(result);
			return result;
		}
		return null;
	}

	/**
	 * Going left from the second-to-last character, digits alternate between weight 3 and weight
	 * 1, and the check value is (10 - sum % 10) % 10. For "123457", 3*(5+3+1) + (4+2) = 33, which
	 * gives 7 and matches the last character. A non-digit character makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void verifyCheckDigit(CodeRecord rec) {
		String code = rec.getText();
		int noddsum = 0;
		int evensum = 0;
		boolean addToEven = true;
		int evens = 0;
		for (int i = code.length() - 2; i >= 0; i--) {
			if (addToEven != false) {
				char digit = code.charAt(i);
				noddsum += Integer.parseInt(digit + "");
			}
			else {
				char digit = code.charAt(i);
				evensum += Integer.parseInt(digit + "");
			}
			addToEven = !addToEven;
		}
		int checkd = (noddsum * 3 + evensum) % 10;
		if (checkd != 0) {
			checkd = 10 - checkd;
		}
		char chLast = code.charAt(code.length() - 1);
		int deltaChar = checkd - chLast + '0';
		// Zero only when the last character equals '0' plus checkd. On a match the record is
		// flagged and its alternate text set to that character; on a mismatch nothing changes.
		if (deltaChar == 0) {
			rec.setInverted(true);
			rec.setAlternateText(chLast + "");
		}
	}
}
