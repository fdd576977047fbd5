/*
 * Turns an array of codewords into output values with a small state machine. decodeLoop looks up
 * the current mode number in the modes table, and the chosen Mode reads codewords and returns the
 * next mode number. The read position and the remaining count pass between modes in IntBox
 * holders, decoded values go into the shared output list, and macro data goes into a DecodeState.
 * Modes that read more than one codeword call applyCodeword before each one. It treats values
 * below 900 as data and values of 900 and above as control, and it returns mode -1 once the count
 * or the array runs out.
 */
package com.aspose.barcoderecognition;

import java.math.BigInteger;
import java.util.Stack;

class Pdf417Decoder
{
    /**
     * Each mode number that applyCodeword can return is mapped to its handler. Because currentMode
     * starts at 0, the first step always runs initMode.
     */
    Pdf417Decoder()
    {
        this.output = new IntList();
        this.currentMode = 0;
        modes.putObject(0, Mode.initMode);
        modes.putObject(1, Mode.textMode);
        modes.putObject(2, Mode.byteCompaction);
        modes.putObject(3, Mode.byteShift);
        modes.putObject(4, Mode.numericCompaction);
        modes.putObject(6, Mode.ignoreMode);
        modes.putObject(5, Mode.macroMode);
        modes.putObject(7, Mode.terminationMode);
        modes.putObject(8, Mode.noOpMode);
        modes.putObject(9, Mode.legacyNumericMode);
        modes.putObject(-1, Mode.stopMode);
    }

    /**
     * codewords[0] must exist. output and currentMode are fields and are not reset here, so a
     * second call appends to the same list and starts from the mode the last call ended in. After
     * a finished decode that mode is -1, so nothing more is read. The returned list is the field
     * itself.
     */
    IntList decode(int[] codewords)
    {
        int codewordIndex = 0;
        int restCount = codewords[0];
        decodeLoop(codewords, codewordIndex, restCount);
        return output;
    }

    /**
     * Each pass wraps the index and count in fresh IntBoxes so that the Mode can move them, then
     * copies them back. The loop stops once a mode returns -1 or the count drops below zero.
     */
    void decodeLoop(int[] codewords, int codewordIndex, int restCount)
    {
        Mode mode;
        IntBox ib1;
        IntBox ib2;
        while (restCount >= 0 && currentMode > -1)
        {
            mode = (Mode) modes.get(new Integer(currentMode));
            if (mode != null)
            {
                ib1 = new IntBox(codewordIndex);
                ib2 = new IntBox(restCount);
                currentMode = mode.process(codewords, ib1, ib2, output, currentMode, state);
                codewordIndex = ib1.value;
                restCount = ib2.value;
            }
        }
    }

    int getSegmentIndex()
    {
        return state.segmentIndex;
    }

    boolean isEndReached()
    {
        return state.endReached;
    }

    String getOptionalText()
    {
        return state.optionalText;
    }

