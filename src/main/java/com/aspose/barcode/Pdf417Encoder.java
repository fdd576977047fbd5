/*
 * Turns the input text into a square two-dimensional matrix symbol and writes it out as a stream
 * of module bytes. encode copies the characters into a list, and buildSymbol packs them into a bit
 * string using text sub-modes and byte runs. It then picks the first SymbolTables row whose bit
 * capacity fits the data plus check words, splits the bits into words, appends Reed-Solomon check
 * words, and builds a short format message with its own check nibbles. setSize draws rings, corner
 * modules and, for full-size rows, a grid into the shared modules array, and the format bits and
 * then the data bits are laid around them. encode finally reads modules into bars: 1 for dark, 5
 * for light, and 7 after each row.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

/**
 * State is built once per instance: encode returns at once when bars is already set, so the
 * buffers and the modules array are filled by a single run.
 */
class Pdf417Encoder extends BarcodeBase {

	// text sub-modes
	private static final int MODE_ALPHA = 1;
	private static final int MODE_ALPHALOWER = 2;
	private static final int MODE_ALPHAMIXED = 3;
	private static final int MODE_PUNCT = 4;
	/**
	 * MODE_NUM is the only sub-mode whose symbols are 4 bits wide; encodeText writes the other
	 * four with 5 bits.
	 */
	private static final int MODE_NUM = 5;

	/**
	 * Bit string from encodeText; buildSymbol consumes it from the front, one word at a time,
	 * until it is empty.
	 */
	private BitBuffer textBitBuffer;
	/**
	 * Number of data words cut from textBitBuffer; it is also written, minus one, into the format
	 * message.
	 */
	private int numCodewords;
	private IntList codewords;
	private BitBuffer dataBitBuffer;
	/**
	 * Data words at 0..numCodewords-1 followed by the check words; applyErrorCorrection also uses
	 * one zero slot after the last check word.
	 */
	private IntList ecCodewords;
	private int percentECCorrect;
	private CharList inputChars;
	private int inputLength;
	/**
	 * Size value and word count plus their GF(16) check nibbles, laid out by placeRemainderBits.
	 */
	private BitBuffer formatBitBuffer;
	/**
	 * Index of the SymbolTables.symbolData row chosen for the current symbol.
	 */
	private int tableRow;

	Pdf417Encoder(String inputData, Font bcFont, Color foreColor, boolean outputTextBelow,
			int barcodeWidth, int barcodeHeight, int percentEcCorrect) {
		super(inputData, bcFont, foreColor, outputTextBelow, barcodeWidth,
				barcodeHeight, percentEcCorrect);

		inputChars = new CharList(128);
		ecCodewords = new IntList(128);
		codewords = new IntList(128);
		dataBitBuffer = new BitBuffer();
		textBitBuffer = new BitBuffer();
		formatBitBuffer = new BitBuffer();

		inputLength = 2;

		// Out-of-range percentages fall back to 23: 3 or 99 both give 23, while 5 and 95 are kept.
		if (percentEcCorrect >= 5 && percentEcCorrect <= 95) {
			percentECCorrect = percentEcCorrect;
		} else
			percentECCorrect = 23;
	}

	void encode() {
		if (bars != null) {
			return;
		}
		bars = new ByteBuffer();
		try {
			// CharList keeps one zero entry after the last inserted char; it is never read,
			// because every reader stops at inputLength.
			inputLength = data.length();
			for (int i = 0; i < inputLength; i++) {
				inputChars.insertChar(i, data.charAt(i));
			}

			// When no table row fits, buildSymbol returns false and nothing is written to bars.
			if (buildSymbol()) {
				int i, j;

				for (i = minY; i <= maxY; i++) {
					for (j = minX; j <= maxX; j++) {
						// Values 1 and 3 are dark; 0, 2 and the unset -1 become light byte 5. The
						// inner loop supplies the first coordinate, so each output row is one
						// value of the second coordinate.
						switch (getModule(j, i)) {
						case 1:
						case 3:
							bars.writeByte((byte) 1);
							break;
						default:
							bars.writeByte((byte) 5);
						}
					}
					bars.writeByte((byte) 7); // NEXTROW
				}
			}
		} catch (Exception e) {
			// Any exception, such as a coordinate outside the 151 by 151 array, is not propagated;
			// bars is rewound instead.
			bars.rewind();
		}
	}

