/*
 * Reads EAN-13 codes from rows of element widths. scanRow slides a seven-element window along the
 * row, tests it against guard and first-digit tables, and hands hits to scanVertical or
 * scanHorizontal. createResult decodes a full row in a fixed order: first digit, five left digits,
 * middle guard, five right digits, last digit. It then checks the text's digit groups and its
 * checksum. All tables and widths come from the shared config, read once when the object is built.
 */
package com.aspose.barcoderecognition;

class Ean13Reader2 extends AbstractScanner2 {

	Ean13Reader2() {}

	static Ean13Reader2 create() {
		return new Ean13Reader2();
	}

	void scanRow(ScanLine2 row) {
		int length = row.getLength();
		// Rows shorter than the configured minimum cannot hold a code and are skipped.
		if(length < config.getMinValue()) return;
		int left, safe;
		left = 0;
		// safe is the running sum of the seven widths at positions left to left+6.
		safe = row.getBit(left);
		for (int i = 1; i < 7; i++)
			safe += row.getBit(left + i);
		while(left + 7 < length) {
			// The threshold is 70% of the window sum; a sum of 70 gives 49.
			int half = safe * 7 / 10;
			int firstCode = -1;
			// A short element before the window, or a long one after it, points to a code end;
			// otherwise the window is tried as a code start.
			if( (left >= 2 && row.getBit(left - 1) <= half) || row.getBit(left + 7) >= half) {
				// possible end of code
				if( left > 2 && row.getBit(left-1) < half && (left+7 == length-1 || row.getBit(left + 7) > half) ) {
					firstCode = matchGuard(row, left, lastDigitTable);
					if(firstCode >= 0) {
						// The matched code indexes pattern table 6 to get the char passed on to
						// scanVertical.
						char lastDigit = (char)(config.getPatternTable().getOrCreate(6).getBit(firstCode));
						scanVertical(row, left, config.getEndQuietZone(), lastDigit, config.getReadType());
					}
				}
			}
			else {
				// possible start of code
				firstCode = matchDigit(row, left, firstDigitTable);
				if(firstCode >= 0) {
					// The start case instead indexes pattern table 4 and calls scanHorizontal with
					// the start quiet zone.
					char firstDigit = (char)(config.getPatternTable().getOrCreate(4).getBit(firstCode));
					scanHorizontal(row, left, config.getStartQuietZone(), firstDigit, config.getReadType());
				}
			}
			// move test position by one, adjusting the safe tally.
			safe -= row.getBit(left);
			safe += row.getBit(left + 7);
			left++;
		}
	}

	private int matchGuard(ScanLine2 row, int left, RowDigitDecoder matcher) {
		return matcher.decodeRow(row, left);
	}

	private int matchDigit(ScanLine2 row, int left, RowDigitDecoder matcher) {
		return matcher.decodeRow(row, left);
	}

	CodeRecord createResult(ScanLineSource context, int row) {
		// -1 means the context's current row.
		if(row == -1) {
			row = context.getRowNumber();
		}
		IntegerList line = context.getRow(row);
		int left = 0, right = 0;
		CharList digits = new CharList ();
		int firstCode = firstDigitTable.decodeRow(line, 0);
		if (firstCode >= 0) {
			// Each code is reduced so its range marks its group: first and left digits fall in
			// 0-19, right digits in 0-29, and the last digit in 20-29.
			digits.append((char)(firstDigitTable.decodeChar(firstCode) % 20));
			left += config.getStartQuietZone();
			for (int i = 1; i < 6; i++) {
				int testCode = leftDigitTable.decodeRow(line, left);
				if (testCode >= 0) {
					digits.append((char)(leftDigitTable.decodeChar(testCode) % 20));
					left += config.getPatternLength();
				} else return null;
			}
			// The middle guard is matched but adds no digit, so the text has 1 + 5 + 5 + 1 = 12
			// chars.
			firstCode = middleGuardTable.decodeRow(line, left);
			if(firstCode < 0) return null;
			left += config.getStartWidth();
			for (int i = 7; i < 12; i++) {
				int testCode = rightDigitTable.decodeRow(line, left);
				if (testCode >= 0) {
					digits.append((char)(rightDigitTable.decodeChar(testCode) % 30));
					left += config.getPatternLength();
				} else return null;
			}
			int testCode = lastDigitTable.decodeRow(line, left);
			if(testCode >= 0) {
				digits.append((char)(lastDigitTable.decodeChar(testCode) % 10 + 20));
				right = left + config.getEndQuietZone();
			} else return null;
		} else return null;
		// More than two widths left after the end quiet zone rejects the row.
		if((line.getLength() - right) > 2) return null;
		CodeRecord result = new CodeRecord(new String(digits.toCharArray()), config.getReadType());
		// prefixChar takes the first raw code and suffixChar the last, both read before
		// normalizeDigits rewrites the text.
		result.prefixChar = digits.charAt(0);
		result.suffixChar = digits.charAt(digits.length() - 1);
		// Results whose group pattern fails are dropped. A passing checksum also sets the last
		// digit as alternate text and marks the result inverted.
		if(normalizeDigits(result)) {
			if(isValidChecksum(result.getText())) {
				result.setAlternateText(result.getText().charAt(result.getText().length()-1) + "");
				result.setInverted(true);
			}
		} else return null;
		return result;
	}

