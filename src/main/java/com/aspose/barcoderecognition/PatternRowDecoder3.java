/*
 * Decodes characters from one row of element widths. scanRow slides a window along the row and
 * compares the elements on either side of it with a threshold taken from the window's total. Where
 * they fit, it decodes a character with one of two decoders and passes it to scanVertical or
 * scanHorizontal. createResult decodes a whole row of 13 or 31 elements into characters. It
 * accepts two or five of them only if their A/B parity mask matches the mod-4 or mod-10 table.
 */
package com.aspose.barcoderecognition;

class PatternRowDecoder3 extends AbstractScanner2
{
  // Scan parameters
  private final ScanParams params = ScanParams.getInstance();

  // Decoder for the primary patterns
	private AlternatePatternDecoder primaryDecoder;

  
	/**
	 * This relies on params already being set. Field initializers run in textual order, so params
	 * must stay declared above this field.
	 */
	private AlternatePatternDecoder secondaryDecoder = 
		AlternatePatternDecoder.create(params.getElements().getOrCreate(3), 
			params.getElements().getOrCreate(4), 
			params.getStartQuietZone(), 
			11);

  // Active decoder variable
	private AlternatePatternDecoder currentDecoder;
  
	static PatternRowDecoder3 create() 
	{
		return new PatternRowDecoder3();
	}

  private PatternRowDecoder3() 
  {
    primaryDecoder = AlternatePatternDecoder.create(params.getElements().getOrCreate(1), 
      params.getElements().getOrCreate(2), 
      params.getEndQuietZone(), 
      9);
    // In createResult, the characters after the first are decoded with whichever decoder is
    // current, starting with the primary one.
    currentDecoder = primaryDecoder;
  };

  void scanRow(ScanLine2 line) 
  {
    int i = 0;
    char c;
    int window;
    int x;
    int y;
    int sum;
    int patternIndex;
    int bound;
    int count = line.getLength();

    if (count < params.getStartQuietZone()) 
    {
      return;
    }

    for (; i + params.getEndQuietZone() < count; ++i) 
    {
      sum = 0;
      for (x = 0; x < params.getEndQuietZone(); ++x) 
      {
        sum = sum + line.getBit(i + x);
      }
      // For a primary match, the element before the window must be under 60% of the window's
      // total. For example, a total of 50 gives a bound of 30.
      bound = sum * 6 / 10;

      // Primary decode
      if (i > 3 && line.getBit(i - 1) < bound
        && (i + params.getEndQuietZone() == count - 1 || line.getBit(i + params.getEndQuietZone()) > bound)) 
      {
        patternIndex = primaryDecoder.decodeRow(line, i);

        if (patternIndex >= 0) 
        {
          c = primaryDecoder.decodeChar(patternIndex);
          scanVertical(line, i, params.getEndQuietZone(), c, params.getReadType());
        }
      }
      else if (i + params.getStartQuietZone() < count) 
      {
        // Secondary scan
        window = params.getStartQuietZone() - params.getEndQuietZone();

        // Extends the sum so that it covers startQuietZone elements from i.
        for (y = 0; y < window; ++y) 
        {
          sum = sum + line.getBit(i + params.getEndQuietZone() + y);
        }
        // Over the longer window the bound is 6/11 of the total. For example, 70 gives 420 / 11 =
        // 38 after integer division.
        bound = sum * 6 / 11;

        // Secondary decode
        if ((i < 2 || line.getBit(i - 1) > bound) && line.getBit(i + params.getStartQuietZone()) < bound) 
        {
          patternIndex = secondaryDecoder.decodeRow(line, i);

          if (patternIndex >= 0) 
          {
            c = secondaryDecoder.decodeChar(patternIndex);
            scanHorizontal(line, i, params.getStartQuietZone(), c, params.getReadType());
          }
        }
      }
    }
  } //scanRow