	/**
	 * Computes numCw Reed-Solomon check words for the data at indexes 0..startPos-1 and writes
	 * them to startPos..startPos+numCw-1, using GF(w) with the reduction value poly. The data
	 * words must be in place before the call.
	 */
	static void applyErrorCorrection(IntList intList, int startPos, int numCw, int w, int poly) {
		int i, j;
		int b;
		int[] alog = new int[w];
		int[] log = new int[w];
		int[] coeff = new int[numCw + 1];

		// log[0] has no true value and is set to 1-w; gfMultiply never reads it, because it
		// returns 0 for a zero factor.
		log[0] = 1 - w;
		alog[0] = 1;

		// Antilog table of powers of 2, XOR-reduced by poly when they reach w: with w=16 and
		// poly=19 this gives 2, 4, 8, then 16^19=3.
		for (i = 1; i < w; i++) {
			alog[i] = alog[i - 1] * 2;
			if (alog[i] >= w) {
				alog[i] ^= poly;
			}
			log[alog[i]] = i;
		}

		for (i = 1; i <= numCw; i++)
			coeff[i] = 0;
		coeff[0] = 1;

		// Multiplies out the generator (x+alpha^1)...(x+alpha^numCw) in place; coeff[numCw] stays
		// 1, and coeff[0..numCw-1] end as the lower coefficients.
		for (i = 1; i <= numCw; i++) {
			coeff[i] = coeff[i - 1];
			for (j = i - 1; j >= 1; j--) {
				coeff[j] = coeff[j - 1] ^ gfMultiply(coeff[j], alog[i], log, alog, w);
			}
			coeff[0] = gfMultiply(coeff[0], alog[i], log, alog, w);
		}

		// Clears the check area plus one extra slot, so the shift below can read startPos+j+1 for
		// the last j.
		for (i = startPos; i <= startPos + numCw; i++)
			intList.setInt(i, 0);

		// Shift-register division: each data word XOR the head gives the feedback b, and each
		// check word becomes its right neighbour XOR b times a generator coefficient.
		for (i = 0; i < startPos; i++) {
			b = intList.getInt(startPos) ^ intList.getInt(i);
			for (j = 0; j < numCw; j++) {
				intList.setInt(startPos + j, intList.getInt(startPos + j + 1) ^ gfMultiply(b, coeff[numCw - j - 1], log, alog, w));
			}
		}
	}

	/**
	 * Same computation as applyErrorCorrection but on an array, which needs at least
	 * startPos+numCw+1 entries; the format code passes sizes 8 and 11.
	 */
	static void applyErrorCorrectionArray(int[] codewords, int startPos, int numCw, int w, int poly) {
		int i, j;
		int b;
		int[] alog = new int[w];
		int[] log = new int[w];
		int[] coeff = new int[numCw + 1];

		log[0] = 1 - w;
		alog[0] = 1;

		for (i = 1; i < w; i++) {
			alog[i] = alog[i - 1] * 2;
			if (alog[i] >= w) {
				alog[i] ^= poly;
			}
			log[alog[i]] = i;
		}

		for (i = 1; i <= numCw; i++)
			coeff[i] = 0;
		coeff[0] = 1;

		for (i = 1; i <= numCw; i++) {
			coeff[i] = coeff[i - 1];
			for (j = i - 1; j >= 1; j--) {
				coeff[j] = coeff[j - 1] ^ gfMultiply(coeff[j], alog[i], log, alog, w);
			}
			coeff[0] = gfMultiply(coeff[0], alog[i], log, alog, w);
		}

		for (i = startPos; i <= startPos + numCw; i++)
			codewords[i] = 0;

		for (i = 0; i < startPos; i++) {
			b = codewords[startPos] ^ codewords[i];
			for (j = 0; j < numCw; j++) {
				codewords[startPos + j] = codewords[startPos + j + 1] ^ gfMultiply(b, coeff[numCw - j - 1], log, alog, w);
			}
		}
	}

	/**
	 * Multiplies through logs: the result is 0 if either factor is 0, else alog of the summed logs
	 * mod w-1. In GF(16) with poly 19, 2 times 8 is alog[1+3]=3.
	 */
	static int gfMultiply(int i, int j, int[] log, int[] alog, int w) {
		if (!(i != 0 && j != 0))
			return 0;

		return alog[(log[i] + log[j]) % (w - 1)];
	}

	/**
	 * Counts the characters from startPos that no sub-mode table holds, stopping at the first
	 * encodable char or the end of the input.
	 */
	private int countByteRun(int startPos) {
		int idx = 0;
		while (startPos + idx < inputLength) {
			if (modeOf(inputChars.getChar(startPos + idx)) > 0) {
				break;
			}
			idx++;
		}
		return idx;
	}

