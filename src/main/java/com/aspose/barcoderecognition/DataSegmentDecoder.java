/*
 * Decodes mode-tagged data segments from a bit stream into text with a small state machine. State
 * 0 reads a 4-bit mode indicator that selects the next handler. Each mode handler reads a
 * character count whose width comes from charCountBits and the version, appends decoded characters
 * to the shared result, and returns 0 so the next indicator is read. Decoding stops on -1 or when
 * no bits remain. State, fnc1, result and segments all persist on the instance.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class DataSegmentDecoder
{
	void setVersion(int ver)
	{
		version = ver;
	}

	StringBuffer Decode(BitStream bs)
	{
		// A second call after a terminator returns the same text, because state stays -1 and the
		// loop is skipped.
		processStates(bs, bs.remaining());
		return (result);
	}

	void processStates(BitStream bs, int len)
	{
		final int Symbols = -1;

		while (bs.getRemainingBits() > 0 && state > Symbols)
		{
			if (handlers[state] != null)
			{
				// The boxes carry len and the fnc1 flag through the handler and are copied back,
				// so FNC1 stays set for later segments.
				IntBox ibxLen = new IntBox(len);
				BoolHolder fnc1B = new BoolHolder(fnc1);
				state = handlers[state].DecodeSymbol(bs, ibxLen, result, state, version, fnc1B, segments);
				fnc1 = fnc1B.value;
				len = ibxLen.value;
			}
		}
	}

	/**
	 * Versions up to 9, 10 to 26 and above 26 pick the narrow, middle or wide column; for example,
	 * numeric mode at version 12 reads a 12-bit count.
	 */
	static int charCountBits(int mode, int version)
	{
		int sizeindex;

		if (version <= 9)
		{
			sizeindex = 0;
		}
		else if (version <= 26)
		{
			sizeindex = 1;
		}
		else
		{
			sizeindex = 2;
		}

		switch (mode)
		{
			// numeric
			case 1:
				switch (sizeindex)
				{
					case 0:

						return 10;
					case 1:

						return 12;
				}
				return 14;

			case 0:
				// none
				return 0;
			case 8:
				// kanji
				switch (sizeindex)
				{
					case 0:

						return 8;
					case 1:

						return 10;
				}
				return 12;

			case 4:
				// byte
				switch (sizeindex)
				{
					case 0:

						return 8;
					case 1:

						return 16;
				}
				return 16;
		}
		// alphanumeric and all other modes
		switch (sizeindex)
		{
			case 0:

				return 9;
			case 1:

				return 11;
		}
		return 13;
	}


	ArrayList segments = new ArrayList(1);

	int version;
	boolean fnc1 = false;
	int state = 0;
	StringBuffer result = new StringBuffer();
	RowDecodeStrategy[] handlers;

	/**
	 * Maps indicator codes 1, 2, 4, 5, 7, 8 and 9 to handler indices 1 to 7; code 0, any other
	 * code, or fewer than 4 remaining bits gives -1.
	 */
	static RowDecodeStrategy endMode = new RowDecodeStrategy()
	{
		int DecodeSymbol(BitStream bits, IntBox ofs, StringBuffer result,int si, int version, BoolHolder fnc1, ArrayList segments) {
			int value = 0;
			int nextState;

			if (bits.getRemainingBits() < 4)
			{
				nextState = -1;
			}
			else
			{
				int code = (int)bits.ReadBits(4);

				switch (code)
				{
					case 0:


						 nextState = -1;
						break;
					case 1:


						 nextState = 1;
						break;
					case 2:


						 nextState = 2;
						break;
					case 4:


						 nextState = 3;
						break;
					case 5:


						 nextState = 4;
						break;
					case 7:


						 nextState = 5;
						break;
					case 8:


						 nextState = 6;
						break;
					case 9:


						 nextState = 7;
						break;
					default:

						 nextState = -1;
						break;
				}
			}
			return nextState;
		}

	};

	static RowDecodeStrategy numericMode = new RowDecodeStrategy()
	{
		int DecodeSymbol(BitStream bs, IntBox ofs, StringBuffer result, int si, int version, BoolHolder fnc1, ArrayList segments){
			// Digits come three per 10 bits, then a trailing pair in 7 bits or a single digit in
			// 4, so a count of 5 reads 123 then 45. A group at or above 1000, 100 or 10 stops
			// decoding.
			int value = (int)bs.ReadBits(charCountBits(1, version));

			while (value >= 3)
			{
				int nextSet = (int)bs.ReadBits(10);
				if (nextSet >= 1000)
					return -1;

				result.append(CodeTables.chars[nextSet / 100]);
				result.append(CodeTables.chars[(nextSet / 10) % 10]);
				result.append(CodeTables.chars[nextSet % 10]);

				value -= 3;
			}

			if (value == 2)
			{
				int nextDouble = (int)bs.ReadBits(7);
				if (nextDouble >= 100)
					return -1;

				result.append(CodeTables.chars[nextDouble / 10]);
				result.append(CodeTables.chars[nextDouble % 10]);
			}
			else if (value == 1)
			{
				int nextSingle = (int)bs.ReadBits(4);
				if (nextSingle >= 10)
					return -1;

				result.append(CodeTables.chars[nextSingle]);
			}


			return 0;
		}

	};

	static RowDecodeStrategy alphanumericMode = new RowDecodeStrategy()
	{
		int DecodeSymbol(BitStream bits, IntBox ofs, StringBuffer result, int si, int version, BoolHolder fnc1, ArrayList segments) {
			int value = (int)bits.ReadBits(charCountBits(2, version));
			int start = result.length();

			while (value > 1)
			{
				// Each 11 bits hold two base-45 indices, so 461 gives 10 and 11; an odd count ends
				// with one 6-bit index.
				int nextDouble = (int)bits.ReadBits(11);

				result.append(CodeTables.chars[nextDouble / 45]);
				result.append(CodeTables.chars[nextDouble % 45]);

				value -= 2;
			}

			if (value == 1)
			{
				int nextSingle = (int)bits.ReadBits(6);
				result.append(CodeTables.chars[nextSingle]);
			}

			// Only this segment's characters are rewritten: %% becomes %, and a lone % becomes
			// group separator 0x1D, so A%%B%C turns into A%B, GS, C.
			if (fnc1.value)
			{
				for (int i = start; i < result.length(); i++)
				{
					if (result.charAt(i) == '%')
					{
						if (i < result.length() - 1 && result.charAt(i + 1) == '%')
						{
							result.delete(i + 1, i + 1 +1);
						}
						else
							// group separator
							result.setCharAt(i, '\u001d');
					}
				}
			}

			return 0;
		}

	};

	static RowDecodeStrategy byteMode = new RowDecodeStrategy()
	{
		int DecodeSymbol(BitStream bits, IntBox ofs, StringBuffer result, int si, int version, BoolHolder fnc1, ArrayList segments) {
			// Each 8-bit value becomes one char, and the same array is both appended as text and
			// kept in segments.
			int len = (int)bits.ReadBits(charCountBits(4, version));

			char[] values = new char[len];


			for (int i = 0; i < len; i++)
			{
				values[i] = (char)bits.ReadBits(8);
			}

			result.append(new String(values));
			segments.add(values);

			return 0;
		}

	};

	static RowDecodeStrategy fnc1Mode = new RowDecodeStrategy()
	{
		int DecodeSymbol(BitStream bits, IntBox ofs, StringBuffer result, int si, int version, BoolHolder fnc1, ArrayList segments) {
			fnc1.value = true;
			return 0;
		}

	};

	static RowDecodeStrategy noOpMode = new RowDecodeStrategy()
	{
		int DecodeSymbol(BitStream bits, IntBox ofs, StringBuffer result, int si, int version, BoolHolder fnc1, ArrayList segments) {
			return 0;
		}

	};

	static RowDecodeStrategy kanjiMode = new RowDecodeStrategy()
	{
		int DecodeSymbol(BitStream bits, IntBox ofs, StringBuffer result, int si, int version, BoolHolder fnc1, ArrayList segments) {
			int len = (int)bits.ReadBits(charCountBits(8, version));
			char[] values = new char[2 * len];
			int offset = 0;

			while (len > 0)
			{
				int nextSet = (int)bits.ReadBits(13);
				// Each 13-bit value splits into a high byte (the quotient by 0xC0) and a low byte.
				// For example, 200 gives 0x0108, and adding 0x8140 yields 0x8248, stored as chars
				// 0x82 and 0x48.
				int value = (nextSet / 0xc0 << 8) | (nextSet % 0xc0);
				value += (value < 0x1f00) ? 0x8140 : 0xc140;

				values[offset] = (char)((value >> 8) & 0xff);
				values[offset + 1] = (char)(value & 0xff);

				len--;
				offset += 2;
			}

			result.append(new String(values));
			return 0;
		}

	};

	DataSegmentDecoder()
	{
		// Index order must match endMode's mapping: 0 reads indicators, 4 and 7 both set FNC1, and
		// 5 consumes nothing.
		handlers = new RowDecodeStrategy[]{endMode,numericMode,alphanumericMode,byteMode,fnc1Mode,noOpMode,kanjiMode,fnc1Mode};
	}
}
