/*
 * Encodes text as a Code 93 symbol. encodeSymbols builds a string of '1' (bar) and '0' (space)
 * modules: the start pattern, one 9-module pattern per symbol, the optional C and K check
 * characters, the stop pattern and a final bar. encode then turns each module into a command in
 * bars for the inherited drawing code. Any character outside the 47-symbol alphabet, or any of the
 * shift characters @ # ^ &, switches the whole input to full-ASCII mode through asciiSymbols. The
 * check characters are always stored in checksum, whether or not they are drawn.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Code93Barcode extends CheckDigitBarcode2 {

	Code93Barcode(String data, Font font, Color foreground,
			boolean showText, int narrowBarWidth, int barHeight,
			boolean checkDigitEnabled) {

		super(data, font, foreground, showText, narrowBarWidth, barHeight,
				checkDigitEnabled);
	}

	void encode() {
		// Encoding runs only once, because draw and calculateSize both call encode and reuse the
		// cached stream.
		if (bars != null) {
			return;
		}
    
		bars = new ByteBuffer();
    
    // Encode all the symbols
		String dataString = encodeSymbols(data);

		// An empty pattern, which encodeSymbols returns on any exception, leaves bars empty but
		// non-null.
		if (dataString.length() > 0) {

      // Turn each module of the pattern into a bar (1) or space (5) command
			for (int i=0; i < dataString.length(); i++) {
				// Each module becomes a narrow bar (1) or a narrow space (5); wide commands are
				// never used.
				if (dataString.charAt(i) == '1') {
					bars.writeByte((byte) 1);
				} else {
					bars.writeByte((byte) 5);
				}
			}
			
		}
		
	}

	String encodeSymbols(String dataString) {
  
		try {
			String C = "";
			String K = "";
			String resultdata = "";

			// Index 47 holds the start/stop pattern, which follows the 47 symbol patterns.
			String tempdata = codePatterns[47];

      boolean extended = false;
      int length = dataString.length();
      for (int i = 0; i < length; i++) {
        char tempt = dataString.charAt(i);
        if (tempt == '@' || tempt == '#' || tempt == '^' || tempt == '&') {
          extended = true;
          break;
        }
        if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&".indexOf(tempt) < 0) {
          extended = true;
          break;
        }
      }

      for (int j = 0; j < dataString.length(); j++) {
				char ch = dataString.charAt(j);
        // Characters above 127 are skipped, because asciiSymbols covers only codes 0 to 127.
        if (ch > 127) {
          continue;
        }
				if (extended) {
					// In full-ASCII mode each character becomes one symbol or a shift plus a
					// letter, for example 'a' (97) becomes "&A". resultdata collects these symbols
					// so that the checksums cover them.
					String extendedstring = asciiSymbols[ch];
					resultdata += extendedstring;
					for (int k = 0; k < extendedstring.length(); k++) {
						int pos = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&"
								.indexOf(extendedstring.charAt(k));

						if (pos >= 0 && pos < codePatterns.length) {
							tempdata += codePatterns[pos];
						}
					}
				} else {
					resultdata += ch;
					int pos = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&".indexOf(ch);
					if (pos >= 0 && pos < codePatterns.length) {
						tempdata += codePatterns[pos];
					}
				}
			}

      length = resultdata.length();
      int sum = 0;
			for (int i = 0; i < length; i++) {
				// Weights run 1 to 20 from the rightmost symbol and then wrap. For "AB" (A = 10, B
				// = 11) the sum is 1*11 + 2*10 = 31, and 31 % 47 gives C = 'V'.
				int vv = ((i + 1) % 20);
				if (vv == 0)
					vv = 20;
				sum += vv
						* "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&"
								.indexOf(resultdata.charAt(length-i-1));
			}

			char C1 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&"
					.charAt(sum % 47);
			resultdata = resultdata + C1;

      length = resultdata.length();
      sum = 0;
      for (int i = 0; i < length; i++) {
        // K is computed with weights 1 to 15 over the data plus C. For "ABV" the sum is 1*31 +
        // 2*11 + 3*10 = 83, and 83 % 47 = 36 gives '-'.
        int vv = ((i + 1) % 15);
        if (vv == 0) {
          vv = 15;
        }
        sum += vv
            * "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&"
                .indexOf(resultdata.charAt(length-i-1));
      }

      char K1 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&"
          .charAt(sum % 47);

      C = C + C1;
			K = K + K1;

			checksum = C + K;

			// Only the drawing depends on checkDigitEnabled; checksum was already set above.
			if (checkDigitEnabled) {

				tempdata += codePatterns["0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&"
						.indexOf(C1)]
						+ codePatterns["0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&"
								.indexOf(K1)];
			}

			tempdata += codePatterns[47];

      // The trailing '1' is the termination bar that closes the stop pattern.
      return tempdata + '1';

		} catch (Exception e) {
			// Any runtime failure, such as null data, yields an empty pattern instead of an
			// exception.
			return "";
		}
	}

  /**
   * Each entry is a 9-module bar/space pattern. The index matches the symbol's position in the
   * 47-character alphabet string, and entry 47 is start/stop.
   */
  static final String[] codePatterns = {
		"100010100", "101001000", "101000100", "101000010", "100101000",
		"100100100", "100100010", "101010000", "100010010", "100001010",
		"110101000", "110100100", "110100010", "110010100", "110010010",
		"110001010", "101101000", "101100100", "101100010", "100110100",
		"100011010", "101011000", "101001100", "101000110", "100101100",
		"100010110", "110110100", "110110010", "110101100", "110100110",
		"110010110", "110011010", "101101100", "101100110", "100110110",
		"100111010", "100101110", "111010100", "111010010", "111001010",
		"101101110", "101110110", "110101110", "100100110", "111011010",
		"111010110", "100110010", "101011110"
  };

	/**
	 * Indexed by ASCII code, using the internal @ # ^ & shift characters. asciiEncodings holds the
	 * text form of the same codes, which is also the Code 39 full-ASCII table (Code39ExtendedBarcode
	 * drops the parentheses), so both tables must stay 128 long and aligned.
	 */
	static final String[] asciiSymbols = { "#U", "@A", "@B", "@C", "@D",
		"@E", "@F", "@G", "@H", "@I", "@J", "@K", "@L", "@M", "@N", "@O",
		"@P", "@Q", "@R", "@S", "@T", "@U", "@V", "@W", "@X", "@Y", "@Z",
		"#A", "#B", "#C", "#D", "#E", " ", "^A", "^B", "^C", "^D", "^E",
		"^F", "^G", "^H", "^I", "^J", "^K", "^L", "-", ".", "^O", "0", "1",
		"2", "3", "4", "5", "6", "7", "8", "9", "^Z", "#F", "#G", "#H", "#I",
		"#J", "#V", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
		"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
		"Z", "#K", "#L", "#M", "#N", "#O", "#W", "&A", "&B", "&C", "&D",
		"&E", "&F", "&G", "&H", "&I", "&J", "&K", "&L", "&M", "&N", "&O",
		"&P", "&Q", "&R", "&S", "&T", "&U", "&V", "&W", "&X", "&Y", "&Z",
		"#P", "#Q", "#R", "#S", "#T" };
	static final String[] asciiEncodings = { "(%)U", "($)A", "($)B",
		"($)C", "($)D", "($)E", "($)F", "($)G", "($)H", "($)I", "($)J",
		"($)K", "($)L", "($)M", "($)N", "($)O", "($)P", "($)Q", "($)R",
		"($)S", "($)T", "($)U", "($)V", "($)W", "($)X", "($)Y", "($)Z",
		"(%)A", "(%)B", "(%)C", "(%)D", "(%)E", " ", "(/)A", "(/)B", "(/)C",
		"(/)D", "(/)E", "(/)F", "(/)G", "(/)H", "(/)I", "(/)J", "(/)K",
		"(/)L", "-", ".", "(/)O", "0", "1", "2", "3", "4", "5", "6", "7",
		"8", "9", "(/)Z", "(%)F", "(%)G", "(%)H", "(%)I", "(%)J", "(%)V", "A",
		"B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
		"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "(%)K",
		"(%)L", "(%)M", "(%)N", "(%)O", "(%)W", "(+)A", "(+)B", "(+)C",
		"(+)D", "(+)E", "(+)F", "(+)G", "(+)H", "(+)I", "(+)J", "(+)K",
		"(+)L", "(+)M", "(+)N", "(+)O", "(+)P", "(+)Q", "(+)R", "(+)S",
		"(+)T", "(+)U", "(+)V", "(+)W", "(+)X", "(+)Y", "(+)Z", "(%)P",
		"(%)Q", "(%)R", "(%)S", "(%)T" };

}