	private boolean buildSymbol() {
		int i;
		int k, l;
		int padCount = 0;

		encodeText();

		// Scales the bit count so the check share fits: 200 bits at 23 percent gives 20000/77,
		// rounded up to 260. totalCw is ceil(300/77)=4 words of margin.
		int totalBits = (int) Math.ceil((double) (bitCount(textBitBuffer) * 100) / (100 - percentECCorrect));
		int totalCw = (int) Math.ceil(300.0 / (100 - percentECCorrect));

		tableRow = 0;
		i = 0;
		// Each row is tried with its own word size. If no row of the 36 fits, no symbol is built.
		if (SymbolTables.symbolData[tableRow][5] < totalBits + totalCw * SymbolTables.symbolData[tableRow][4]) {
			while (i < 36 && SymbolTables.symbolData[i][5] < totalBits + totalCw * SymbolTables.symbolData[i][4]) {
				i++;
			}
		}
		if (i == 36)
			return false;
		else
			tableRow = i;

		// Column 4 is the word size in bits; it drives the word split, the check words and the
		// field size 1<<i.
		i = SymbolTables.symbolData[tableRow][4];
		numCodewords = 0;

		// Cuts i-1 bits and then chooses the last bit so that no word is all zeros or all ones. If
		// the i-1 bits are all 0, a 1 is forced and no bit is read; if all 1, a 0 is forced;
		// otherwise the next bit is read. With i=6, 00000 gives 1 and 11111 gives 62. takeBits
		// pads a short tail with 1s.
		while (bitCount(textBitBuffer) > 0) {
			k = bitCount(textBitBuffer);
			l = takeBits(textBitBuffer, i - 1);
			int cw = 0;
			if (l == 0) {
				cw = l * 2 + 1;
			} else if (l == (1 << (i - 1)) - 1) {
				cw = l * 2;
			} else {
				cw = l * 2 + takeBits(textBitBuffer, 1);
			}
			codewords.setInt(numCodewords++, cw);
		}
		// Column 3 gives the row's total word count; the words left over after the data become
		// check words, and there are none if the data already fills the row.
		padCount = SymbolTables.symbolData[tableRow][3] - numCodewords;
		if (padCount < 0)
			padCount = 0;

		for (k = 0; k < numCodewords; k++) {
			ecCodewords.setInt(k, codewords.getInt(k));
		}

		// Reduction value for the field matching the word size; 6-bit words keep 67.
		int polynomial = 67;

		switch (i) {
		case 8:
			polynomial = 301;
			break;
		case 10:
			polynomial = 1033;
			break;
		case 12:
			polynomial = 4201;
			break;
		}

		// With no room left the call is skipped, and the symbol carries no check words.
		if (padCount > 0) {
			applyErrorCorrection(ecCodewords, numCodewords, padCount, 1 << i, polynomial);
		}

		// Data words followed by check words, each written as i bits, form the stream that
		// placeDataBits lays out.
		dataBitBuffer.bits = new StringBuffer();
		int d = 0;
		while (d < numCodewords + padCount) {
			appendBits(dataBitBuffer, ecCodewords.getInt(d), i);
			d++;
		}

		// Rows 0, 2, 4 and 6 are the compact layouts: radius-4 rings, no grid, and a shorter
		// format message.
		boolean cm = tableRow == 0 || tableRow == 2 || tableRow == 4 || tableRow == 6;

		setSize(SymbolTables.symbolData[tableRow][1], SymbolTables.symbolData[tableRow][2], cm);
		// Column 0 is stored minus one in the format message.
		k = SymbolTables.symbolData[tableRow][0];

		formatBitBuffer.bits = new StringBuffer();

		// Compact: 2+6 bits make two nibbles, and five GF(16) check nibbles follow, giving 7
		// nibbles or 28 bits. eccArray has one extra slot for the shift register.
		if (cm) {

			appendBits(formatBitBuffer, k - 1, 2);
			appendBits(formatBitBuffer, numCodewords - 1, 6);

			int[] eccArray = new int[8];

			eccArray[0] = takeBits(formatBitBuffer, 4);
			eccArray[1] = takeBits(formatBitBuffer, 4);

			applyErrorCorrectionArray(eccArray, 2, 5, 16, 19);
			for (k = 0; k < 7; k++) {
				appendBits(formatBitBuffer, eccArray[k], 4);
			}

		} else {
			// Full size: 5+11 bits make four nibbles plus six check nibbles, 40 bits in all;
			// eccArray again has one spare slot.
			appendBits(formatBitBuffer, k - 1, 5);
			appendBits(formatBitBuffer, numCodewords - 1, 11);

			int[] eccArray = new int[11];

			eccArray[0] = takeBits(formatBitBuffer, 4);
			eccArray[1] = takeBits(formatBitBuffer, 4);
			eccArray[2] = takeBits(formatBitBuffer, 4);
			eccArray[3] = takeBits(formatBitBuffer, 4);
			applyErrorCorrectionArray(eccArray, 4, 6, 16, 19);
			for (k = 0; k < 10; k++)
				appendBits(formatBitBuffer, eccArray[k], 4);
		}
		// Order matters: setSize has already drawn the grid values 2 and 3 that both placement
		// steps avoid, and the format ring is placed before the data.
		placeRemainderBits(formatBitBuffer, cm);
		placeDataBits(dataBitBuffer, cm);

		return true;
	}