	/**
	 * The final digit is the check digit. Digits at odd distances before it get weight 3, the
	 * others weight 1. For "1236": 3·3 + 1·3 + 2 = 14, 14 % 10 = 4, 10 − 4 = 6, so it is valid.
	 * Texts of two chars or fewer are never valid.
	 */
	private static boolean isValidChecksum(String text) {
		boolean valid = false;
		int count = text.length() - 1;
		if(count > 1) {
			int testbyte = text.charAt(count) - '0';
			int checksum = 0;
			for(int i = count - 1; i >= 0; i -= 2) {
				checksum += (text.charAt(i) - '0') * 3;
			}
			for(int i = count - 2; i >= 0; i -= 2) {
				checksum += (text.charAt(i) - '0');
			}
			checksum %= 10;
			if(10 - checksum == testbyte || (testbyte == 0 && checksum == 0)) {
				valid = true;
			}
		}
		return valid;
	}

	// EAN-13 specific methods
	boolean normalizeDigits(RecognizedSymbol result) {
		boolean normal = false;
		StringBuffer output = new StringBuffer ();
		StringBuffer keys = new StringBuffer ();
		char digit;
		for (int i = 0; i < result.getText().length(); i++) {
			digit = result.getText().charAt(i);
			if(digit < 10) {
				keys.append('F');
				output.append((char)('0' + digit));
			} else if(digit < 20) {
				keys.append('S');
				output.append((char)('0' + digit - 10));
			} else {
				keys.append('T');
				output.append((char)('0' + digit - 20));
			}
		}
		if(keys.toString().equals("FFFFFFTTTTTT")) {
			normal = true;
			result.setText(output.toString());
		}
		return normal;
	}

	/**
	 * config must stay above the decoder fields, since field initializers run in textual order and
	 * the decoders read config.
	 */
	private SingletonKind config = ServiceLocator.getAppConfig();
	private RowDigitDecoder firstDigitTable = RowDigitDecoder.create(
			config.getPatternTable().getOrCreate(3),
			config.getPatternTable().getOrCreate(4),
			config.getStartQuietZone(),
			10);
	private RowDigitDecoder lastDigitTable = RowDigitDecoder.create(
			config.getPatternTable().getOrCreate(5),
			config.getPatternTable().getOrCreate(6),
			config.getEndQuietZone(),
			10);
	private RowDigitDecoder leftDigitTable = RowDigitDecoder.create(
			config.getPatternTable().getOrCreate(1),
			config.getPatternTable().getOrCreate(2),
			config.getPatternLength(),
			7);
	private RowDigitDecoder rightDigitTable = RowDigitDecoder.create(
			config.getPatternTable().getOrCreate(7),
			config.getPatternTable().getOrCreate(8),
			config.getPatternLength(),
			7);
	private RowDigitDecoder middleGuardTable= RowDigitDecoder.create(
			config.getPatternTable().getOrCreate(9),
			config.getPatternTable().getOrCreate(10),
			config.getStartWidth(),
			5);

}
