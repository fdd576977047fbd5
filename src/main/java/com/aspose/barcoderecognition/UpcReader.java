/*
 * Finds start and end patterns in a row of integer values with a sliding 14-value window, then
 * decodes a whole row as a start, fixed-size digit groups and an end. Each decoded character
 * becomes its two-digit decimal code, and a weighted check-digit test runs last. The three
 * GuardedDigitDecoders share config's tables 1 and 2.
 */
package com.aspose.barcoderecognition;

class UpcReader extends AbstractScanner2 {

	private RowScanParams config;
	private GuardedDigitDecoder startPattern, endPattern, digitPattern;

	UpcReader() {
		config = com.aspose.barcoderecognition.ServiceLocator.getReaderConfig();
		startPattern = GuardedDigitDecoder.create(config.getTable().getOrCreate(1), config.getTable().getOrCreate(2),
				config.getPatternLength(), 4, 18);
		endPattern = GuardedDigitDecoder.create(config.getTable().getOrCreate(1), config.getTable().getOrCreate(2),
				config.getPatternLength(), 3, 18);
		digitPattern = GuardedDigitDecoder.create(config.getTable().getOrCreate(1), config.getTable().getOrCreate(2),
				config.getPatternLength(), 0, 14);
	}

	static UpcReader create() {
		return new UpcReader();
	}

	void scanRow(ScanLine2 row) {
		scanEdges(row, com.aspose.barcoderecognition.BarCodeReadType.interleaved2Of5Mask);
	}

	/**
	 * weight always equals the sum of row[left..left+13]; each step subtracts the value that
	 * leaves the window and adds the one that enters. Rows of 14 or fewer values return at once.
	 */
	void scanEdges(ScanLine2 row, long readType) {
		int left = 0;
		int weight = row.getBit(left);
		if (left + 14 >= row.getLength())
			return;

		for (int i = 1; i < 14; i++)
			weight += row.getBit(left + i);

		int len = row.getLength();
		while (left + 13 < len) {

			int right = weight - row.getBit(left + 13);

			// With integer division, a weight of 40 means the value before the window must exceed
			// 10 and the value after it must be below 20. The end test runs only when these start
			// conditions fail, not when the start decode fails.
			if (left + 14 < len && (left == 0 || row.getBit(left - 1) > weight / 4)
					&& row.getBit(left + 14) < weight / 2) {
				// scan for start char
				int startCode = startPattern.decodeRow(row, left);
				if (startCode >= 0) {
					char key = startPattern.decodeChar(startCode);
					scanHorizontal(row, left, config.getStartQuietZone(), key, readType);
				}
			} else if (left > 13 && row.getBit(left - 1) < right / 2
					&& (left + 13 == len - 1 || row.getBit(left + 13) > right / 4)) {
				// scan for end char
				int endCode = endPattern.decodeRow(row, left);
				if (endCode >= 0) {
					char key = endPattern.decodeChar(endCode);
					scanVertical(row, left, config.getEndQuietZone(), key, readType);
				}
			}

			left++;

			if (left + 13 < len) {
				weight = weight - row.getBit(left - 1) + row.getBit(left + 13);
			}
		}
	}

	CodeRecord createResult(ScanLineSource row, int num) {

		int rNo = num;
		if (num == -1) {
			rNo = row.getRowNumber();
		}
		IntegerList arr = row.getRow(rNo);
		if (arr.getLength() < config.getMinValue())
			return null;

		int len = arr.getLength();
		CharList strBuf = new CharList();
		int startCode = startPattern.decodeRow(arr, 0);
		if (startCode >= 0)
			strBuf.append(startPattern.decodeChar(startCode));
		else
			return null;

		// After the 14-value start, each digit takes 10 values and the end takes 13, so only
		// lengths 27 + 10k decode. Length 47 reads digits at 14 and 24 and the end at 34, while 48
		// ends in null.
		int left = 14;
		while (left + 12 < (len - 1)) {

			int code = digitPattern.decodeRow(arr, left);
			if (code >= 0) {
				strBuf.append(digitPattern.decodeChar(code));
			} else
				return null;
			left += 10;
		}

		if (left + 12 == len - 1) {
			int endCode = endPattern.decodeRow(arr, left);
			if (endCode >= 0) {
				strBuf.append(digitPattern.decodeChar(endCode));
				CodeRecord bc = new CodeRecord(new String(strBuf.toCharArray()), config.getReadType());
				encodeAsciiDigits(bc);
				validateCheckDigit(bc);
				return bc;
			}
		}

		return null;
	}

	/**
	 * Replaces each character with its decimal code, padded with a leading 0 below 10, so values 1
	 * and 23 become 0123; the result holds only digits.
	 */
	private static void encodeAsciiDigits(CodeRecord bc) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bc.getText().length(); i++) {
			char ch = bc.getText().charAt(i);
			if (ch < (char) 10)
				buf.append('0');
			
                int abc = (int) ch;
                buf.append(abc);
            
		}
		bc.setText(buf.toString());
	}

	private void validateCheckDigit(CodeRecord bc) {
		String txt = bc.getText();

		int odd = 0, even = 0;
		// Counting back from the last digit, every second position gets weight 3 and the rest
		// weight 1. For example, 1236 gives 2 + 3*(3+1) + 6 = 20, which passes. The text always
		// has at least two digits, so charAt stays in range.
		int check = txt.charAt(txt.length() - 1) - 48;

		int k = txt.length() - 2;
		while (k >= 0) {
			even += txt.charAt(k) - 48;
			k -= 2;
		}

		k = txt.length() - 3;
		while (k >= 0) {
			odd += txt.charAt(k) - 48;
			k -= 2;
		}

		boolean isPresent = ((odd + even * 3 + check) % 10) == 0;
		// The pass or fail result is stored through setInverted, and the check digit becomes
		// alternate text only on a pass.
		bc.setInverted(isPresent);
		if (isPresent) {
			bc.setAlternateText(check + "");
		}
	}
}