  CodeRecord createResult(ScanLineSource source, int row) 
  {
    if (row == -1) 
    {
      row = source.getRowNumber();
    }
    IntegerList line = source.getRow(row);
    int count = line.getLength();
    // Only rows of 13 or 31 elements are decoded; any other length gives no result.
    if (count != 13 && count != 31) 
    {
      return null;
    }
    int i = 0;
    CharList chars = new CharList();
    int patternIndex = secondaryDecoder.decodeRow(line, 0);
    if (patternIndex < 0) 
    {
      return null;
    }
    // Each decoded value is kept mod 20. Values up to 9 count as A parity and 10 to 19 as B parity
    // in the checks below.
    chars.append((char) (secondaryDecoder.decodeChar(patternIndex) % 20));

    String code;
    int x;
    // After the first character at 0, the rest start at startQuietZone and step by patternLength.
    // A failed decode at any position rejects the whole row.
    for (x = i + params.getStartQuietZone(); x < count; x += params.getPatternLength()) 
    {
      patternIndex = currentDecoder.decodeRow(line, x);
      if (patternIndex < 0) 
      {
        return null;
      }
      chars.append((char) (currentDecoder.decodeChar(patternIndex) % 20));
    }

    if (chars.length() == 2) 
    {
      if ((code = validateMod4(chars)) != null) 
      {
        CodeRecord codeRecord = new CodeRecord(code, params.getReadType());
        codeRecord.prefixChar = code.charAt(0);
        codeRecord.suffixChar = code.charAt(code.length() - 1);
        return codeRecord;
      }
    }
    else if (chars.length() == 5) 
    {
      if ((code = validateMod10(chars)) != null) 
      {
        CodeRecord codeRecord = new CodeRecord(code, params.getReadType());
        codeRecord.prefixChar = code.charAt(0);
        codeRecord.suffixChar = code.charAt(code.length() - 1);
        return codeRecord;
      }
    }

    return null;
  } //createResult

  private String validateMod4(CharList chars) 
  {
    int i = 0;
    StringBuffer code = new StringBuffer();
    StringBuffer mask = new StringBuffer();
    for (i = 0; i < chars.length(); ++i) 
    {
      if (chars.charAt(i) <= 9) 
      {
        mask.append('A');
      }
      else 
      {
        mask.append('B');
      }

      code.append(chars.charAt(i) % 10);
    }

    // For example, values 2 and 11 give code "21" and mask "AB". 21 mod 4 is 1, whose pattern is
    // "AB", so "21" is returned.
    int x = Integer.parseInt(code.toString()) % 4;

    if (mask.toString().equals(prefixPatterns[x])) 
    {
      return code.toString();
    }
    return null;
  } //validateMod4

  private String validateMod10(CharList chars) 
  {
    int x = 0;
    int i = 0;
    StringBuffer code = new StringBuffer();
    StringBuffer mask = new StringBuffer();
    for (i = 0; i < chars.length(); ++i) 
    {
      if (chars.charAt(i) <= 9)
        mask.append('A');
      else
        mask.append('B');

      code.append(chars.charAt(i) % 10);
      // Digits at even positions weigh 3 and odd ones 9. For example, values 11, 2, 13, 4, 5 give
      // code "12345" and mask BABAA. The sum is 3+18+9+36+15 = 81, and 81 mod 10 is 1, whose
      // pattern is BABAA, so "12345" is returned.
      x += (chars.charAt(i) % 10) * (i % 2 == 0 ? 3 : 9);
    }

    x %= 10;

    if (mask.toString().equals(parityPatterns[x])) 
    {
      return code.toString();
    }
    return null;
  } //validateMod10

  private static String[] parityPatterns = new String[] 
  {
  "BBAAA", // 0
  "BABAA", // 1
  "BAABA", // 2
  "BAAAB", // 3
  "ABBAA", // 4
  "AABBA", // 5
  "AAABB", // 6
  "ABABA", // 7
  "ABAAB", // 8
  "AABAB" // 9
  };

  private static String[] prefixPatterns = new String[] 
  {
    "AA", // 0
    "AB", // 1
    "BA", // 2
    "BB" // 3
  };
} //PatternRowDecoder3