	/**
	 * Starts in MODE_ALPHA. A char found in the current sub-mode costs only its table index.
	 * Otherwise a latch or shift code moves to the mode that modeOf reports, or a byte run is
	 * written when no table holds the char.
	 */
	private void encodeText() {
		int startPos;
		int i;
		int subMode = MODE_ALPHA;

		textBitBuffer.bits = new StringBuffer();
		startPos = 0;

		while (startPos < inputLength) {
			int ch = inputChars.getChar(startPos);
			int currMode = indexInMode(ch, subMode);

			if (currMode >= 0) {
				if (subMode == MODE_NUM)
					appendBits(textBitBuffer, currMode, 4);
				else
					appendBits(textBitBuffer, currMode, 5);
				startPos++;
			} else {
				int c = modeOf(ch);

				// Byte run: from MODE_PUNCT or MODE_NUM the code first returns to MODE_ALPHA, then
				// writes 31, a length and 8 bits per char. Lengths up to 31 take 5 bits; a run of
				// 40 writes 0 and then 9 in 11 bits. Only the low 8 bits of each char are kept.
				if (c == -1) {
					switch (subMode) {
					case MODE_PUNCT:
						appendBits(textBitBuffer, 31, 5);
						subMode = MODE_ALPHA;
						break;
					case MODE_NUM:
						appendBits(textBitBuffer, 14, 4);
						subMode = MODE_ALPHA;
						break;
					}
					i = countByteRun(startPos);
					appendBits(textBitBuffer, 31, 5);

					if (i <= 31) {
						appendBits(textBitBuffer, i, 5);
						for (int k = 0; k < i; k++) {
							appendBits(textBitBuffer, inputChars.getChar(startPos + k), 8);
						}
					} else {
						appendBits(textBitBuffer, 0, 5);
						appendBits(textBitBuffer, i - 31, 11);
						for (int k = 0; k < i; k++) {
							appendBits(textBitBuffer, inputChars.getChar(startPos + k), 8);
						}
					}
					// subMode is not changed here, so a byte run from MODE_ALPHALOWER or
					// MODE_ALPHAMIXED continues in that mode.
					startPos += i;
				} else {
					// Cases that set subMode latch. Cases that leave it unchanged shift for one
					// char only, such as 0 for a MODE_PUNCT char from MODE_ALPHA or
					// MODE_ALPHALOWER.
					currMode = indexInMode(ch, c);

					switch (subMode) {
					case MODE_ALPHA:
						switch (c) {
						case MODE_ALPHALOWER:
							appendBits(textBitBuffer, 28, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHALOWER;
							break;
						case MODE_PUNCT:
							appendBits(textBitBuffer, 0, 5);
							appendBits(textBitBuffer, currMode, 5);
							break;
						case MODE_ALPHAMIXED:
							appendBits(textBitBuffer, 29, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHAMIXED;
							break;
						case MODE_NUM:
							appendBits(textBitBuffer, 30, 5);
							appendBits(textBitBuffer, currMode, 4);
							subMode = MODE_NUM;
							break;
						}
						break;
					case MODE_ALPHALOWER:
						switch (c) {
						case MODE_ALPHA:
							appendBits(textBitBuffer, 28, 5);
							appendBits(textBitBuffer, currMode, 5);
							break;
						case MODE_PUNCT:
							appendBits(textBitBuffer, 0, 5);
							appendBits(textBitBuffer, currMode, 5);
							break;
						case MODE_ALPHAMIXED:
							appendBits(textBitBuffer, 29, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHAMIXED;
							break;
						case MODE_NUM:
							appendBits(textBitBuffer, 30, 5);
							appendBits(textBitBuffer, currMode, 4);
							subMode = MODE_NUM;
							break;
						}
						break;
					case MODE_ALPHAMIXED:
						switch (c) {
						case MODE_ALPHA:
							appendBits(textBitBuffer, 29, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHA;
							break;
						case MODE_ALPHALOWER:
							appendBits(textBitBuffer, 28, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHALOWER;
							break;
						case MODE_PUNCT:
							appendBits(textBitBuffer, 30, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_PUNCT;
							break;
						// There is no direct code from MODE_ALPHAMIXED to MODE_NUM: 29 reaches
						// MODE_ALPHA first, then 30 follows.
						case MODE_NUM:
							appendBits(textBitBuffer, 29, 5);
							appendBits(textBitBuffer, 30, 5);
							appendBits(textBitBuffer, currMode, 4);
							subMode = MODE_NUM;
							break;
						}
						break;
					// Every exit from MODE_PUNCT begins with 31 back to MODE_ALPHA, then uses the
					// MODE_ALPHA code for the target mode.
					case MODE_PUNCT:
						switch (c) {
						case MODE_ALPHA:
							appendBits(textBitBuffer, 31, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHA;
							break;
						case MODE_ALPHALOWER:
							appendBits(textBitBuffer, 31, 5);
							appendBits(textBitBuffer, 28, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHALOWER;
							break;
						case MODE_ALPHAMIXED:
							appendBits(textBitBuffer, 31, 5);
							appendBits(textBitBuffer, 29, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHAMIXED;
							break;
						case MODE_NUM:
							appendBits(textBitBuffer, 31, 5);
							appendBits(textBitBuffer, 30, 5);
							appendBits(textBitBuffer, currMode, 4);
							subMode = MODE_NUM;
							break;
						}
						break;
					// 14 in 4 bits leaves MODE_NUM for MODE_ALPHA; a MODE_PUNCT char then takes
					// the 0 shift, so subMode ends in MODE_ALPHA.
					case MODE_NUM:
						switch (c) {
						case MODE_ALPHA:
							appendBits(textBitBuffer, 14, 4);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHA;
							break;
						case MODE_ALPHALOWER:
							appendBits(textBitBuffer, 14, 4);
							appendBits(textBitBuffer, 28, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHALOWER;
							break;
						case MODE_ALPHAMIXED:
							appendBits(textBitBuffer, 14, 4);
							appendBits(textBitBuffer, 29, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHAMIXED;
							break;
						case MODE_PUNCT:
							appendBits(textBitBuffer, 14, 4);
							appendBits(textBitBuffer, 0, 5);
							appendBits(textBitBuffer, currMode, 5);
							subMode = MODE_ALPHA;
							break;
						}
						break;
					}
					startPos++;
				}
			}
		}
	}

	/**
	 * Scans index by index across all five tables, so a char held in two tables gets the one where
	 * its index is lower, with table order breaking ties; returns -1 if no table holds it.
	 */
	static int modeOf(int c) {
		for (int i = 0; i < 32; i++) {
			if (SymbolTables.upperAlpha[i] == c)
				return MODE_ALPHA;
			if (SymbolTables.lowerAlpha[i] == c)
				return MODE_ALPHALOWER;
			if (SymbolTables.miscChars[i] == c)
				return MODE_ALPHAMIXED;
			if (SymbolTables.mixedCharset[i] == c)
				return MODE_PUNCT;
			if (SymbolTables.numericCharset[i] == c)
				return MODE_NUM;
		}

		return -1;
	}

	/**
	 * Returns -1 when c is absent or when mode is none of the five.
	 */
	static int indexInMode(int c, int mode) {
		for (int i = 0; i < 32; i++) {
			switch (mode) {
			case MODE_ALPHA:
				if (SymbolTables.upperAlpha[i] == c)
					return i;
				break;
			case MODE_ALPHALOWER:
				if (SymbolTables.lowerAlpha[i] == c)
					return i;
				break;
			case MODE_ALPHAMIXED:
				if (SymbolTables.miscChars[i] == c)
					return i;
				break;
			case MODE_PUNCT:
				if (SymbolTables.mixedCharset[i] == c)
					return i;
				break;
			case MODE_NUM:
				if (SymbolTables.numericCharset[i] == c)
					return i;
				break;
			}
		}
		return -1;
	}

	class IntList extends ArrayList {
		IntList(int capacity) {
			super(capacity);
		}

		int getInt(int index) {
			fillUpTo(index);
			return ((Integer) super.get(index)).intValue();
		}

		Object setInt(int index, int val) {
			fillUpTo(index);
			return super.set(index, new Integer(val));
		}

		/**
		 * Appends zero entries when index is at or past the end; with index equal to size exactly
		 * one is added. The callers here reach new indexes one at a time, in increasing order.
		 */
		private void fillUpTo(int index) {
			if (index >= super.size()) {
				for (int i = 0; i < index - super.size() + 1; i++) {
					super.add(new Integer(0));
				}
			}
		}
	}

	class CharList extends ArrayList {

		CharList(int capacity) {
			super(capacity);
		}

		char getChar(int index) {
			fillUpTo(index);
			return ((Character) super.get(index)).charValue();
		}

		/**
		 * For index equal to size, fillUpTo first adds a zero char, and add then inserts val
		 * before it.
		 */
		void insertChar(int index, char val) {
			fillUpTo(index);
			super.add(index, new Character(val));
		}

		private void fillUpTo(int index) {
			if (index >= super.size()) {
				for (int i = 0; i < index - super.size() + 1; i++) {
					super.add(new Character((char) 0));
				}
			}
		}
	}

	/**
	 * Holds the bits as '0' and '1' characters, first bit first; part holds the slice taken last,
	 * which bitsToInt converts.
	 */
	class BitBuffer {
		StringBuffer bits;
		StringBuffer part;
	}

	/**
	 * Appends the low numBits of newBits, most significant first: (5, 4) gives 0101, and higher
	 * bits are dropped.
	 */
	void appendBits(BitBuffer bitBuffer, int newBits, int numBits) {
		int i = 0;

		for (i = numBits - 1; i >= 0; i--) {
			if ((newBits & (int) Math.pow(2, i)) == 0) {
				bitBuffer.bits.append("0");
			} else {
				bitBuffer.bits.append("1");
			}
		}
	}

	static String sliceBits(StringBuffer buffer, int start, int numBits) {
		return buffer.substring(start, start + numBits);
	}

	/**
	 * Takes bits from the front. If numBits or fewer remain, all are taken and padded on the right
	 * with 1s: 10 with 5 asked gives 10111, which is 23, and leaves the buffer empty. A null
	 * buffer gives 1.
	 */
	int takeBits(BitBuffer bitBuffer, int numBits) {
		if (bitBuffer.bits == null) {
			return 1;
		} else if (numBits < bitBuffer.bits.length()) {
			bitBuffer.part = new StringBuffer(sliceBits(bitBuffer.bits, 0, numBits));
			bitBuffer.bits = new StringBuffer(sliceBits(
					bitBuffer.bits, numBits, bitBuffer.bits.length() - numBits));
		} else {
			bitBuffer.part = bitBuffer.bits;
			bitBuffer.bits = new StringBuffer();
			while (bitBuffer.part.length() < numBits) {
				bitBuffer.part.append("1");
			}
		}

		return bitsToInt(bitBuffer);
	}

	int bitsToInt(BitBuffer bitBuffer) {
		int j, total = 0;
		char[] bitsCharArray = bitBuffer.part.toString().toCharArray();

		for (j = 0; j < bitBuffer.part.length(); j++) {
			total = total * 2 + bitsCharArray[j] - '0';
		}
		return (total);
	}

	/**
	 * Takes bits from the end without padding; an empty or null buffer gives 0. Modules that
	 * placeDataBits fills after the data runs out therefore get 0.
	 */
	int takeBitsFromEnd(BitBuffer bitBuffer, int numBits) {
		if (bitBuffer.bits == null) {
			return 0;
		} else if (numBits < bitBuffer.bits.length()) {
			bitBuffer.part = new StringBuffer(sliceBits(bitBuffer.bits, bitBuffer.bits.length() - numBits, numBits));
			bitBuffer.bits = new StringBuffer(sliceBits(bitBuffer.bits, 0, bitBuffer.bits.length() - numBits));
		} else {
			bitBuffer.part = bitBuffer.bits;
			bitBuffer.bits = new StringBuffer();
		}

		return bitsToInt(bitBuffer);
	}

	static int bitCount(BitBuffer bitBuffer) {
		if (bitBuffer.bits == null) {
			return 0;
		}
		return bitBuffer.bits.length();
	}

	/**
	 * Sets each module of the square from -k to k by Chebyshev distance from the centre: even
	 * distances are dark (1) and odd distances light (0). With k=4 this is a 9 by 9 block with
	 * dark rings at distances 0, 2 and 4.
	 */
	void drawRings() {
		int i, j;
		int k;

		k = 6;
		if (compact)
			k = 4;

		for (i = -1 * k; i <= k; i++) {
			for (j = -1 * k; j <= k; j++) {
				if ((Math.max(Math.abs(i),  Math.abs(j)) + 1) % 2 == 0) {
					setModule(i, j, 0);
				} else {
					setModule(i, j, 1);
				}
			}
		}
	}

	/**
	 * Marks every module with a coordinate that is a multiple of 16, including both axes, as 3
	 * (dark) when i+j is even and 2 (light) when it is odd. On the axes this matches the ring
	 * colours it overwrites.
	 */
	void drawGrid() {
		int i, j;
		boolean compactMode = compact;

		for (i = minX; i <= maxX; i++) {
			for (j = minY; j <= maxY; j++) {
				if ((i) % 16 == 0 || (j) % 16 == 0) {
					if ((i + j + 1) % 2 == 0) {
						setModule(i, j, 2);
					} else {
						setModule(i, j, 3);
					}
				}
			}
		}
	}

	/**
	 * Fixes single modules at the corners just outside the ring square, at distance k+1, before
	 * the format ring is placed around them.
	 */
	void drawFinderPatterns() {
		int k;

		k = 6;
		if (compact)
			k = 4;

		setModule(-1 * k - 1, -1 * k, 0);
		setModule(-1 * k - 1, k + 1, 0);
		setModule(-1 * k, k + 1, 0);
		setModule(k + 1, k + 1, 0);
		setModule(k + 1, k, 1);
		setModule(k + 1, k + 1, 0);
		setModule(k + 1, -1 * k, 1);
		setModule(k + 1, -1 * k - 1, 1);
		setModule(k, -1 * k - 1, 0);
		setModule(-1 * k, -1 * k - 1, 1);
		setModule(-1 * k - 1, -1 * k - 1, 1);
		setModule(-1 * k - 1, -1 * k, 1);
	}

	/**
	 * Coordinates are centred; adding |minX| and |minY| turns them into array indexes, so with 15
	 * rows the coordinate -7 maps to 0.
	 */
	int getModule(int i, int j) {
		return modules[i + Math.abs(minX)][j + Math.abs(minY)];
	}

	/**
	 * Must run before any placement. It sets the bounds, marks every module -1 (unset), then draws
	 * the rings and corners and, only in full size, the grid. With 15 rows the range is -7..7; an
	 * even count leaves one array row unused.
	 */
	void setSize(int r, int c, boolean compactMode) {
		int a, b;

		rows = r;
		columns = c;
		compact = compactMode;

		minY = -1 * ((columns - 1) / 2);
		minX = -1 * ((rows - 1) / 2);
		maxY = (columns - 1) / 2;
		maxX = (rows - 1) / 2;

		for (a = 0; a < rows; a++) {
			for (b = 0; b < columns; b++) {
				modules[a][b] = -1;
			}
		}

		drawRings();
		drawFinderPatterns();

		if (!compact)
			drawGrid();
	}

	/**
	 * Lays the data bits in laps two modules thick, from just past the format ring outward until
	 * the lap start passes minY. Each step writes an inner module and an outer one, taking bits
	 * from the end of the buffer. In the compact first lap the strips are: second coordinates
	 * -6/-7 for first coordinates -5..7; first coordinates 6/7; second coordinates 6/7; then first
	 * coordinates -6/-7.
	 */
	void placeDataBits(BitBuffer bitBuffer, boolean compactMode) {
		int i, k;
		int k0, k0_ori, k0_end;
		int l1_start;
		int l1, l1_ori;
		int i2_rev, i2_ori, j2, k2_rev, k2_ori;

		k0 = -6 - 3;
		l1_start = -6 - 1;

		if (compactMode) {
			k0 = -4 - 3;
			l1_start = -4 - 1;
		}

		while (k0 >= minY) {
			k0_end = k0_ori = k0;
			l1 = l1_start;

			// In full size, a strip coordinate that would land on a grid line, a multiple of 16,
			// is moved one module outward.
			k = k0 + 1;
			if (k % 16 == 0) {
				k--;
				k0_ori--;
				k0_end--;
			}
			if (k0_ori % 16 == 0) {
				k0_ori--;
				k0_end--;
			}

			i2_rev = Math.abs(l1_start) + 2;
			if ((l1 - 1) % 16 == 0 || (l1 - 2) % 16 == 0)
				i2_rev++;

			i2_ori = i2_rev;

			// Steps on a grid line are skipped in full size without taking any bits.
			for (i = l1; i <= i2_rev; i++) {
				if (!(i % 16 == 0 && compactMode == false)) {
					setModule(i, k, takeBitsFromEnd(bitBuffer, 1));
					setModule(i, k0_ori, takeBitsFromEnd(bitBuffer, 1));
				}
			}

			k2_rev = Math.abs(k0_ori);

			k = k + 1;
			j2 = Math.abs(l1_start) + 2;
			l1 = Math.abs(l1) + 1;

			if (l1 % 16 == 0) {
				l1++;
				j2++;
			}
			if (j2 % 16 == 0)
				j2++;

			for (i = k; i <= k2_rev; i++) {
				if (!(i % 16 == 0 && compactMode == false)) {
					setModule(l1, i, takeBitsFromEnd(bitBuffer, 1));
					setModule(j2, i, takeBitsFromEnd(bitBuffer, 1));
				}
			}

			k0_ori = Math.abs(k0);
			k2_rev = k2_ori = Math.abs(k0 + 1);

			l1 = l1 - 1;

			if (k2_ori % 16 == 0) {
				k2_rev++;
				k0_ori++;
				k0--;
			}
			if (k0_ori % 16 == 0) {
				k0_ori++;
				k0--;
			}

			for (i = l1; i >= -1 * i2_ori; i--) {
				if (!(i % 16 == 0 && compactMode == false)) {
					setModule(i, k2_rev, takeBitsFromEnd(bitBuffer, 1));
					setModule(i, k0_ori, takeBitsFromEnd(bitBuffer, 1));
				}
			}

			k2_rev = k2_rev - 1;
			l1 = l1_start - 1;
			l1_ori = l1_start - 2;

			if (l1 % 16 == 0) {
				l1--;
				l1_ori--;
				l1_start--;
			}
			if (l1_ori % 16 == 0) {
				l1_ori--;
				l1_start--;
			}

			for (i = k2_rev; i >= k0_end; i--) {
				if (!(i % 16 == 0 && compactMode == false)) {
					setModule(l1, i, takeBitsFromEnd(bitBuffer, 1));
					setModule(l1_ori, i, takeBitsFromEnd(bitBuffer, 1));
				}
			}

			// The next lap starts two modules further out.
			k0 = k0 - 2;
			l1_start = l1_start - 2;
		}

	}

	/**
	 * Lays the format bits from the front of the buffer along four sides at distance l+1, m =
	 * bits/4 per side: 7 in compact, 10 in full size. The sides run rising, rising, falling,
	 * falling, so the message goes once around the centre.
	 */
	void placeRemainderBits(BitBuffer bitBuffer, boolean compactMode) {
		int l, m;
		int k0_start;
		int l1_end;
		int i2, j2;
		int k2, i2_rev;

		l = 6;
		m = bitCount(bitBuffer) / 4;

		if (compactMode)
			l = 4;

		j2 = -l - 1;
		k0_start = -l + 1;

		// A grid module (2 or 3) shifts the start by one so it is stepped over; in full size, side
		// one covers -5..-1, then 1..5.
		for (l1_end = 0; l1_end < m; l1_end++) {
			if (getModule(k0_start + l1_end, j2) == 2 || getModule(k0_start + l1_end, j2) == 3) {
				k0_start++;
			}

			if (takeBits(bitBuffer, 1) == 0) {
				setModule(k0_start + l1_end, j2, 0);
			} else {
				setModule(k0_start + l1_end, j2, 1);
			}
		}

		i2 = -l + 1;
		k2 = l + 1;

		for (l1_end = 0; l1_end < m; l1_end++) {
			if (getModule(k2, i2 + l1_end) == 2 || getModule(k2, i2 + l1_end) == 3) {
				i2++;
			}

			if (takeBits(bitBuffer, 1) == 0) {
				setModule(k2, i2 + l1_end, 0);
			} else {
				setModule(k2, i2 + l1_end, 1);
			}
		}

		k2 = l + 1;
		// Full-size falling sides start one module further out, so they still hold 10 places after
		// skipping the axis: 5..1, then -1..-5.
		i2_rev = -l + 2;
		if (compactMode)
			i2_rev = -l + 1;

		for (l1_end = m - 1; l1_end >= 0; l1_end--) {
			if (getModule(i2_rev + l1_end, k2) == 2 || getModule(i2_rev + l1_end, k2) == 3) {
				i2_rev--;
			}

			if (takeBits(bitBuffer, 1) == 0) {
				setModule(i2_rev + l1_end, k2, 0);
			} else {
				setModule(i2_rev + l1_end, k2, 1);
			}
		}

		i2 = -l + 2;
		if (compactMode)
			i2 = -l + 1;
		j2 = -l - 1;

		for (l1_end = m - 1; l1_end >= 0; l1_end--) {
			if (getModule(j2, i2 + l1_end) == 2 || getModule(j2, i2 + l1_end) == 3) {
				i2--;
			}

			if (takeBits(bitBuffer, 1) == 0) {
				setModule(j2, i2 + l1_end, 0);
			} else {
				setModule(j2, i2 + l1_end, 1);
			}
		}
	}

	/**
	 * An index outside the 151 by 151 array throws, and encode's catch handles it.
	 */
	void setModule(int i, int j, int value) {
		modules[i + Math.abs(minX)][j + Math.abs(minY)] = value;
	}

	/**
	 * Cell values: -1 unset, 0 light, 1 dark, 2 and 3 grid light and dark; the fixed size caps
	 * rows and columns at 151.
	 */
	private int[][] modules = new int[151][151];
	private boolean compact;
	/**
	 * Centred bounds set by setSize: minX and maxX come from rows, minY and maxY from columns.
	 */
	private int maxX, maxY, minX, minY;
	private int rows, columns;
}