    /**
     * Returns true when the codeword at the index was consumed as a control codeword, or when
     * input has ended. The caller then stops its own loop and switches to newMode. For 902, the
     * index moves up by one, the count drops by one, and newMode is 4. For a data codeword such as
     * 250, nothing moves, the result is false and newMode equals curMode. An unlisted value such
     * as 925 is consumed and returns true with newMode equal to curMode, so decodeLoop enters the
     * same mode again from scratch.
     */
    static boolean applyCodeword(int[] codewords, IntBox codewordIndex, IntBox restCount, int curMode, IntBox newMode)
    {
        boolean val = true;
        // At the end of input the count still drops, so a count of 0 becomes -1. Together with
        // mode -1, this ends decodeLoop.
        if (codewordIndex.value >= codewords.length || restCount.value < 1)
        {
            newMode.value = -1;
            codewordIndex.value++;
            restCount.value--;
            return val;
        }

        switch (codewords[codewordIndex.value])
        {
            case 900: // TEXT
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 1;
                break;
            }
            case 901: // BYTE
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 2;
                break;
            }
            case 902: // NUMERIC
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 4;
                break;
            }
            case 913: // BYTE_SHIFT
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 3;
                break;
            }
            case 921: // NO_OP
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 8;
                break;
            }
            case 922: // MACRO_END
            {
                curMode = 7;
                codewordIndex.value++;
                restCount.value--;
                break;
            }
            case 923:
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 6;
                break;
            }
            case 924:
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 9;
                break;
            }
            case 928: // MACRO
            {
                codewordIndex.value++;
                restCount.value--;
                curMode = 5;
                break;
            }
            default:
            {
                // Values of 900 and above that have no case are skipped without changing the mode.
                if (codewords[codewordIndex.value] > 899)
                {
                    codewordIndex.value++;
                    restCount.value--;
                    val = true;
                    break;
                }

                val = false;
                break;
            }
        }
        newMode.value = curMode;
        return val;
    }

    ObjectTable modes = new ObjectTable();
    IntList output;
    int currentMode;
    DecodeState state = new DecodeState();
    /**
     * These constants are used by the base-900 packing and by the base-100 and decimal splitting
     * in the compaction modes.
     */
    final static BigInteger BASE_900 = new BigInteger("900");
    final static BigInteger BASE_100 = new BigInteger("100");
    final static BigInteger BASE_10 = new BigInteger("10");

    /**
     * These values lie in 0xFFF0 to 0xFFF5, a range no table uses for data, so the switch in
     * textMode can tell table switches apart from characters to emit.
     */
    final static char MODE_ALPHA = 65520; /* 0xFFF0 */
    final static char MODE_LOWER = 65521; /* 0xFFF1 */
    final static char MODE_MIXED = 65522; /* 0xFFF2 */
    final static char MODE_PUNCT = 65523; /* 0xFFF3 */
    final static char MODE_ALPHA_SHIFT = 65524; /* 0xFFF4 */
    final static char MODE_PUNCT_SHIFT = 65525; /* 0xFFF5 */

    /**
     * There are four tables of 30 entries each, indexed by one base-30 digit of a text codeword.
     * textMode begins in table 3.
     */
    static char[][] codeTables = new char[][]{
        new char[] // 0
        {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', ' ', MODE_PUNCT, MODE_LOWER, MODE_MIXED
        },
        new char[] // 1
        {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '&', '\r', '\t', ',', ':', '#', '-', '.', '$', '/', '+', '%', '*', '=', '^', MODE_PUNCT_SHIFT, ' ', MODE_ALPHA, MODE_ALPHA_SHIFT, MODE_MIXED
        },
        new char[] // 2
        {
            ';', '<', '>', '@', '[', '\\', ']', '_', '`', '~', '!', '\r', '\t', ',', ':', '\n', '-', '.', '$', '/', '"', '|', '*', '(', ')', '?', '{', '}', '\'', MODE_ALPHA_SHIFT
        },
        new char[] // 3
        {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', MODE_ALPHA, MODE_LOWER, MODE_MIXED
        }
    };

    /**
     * Each process call reads from codewords at the boxed index, moves the index and restCount
     * through their boxes, may add to res or decodeState, and returns the next mode number for
     * decodeLoop.
     */
    abstract static class Mode
    {
        abstract int process(int[] codewords, IntBox codeWordIndex, IntBox restCount, IntList res, int macCurrentMode, DecodeState decodeState);

        static Mode initMode = new Mode()
        {
            int process(int[] codewords, IntBox codeWordIndex, IntBox restCount, IntList res, int macCurrentMode, DecodeState decodeState)
            {
                // The first codeword is taken as the count of codewords including itself. For {4,
                // x, y, z}, restCount becomes 3 and the index 1, so the three following codewords
                // are read before applyCodeword sees a count of 0 and ends with -1. Decoding then
                // starts in text mode.
                restCount.value = codewords[0];
                codeWordIndex.value = 1;
                restCount.value--;
                return 1;
            }
        };

        static Mode textMode = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // codeList selects the current table, and the stack holds a table to return to
                // after a one-value shift. Both are local, so each entry into textMode, including
                // after a byte shift or a repeated 900, starts again in table 3 with no shift
                // pending.
                int codeList = 3;
                Stack stack = new Stack();

                IntBox ib = new IntBox(mode);

                while (restCount.value >= 0)
                {
                    // switch to another mode?
                    if (applyCodeword(codewords, codewordIndex, restCount, mode, ib))
                    {
                        mode = ib.value;
                        break;
                    }

                    // Each data codeword carries two base-30 digits. For example, 59 gives high 1
                    // and low 29, which in table 3 are 'B' and then MODE_MIXED.
                    int codeword = codewords[codewordIndex.value];
                    int val = codeword % 30;
                    int high = codeword / 30; // high and low alphanumeric letter
                    char[] codeTable = codeTables[codeList];
                    int[] cc = new int[]{high, val};

                    for (int i = 0; i < 2; i++)
                    {
                        // The value is looked up in the current, possibly shifted, table before a
                        // pending shift is popped. A pushed table therefore applies to exactly one
                        // following value, and the restored table is the one any switch code below
                        // acts on.
                        char ch = codeTable[cc[i]];
                        if (stack.size() > 0)
                        {
                            codeList = ((Integer) stack.pop()).intValue();
                            codeTable = codeTables[codeList];
                        }

                        switch (ch)
                        {
                            // MODE_ALPHA selects table 0, MODE_LOWER table 1, MODE_ALPHA_SHIFT
                            // table 3 and MODE_PUNCT_SHIFT table 2. These switches last until the
                            // next switch. MODE_MIXED and MODE_PUNCT instead push the current
                            // table, so their switch lasts for one value only.
                            case MODE_ALPHA:
                            {
                                codeList = 0;
                                codeTable = codeTables[codeList];
                                break;
                            }
                            case MODE_LOWER:
                            {
                                codeList = 1;
                                codeTable = codeTables[codeList];
                                break;
                            }
                            case MODE_MIXED:
                            {
                                // When MODE_MIXED is the second value of a codeword and the next
                                // codeword is 913, no shift is pushed.
                                if ((i == 1) && (codewordIndex.value + 1 < codewords.length) && (codewords[codewordIndex.value + 1] == 913))
                                {
                                    break;
                                }
                                stack.push(codeList);
                                codeList = 2;
                                codeTable = codeTables[codeList];
                                break;
                            }
                            case MODE_PUNCT:
                            {
                                stack.push(codeList);
                                codeList = 3;
                                codeTable = codeTables[codeList];
                                break;
                            }
                            case MODE_ALPHA_SHIFT:
                            {
                                codeList = 3;
                                codeTable = codeTables[codeList];
                                break;
                            }
                            case MODE_PUNCT_SHIFT:
                            {
                                codeList = 2;
                                codeTable = codeTables[codeList];
                                break;
                            }
                            default:
                            {
                                // Any other character is added to res as its char code.
                                res.addInt(ch);
                                break;
                            }
                        }
                    }

                    // The codeword counts as consumed only after both of its digits have been
                    // handled.
                    codewordIndex.value++;
                    restCount.value--;
                }

                return mode;
            }
        };

        static Mode byteCompaction = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // z buffers up to five codewords of a group. The count drops as each one is
                // stored, while the index advances at the bottom of the loop.
                int k = 0;
                int[] z = new int[5];
                int[] zout = new int[6];
                IntBox ib = new IntBox(mode);
                while (restCount.value >= 0)
                {
                    // switch to another mode?
                    if (applyCodeword(codewords, codewordIndex, restCount, mode, ib))
                    {
                        mode = ib.value;
                        break;
                    }

                    z[k++] = codewords[codewordIndex.value];
                    restCount.value--;
                    if (k == 5) // decode 6-bytes group
                    {
                        // When a group of five ends exactly at the last counted codeword, the
                        // count is now 0 and the five values are emitted unchanged instead of
                        // converted.
                        if (restCount.value == 0) // trailing group of bytes
                        {
                            for (int i = 0; i < k; i++)
                            {
                                res.addInt(z[i]);
                            }
                        }
                        else
                        {
                            // Otherwise the group is packed into a base-900 number and split by
                            // repeated mod and divide by 100 into six values from 0 to 99, written
                            // most significant first. A packed value of 1234 gives 0, 0, 0, 0, 12,
                            // 34.
                            BigInteger bi = BigInteger.valueOf(z[0]);
                            for (int i = 1; i < 4; i++)
                            {
                                bi = bi.multiply(BASE_900).add(BigInteger.valueOf(z[i]));
                            }
                            for (int i = 0; i <= 5; i++)
                            {
                                zout[5 - i] = bi.mod(BASE_100).intValue();
                                bi = bi.divide(BASE_100);
                            }
                            for (int i = 0; i <= 5; i++)
                            {
                                res.addInt(zout[i]);
                            }
                        }
                        k = 0;
                    }

                    codewordIndex.value++;
                }

                // k is reset to 0 at 5, so here it is always below 5. The codewords of an
                // unfinished group are emitted as they are.
                if (k < 5)
                {
                    for (int i = 0; i < k; i++) // flush out remaining bytes
                    {
                        res.addInt(z[i]);
                    }
                }

                return mode;
            }
        };

        static Mode byteShift = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // Emits exactly one codeword unchanged and returns to text mode. The index must
                // point inside the array here.
                res.addInt(codewords[codewordIndex.value++]);
                restCount.value--;
                return 1;
            }
        };

        static Mode numericCompaction = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // z accumulates a base-900 value across a group of up to 15 codewords.
                BigInteger z = BigInteger.ZERO;
                int k = 0;
                IntBox ib = new IntBox(mode);
                while (restCount.value >= 0)
                {
                    // switch to another mode?
                    if (applyCodeword(codewords, codewordIndex, restCount, mode, ib))
                    {
                        mode = ib.value;
                        break;
                    }

                    z = z.multiply(BASE_900).add(BigInteger.valueOf(codewords[codewordIndex.value]));
                    k++;
                    if (k == 15) // decode 15 digit code group
                    {
                        StringBuffer temp = new StringBuffer();
                        // temp collects decimal digits least significant first. Reading it
                        // backwards from length-2 reverses them and skips the most significant
                        // digit. For example, z = 1234 gives "4321", which emits '2', '3', '4' as
                        // char codes. If z is 0, temp stays empty and nothing is emitted.
                        while (z.compareTo(BigInteger.ZERO) > 0)
                        {
                            temp.append(z.mod(BASE_10).longValue());
                            z = z.divide(BASE_10);
                        }

                        String s = temp.toString();
                        for (int j = s.length() - 2; j > -1; j--)
                        {
                            res.addInt(s.charAt(j));
                        }
                        k = 0;
                        z = BigInteger.ZERO;
                    }
                    codewordIndex.value++;
                    restCount.value--;
                }

                // A shorter final group is converted the same way.
                if (k > 0) // flush remaining digits
                {
                    StringBuffer temp = new StringBuffer();
                    while (z.compareTo(BigInteger.ZERO) > 0)
                    {
                        temp.append(z.mod(BASE_10).longValue());
                        z = z.divide(BASE_10);
                    }

                    String s = temp.toString();
                    for (int j = s.length() - 2; j > -1; j--)
                    {
                        res.addInt(s.charAt(j));
                    }
                }

                return mode;
            }
        };

        static Mode ignoreMode = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // applyCodeword has already consumed the codeword that led here, so this mode
                // reads nothing and returns to text mode.
                return 1;
            }
        };

        static Mode macroMode = new Mode()
        {
            int process(int[] codewords, IntBox codeWordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // decode segment index first
                BigInteger bi = BigInteger.ZERO;
                // Two codewords are packed in base 900, the first decimal digit is dropped, and
                // the rest is parsed as the segment index. For example, 1 and 234 give 1134, then
                // "134", then 134. If the number has a single digit, the parse of the empty
                // remainder throws, the exception is swallowed, and segmentIndex keeps its
                // previous value. The two reads sit outside the try block.
                bi = bi.multiply(BASE_900).add(BigInteger.valueOf(codewords[codeWordIndex.value++]));
                bi = bi.multiply(BASE_900).add(BigInteger.valueOf(codewords[codeWordIndex.value++]));
                restCount.value -= 2;
                try
                {
                    String z = bi.toString();
                    z = z.substring(1);
                    decodeState.segmentIndex = Integer.parseInt(z);
                }
                catch (Exception ex)
                {
                }

                IntBox ib = new IntBox(mode);

                // The remaining data codewords are appended as decimal text with no separator, so
                // 12 then 5 gives "125". Collection stops at a control codeword or at the end of
                // the count.
                StringBuffer buf = new StringBuffer();
                // collect codewords until a mode switch
                while (restCount.value >= 0)
                {
                    // switch to another mode?
                    if (applyCodeword(codewords, codeWordIndex, restCount, mode, ib))
                    {
                        mode = ib.value;
                        break;
                    }

                    // switch to another mode?
                    if (ib.value != mode)
                    {
                        mode = ib.value;
                        break;
                    }

                    buf.append(codewords[codeWordIndex.value]);
                    codeWordIndex.value++;
                    restCount.value--;
                }

                // optionalText is only overwritten when at least one codeword was collected.
                if (buf.length() > 0)
                {
                    decodeState.optionalText = buf.toString();
                }

                return mode;
            }
        };

        static Mode terminationMode = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // The 922 codeword was already consumed by applyCodeword. This mode skips one more
                // codeword, records that the end was reached, and returns to text mode.
                codewordIndex.value++;
                restCount.value--;
                decodeState.endReached = true;
                return 1;
            }
        };

        static Mode noOpMode = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // Reads nothing and returns to text mode.
                return 1;
            }
        };

        static Mode legacyNumericMode = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // Groups codewords in fives like byteCompaction, but every complete group is
                // converted. There is no case that passes a trailing group through unchanged.
                int k = 0;
                int[] z = new int[5];
                int[] zout = new int[6];
                IntBox ib = new IntBox(mode);
                while (restCount.value >= 0)
                {
                    // switch to another mode?
                    if (applyCodeword(codewords, codewordIndex, restCount, mode, ib))
                    {
                        mode = ib.value;
                        break;
                    }

                    z[k++] = codewords[codewordIndex.value];
                    restCount.value--;
                    if (k == 5) // decode group of 5 codewords
                    {
                        // The packed value starts from z[0], parsed from its decimal string.
                        BigInteger bi = new BigInteger((z[0] + ""));
                        for (int i = 1; i < 4; i++)
                        {
                            bi = bi.multiply(BASE_900).add(BigInteger.valueOf(z[i]));
                        }
                        for (int i = 0; i <= 5; i++)
                        {
                            zout[5 - i] = bi.mod(BASE_100).intValue();
                            bi = bi.divide(BASE_100);
                        }
                        for (int i = 0; i <= 5; i++)
                        {
                            res.addInt(zout[i]);
                        }
                        k = 0;
                    }

                    codewordIndex.value++;
                }

                if (k < 5)
                {
                    for (int i = 0; i < k; i++) // flush out remaining bytes
                    {
                        res.addInt(z[i]);
                    }
                }

                return mode;
            }
        };

        static Mode stopMode = new Mode()
        {
            int process(int[] codewords, IntBox codewordIndex, IntBox restCount, IntList res, int mode, DecodeState decodeState)
            {
                // Returns -1, the mode number at which decodeLoop stops.
                return -1;
            }
        };
    }

    /**
     * macroMode fills segmentIndex and optionalText, and terminationMode sets endReached; the
     * getters read these fields. The values persist across decode calls on the same decoder.
     */
    static class DecodeState
    {
        int segmentIndex;
        boolean endReached;
        String optionalText;
    }
}
