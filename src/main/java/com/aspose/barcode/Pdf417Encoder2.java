/*
 * Turns the data string into a PDF417 symbol and writes its modules, row by row, into the
 * inherited bars buffer. encode drives the work: it settles the compaction mode, then
 * buildCodewords fills the shared codewords array through encodeData and the text, byte and
 * numeric packers, which all append at codeCount. buildCodewords then adds padding and
 * Reed-Solomon error correction and fixes the row and column counts. Only after that does encode
 * emit each row as start pattern, left row indicator, data codewords, right row indicator and stop
 * pattern. In mode 0 the text is first cut into text, byte and numeric segments by splitSegments
 * and mergeSegments.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

class Pdf417Encoder2 extends BarcodeBase {

    /**
     * Submode bits matching the literals used by textCodeOf and encodeText: a character's code
     * carries one bit for each text submode it exists in, or the byte bit, with its value in that
     * submode in the low byte.
     */
    final int upperFlag = 0x10000;
    final int lowerFlag = 0x20000;
    final int mixedFlag = 0x40000;
    final int punctFlag = 0x80000;
    final int byteFlag = 0x100000;
    /**
     * Values below 30 are latches and shifts inside text compaction; values of 900 and above are
     * codewords that switch the compaction mode.
     */
    final int upperLatch = 0x1d;
    final int lowerLatch = 0x1b;
    final int mixedLatch = 0x1c;
    final int punctShift = 0x1d;
    final int mixedPunctLatch = 0x19;
    final int textLatch = 0x384;
    final int byteLatch6 = 0x39c;
    final int byteLatch = 0x385;
    final int byteShiftLatch = 0x391;
    final int numericLatch = 0x386;
    final int mixedShift = 0x1c;
    final int lowerShift = 0x1b;
    /**
     * Symbol limits: encode gives up on more than 5420 characters, and data plus error correction
     * may fill at most 926 of the 928 codeword slots.
     */
    final int maxTextLength = 5420;
    final int maxCodewords = 926;
    final int totalCodewords = 928;
    final int macroTerminatorCodeword = 922;
    private int rows;
    private int columns;
    /**
     * 0 mixes segments, 1 is text, 2 is numeric and 3 is bytes; encode may lower 1 or 2 to 0.
     */
    private int compactionMode;
    private boolean macroEnabled;
    private boolean truncated;
    private int securityLevel;
    private SegmentList segments;
    /**
     * Index of the next free slot in codewords; every packer appends here and checks its cost
     * against 926 before writing.
     */
    private int codeCount;
    /**
     * Index where the error-correction codewords begin; after buildCodewords it holds the total
     * codeword count of the symbol.
     */
    private int errorStart;
    private int moduleHeight;
    private int moduleWidth2;
    private String text;
    /**
     * Slot 0 is reserved for the symbol length descriptor, so data always starts at index 1.
     */
    private int[] codewords;
    /**
     * A non-positive ratio leaves the column count as configured.
     */
    private float aspectRatio;
    private int textLength;
    private int segmentId;
    private int fileId;
    private boolean macroTerminator;

    public Pdf417Encoder2(
            String data, Font textFont, Color textColor, boolean showText, int spaceWidth,
            int dpi, int barHeight, int compactionMode, int rows, int columns,
            boolean macroEnabled, boolean truncated, BarCodeBuilder barcodeBuilder) {

        super(data, textFont, textColor, showText, spaceWidth, dpi, barHeight);

        int n = 928;
        segmentId = 0;
        macroTerminator = false;
        fileId = -1;
        codewords = new int[n];
        segments = new SegmentList();
        moduleHeight = 30;
        moduleWidth2 = 10;
        errorStart = -1;
        codeCount = -1;
        textLength = -1;
        this.rows = rows;
        this.columns = columns;
        this.compactionMode = compactionMode;
        this.truncated = truncated;
        // The barHeight argument serves as the requested error-correction level; buildCodewords
        // later clamps it against the free capacity.
        securityLevel = barHeight;
        macroTerminator = barcodeBuilder.getMacroPDF417LastSegment();
        segmentId = 0;
        fileId = 0;
        this.macroEnabled = macroEnabled;

        // The builder's settings override the rows and columns arguments: rows outside 3 to 90
        // fall back to 20, and columns outside 1 to 30 fall back to 1.
        aspectRatio = barcodeBuilder.getPDF417AspectRatio();
        if (barcodeBuilder.getPDF417Rows() >= 3 && barcodeBuilder.getPDF417Rows() <= 90) {
            this.rows = barcodeBuilder.getPDF417Rows();
        } else {
            this.rows = 20;
        }
        if (barcodeBuilder.getPDF417Columns() >= 1 && barcodeBuilder.getPDF417Columns() <= 30) {
            this.columns = barcodeBuilder.getPDF417Columns();
        } else {
            this.columns = 1;
        }
        // Segment ids from 0 to 99998 are kept, others become 0; a file id outside 0 to 899 leaves
        // fileId at 0, so it always fits in the single codeword appendMacro writes.
        if (barcodeBuilder.getMacroPDF417SegmentID() >= 0 &&
                barcodeBuilder.getMacroPDF417SegmentID() < 99999) {
            segmentId = barcodeBuilder.getMacroPDF417SegmentID();
        } else {
            segmentId = 0;
        }
        if (barcodeBuilder.getMacroPDF417FileID() >= 0 &&
                barcodeBuilder.getMacroPDF417FileID() < 900) {
            fileId = barcodeBuilder.getMacroPDF417FileID();
        }
    }

    /**
     * Each full group of 44 digits costs 15 codewords and a remainder of r digits costs r/3+1, so
     * 5 digits cost 2. The total is checked against 926 before anything is written, and the digits
     * are then handed to appendDigits in chunks of at most 44.
     */
    private void encodeNumericChunks(String s, int i, int j) {
        int k = (j / 44) * 15;
        int l = j % 44;
        if (l == 0) {
            l = k;
        } else {
            l = k + (l / 3) + 1;
        }
        if (l + codeCount > 926) {
            throw new BarCodeException("");
        }
        j += i;
        for (; i < j;) {
            int i1 = 44;
            if (j - i < 44) {
                i1 = j - i;
            }
            appendDigits(s, i, i1);
            i += 44;
        }
    }

    /**
     * Writes i as exactly j decimal digits, zero-padded on the left, using numeric compaction; for
     * i = 42 and j = 5 the string "00042" becomes two codewords.
     */
    private void encodeSegmentId(int i, int j) {
        StringBuffer buffer = new StringBuffer(j + 1);
        buffer.append(Integer.toString(i));
        for (int k = buffer.length(); k < j;) {
            buffer.insert(0, "0");
            k++;
        }
        String s = buffer.toString();
        encodeNumericChunks(s, 0, buffer.length());
    }

    /**
     * Appends the macro control block after the data: 928, the segment index as five digits, the
     * file id as one codeword, and 922 on the last segment.
     */
    private void appendMacro() {
        if (macroEnabled) {
            codewords[codeCount++] = 928;
            encodeSegmentId(segmentId, 5);
            codewords[codeCount++] = fileId;
            if (macroTerminator) {
                codewords[codeCount++] = 922;
            }
        }
    }

    public void encode() {

        // Encoding happens once; a later call keeps the modules already in bars.
        if (bars != null) {
            return;
        }

        String text1 = data;
        bars = new ByteBuffer();

        // Text mode drops to mode 0 on any character isPrintable rejects, and numeric mode does so
        // when TextChecker.isNumeric rejects the string, so the chosen packer only meets data it
        // can hold.
        switch (compactionMode) {
            default:
                break;
            case 1:
                for (int i = 0; i < text1.length(); i++) {
                    if (!isPrintable(text1.charAt(i))) {
                        compactionMode = 0;
                        break;
                    }
                }
                break;
            case 2:
                if (!TextChecker.isNumeric(text1)) {
                    compactionMode = 0;
                }
                break;
        }
        text = text1;
        textLength = text1.length();
        // Over 5420 characters the method returns with bars allocated but holding no modules.
        if (textLength > 5420) {
            return;
        }
        // buildCodewords also settles rows, columns and securityLevel, which the row loop below
        // reads.
        buildCodewords();
        int i = 0;
        // Rows cycle through the three codeword clusters; each row uses its cluster's pattern
        // table and consumes the next columns codewords, so i ends at rows times columns.
        for (int y = 0; y < rows; y++) {
            int cluster = y % 3;
            int patterns[] = Pdf417Tables.clusterPatterns[cluster];
            // start pattern
            writeBits(0x1fea8L, 17);
            writeBits(patterns[leftRowIndicator(y, cluster, columns, rows, securityLevel)], 17);
            for (int j2 = 0; j2 < columns; j2++) {
                writeBits(patterns[codewords[i++]], 17);
            }

            // The truncated form drops the right indicator and stop pattern and ends the row with
            // a 17-module pattern whose only bar is its first module.
            if (truncated) {
                writeBits(0x10000L, 17);
            } else {
                writeBits(patterns[rightRowIndicator(y, cluster, columns, rows, securityLevel)], 17);
                // stop pattern
                writeBits(0x3fa29L, 18);
            }
            // Byte 7 marks the end of a row in bars.
            bars.writeByte((byte) 7);
        }
    }

    /**
     * Writes the low count bits of value, most significant first, as one byte per module: 1 for a
     * bar and 5 for a space. Each lower bit is prepended to the string, so value 0b101 with count
     * 3 gives bytes 1, 5, 1; bits above count are ignored.
     */
    private void writeBits(long value, int count) {
        String s = "";
        while (count-- > 0) {
            if ((value & 1L) == 0L) {
                s = "0" + s;
            } else {
                s = "1" + s;
            }
            if (value > 0L) {
                value >>= 1;
            }
        }

        for (int i = 0; i < s.length(); i++) {
            switch (s.charAt(i)) {
                case '1':
                    bars.writeByte((byte) 1);
                    break;
                case '0':
                    bars.writeByte((byte) 5);
                    break;
                case '\n':
                    bars.writeByte((byte) 7);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Used when rows times columns exceed 928: picks one of two 928-slot layouts, 29 by 32 when
     * more than 21 columns were set and 16 by 58 otherwise, and returns that capacity.
     */
    private int useMaxDimensions() {
        if (columns > 21) {
            columns = 29;
            rows = 32;
        } else {
            columns = 16;
            rows = 58;
        }
        return 928;
    }

    /**
     * Classifies the character at index j of s, with i as the end bound; at or past it 0 is
     * returned, so lookahead is harmless. Letters get the upper or lower bit plus their alphabet
     * position, and space gets the upper, lower and mixed bits with value 26. Other characters get
     * the mixed bit, the punctuation bit or both, with their index in the matching table: ',' sits
     * at 13 in both tables and yields 0xc000d, while '#' yields 0x4000f. A character in neither
     * table gets the byte bit plus its own value.
     */
    static int textCodeOf(String s, int i, int j) {
        String s1 = "0123456789&\r\t,:#-.$/+%*=^";
        String s2 = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'";
        if (j >= i) {
            return 0;
        }
        char c = s.charAt(j);
        if (c >= 'A' && c <= 'Z') {
            return 65536 + (c - 65);
        }
        if (c >= 'a' && c <= 'z') {
            return 131072 + (c - 97);
        }
        if (c == ' ') {
            return 0x7001a;
        }
        int k = s1.indexOf(c);
        int l = s2.indexOf(c);
        if (k < 0 && l < 0) {
            return 0x100000 + c;
        }
        if (k == l) {
            return 0xc0000 + k;
        }
        if (k >= 0) {
            return 0x40000 + k;
        }
        return 0x80000 + l;
    }

    /**
     * Row group number times 30, plus the row-count part, the error-level part or the column part
     * depending on the cluster. With R = 10 rows, c = 4 columns and level e = 2, row r = 4 falls
     * in cluster 1 and gets 30 + 6 + 0 = 36.
     */
    static int leftRowIndicator(int r, int cluster, int c, int R, int e) {
        switch (cluster) {
            case 0:
                return 30 * (r / 3) + (R - 1) / 3;

            case 1:
                return 30 * (r / 3) + e * 3 + (R - 1) % 3;

            default:
                return (30 * (r / 3) + c) - 1;
        }
    }

    /**
     * Same three parts as leftRowIndicator, rotated by cluster; the row from that example gets 30
     * + (10 - 1) / 3 = 33 on the right.
     */
    static int rightRowIndicator(int r, int cluster, int c, int R, int e) {
        switch (cluster) {
            case 0:
                return 30 * (r / 3) + c - 1;

            case 1:
                return 30 * (r / 3) + (R - 1) / 3;

            default:
                return 30 * (r / 3) + e * 3 + (R - 1) % 3;
        }
    }

    /**
     * Highest level from 1 to 8 whose 2 << level error codewords fit into n free slots, or 0 when
     * fewer than four are free. For n = 828 this gives 8 (512 codewords), and for n = 300 it gives
     * 7 (256).
     */
    static int errorCodewordCount(int n) {
        int n1 = 8;
        for (int i = 512; n1 > 0;) {
            if (n >= i) {
                return n1;
            }
            i >>= 1;
            n1--;
        }

        return 0;
    }

    /**
     * Same cost check and 44-digit chunking as encodeNumericChunks, but it reads digits from the
     * text field and converts inline. Each chunk of d digits takes d/3+1 cells seeded with a
     * leading 1, so "123" is read as 1123 and stored as 1 and 223.
     */
    private void encodeNumeric(int i, int j) {
        int k = (j / 44) * 15;
        int l = j % 44;
        if (l == 0) {
            l = k;
        } else {
            l = k + (l / 3) + 1;
        }
        if (l + codeCount > 926) {
            throw new BarCodeException();
        }
        j += i;
        while (i < j) {
            int i1 = 44;
            if (j - i < 44) {
                i1 = j - i;
            }
            int j1 = codeCount;
            int k1 = i1 / 3;
            codeCount += k1 + 1;
            for (int l1 = 0; l1 <= k1; l1++) {
                codewords[j1 + l1] = 0;
            }

            codewords[j1 + k1] = 1;
            for (int i2 = i; i2 < i + i1; i2++) {
                for (int k2 = k1; k2 >= 0; k2--) {
                    codewords[j1 + k2] *= 10;
                }

                codewords[j1 + k1] += text.charAt(i2) - 48;
                for (int j2 = k1; j2 > 0; j2--) {
                    codewords[(j1 + j2) - 1] += codewords[j1 + j2] / 900;
                    codewords[j1 + j2] %= 900;
                }

            }

            i += 44;
        }
    }

    private void buildCodewords() {
        try {
            encodeData(compactionMode);
            // Slot 0 first holds the number of data codewords including itself; it is rewritten
            // once padding is known.
            errorStart = codeCount;
            codewords[0] = codeCount;

            // The level is clamped to what fits in the slots left after the data, and a negative
            // level becomes 0.
            int maxErrorLevel = errorCodewordCount(928 - errorStart);
            securityLevel = securityLevel >= 0 ? (securityLevel <= maxErrorLevel ? securityLevel : maxErrorLevel)
                    : 0;
            columns = columns >= 1 ? (columns <= 30 ? columns : 30) : 1;
            rows = rows >= 3 ? (rows <= 90 ? rows : 90) : 3;
            // j is the number of error-correction codewords and k the total number of codewords
            // needed.
            int j = 2 << securityLevel;
            int k = j + errorStart;
            // A positive aspect ratio replaces the column setting. With module height 30 over
            // width 10 (integer division gives 3), columns becomes the rounded square root of
            // aspectRatio times k divided by 17/3; for ratio 1 and k = 100 this is sqrt(17.6), so
            // 4 columns.
            if (aspectRatio > 0.0F) {
                if (aspectRatio < 0.001F) {
                    aspectRatio = 0.001F;
                } else if (aspectRatio > 1000F) {
                    aspectRatio = 1000F;
                }
                double d = moduleHeight / moduleWidth2;
                columns = (int) (Math.sqrt((double) (aspectRatio * k) / (float) (17D / d)) + 0.5D);

                columns = columns >= 1 ? (columns <= 30 ? columns : 30) : 1;
            }
            // Rows is k over columns rounded up, 25 in that example; past 90 rows the column count
            // is recomputed for 90 rows instead.
            rows = (k - 1) / columns + 1;
            if (rows < 3) {
                rows = 3;
            } else if (rows > 90) {
                rows = 90;
                columns = (k - 1) / 90 + 1;
            }
            // From here k is the capacity of the grid rather than the count needed.
            k = columns * rows;
            if (k > 928) {
                k = useMaxDimensions();
            }
            // l is the gap between capacity and the error plus data codewords; when it is zero or
            // negative, no padding is added.
            int l = (k - (2 << securityLevel)) - errorStart;

            // pad the data with text latch codewords
            codeCount = errorStart;
            while (l-- > 0) {
                codewords[codeCount++] = 900;
            }

            // The length descriptor now covers data plus padding, and it is itself covered by the
            // error correction.
            errorStart = codeCount;
            codewords[0] = codeCount;

            // Reed-Solomon division over the field mod 929: the error slots act as a shift
            // register. Each data codeword is added to its head, multiplied by the generator
            // coefficients from Pdf417Tables.errorCorrectionFactors for the level, and subtracted
            // mod 929 as the register shifts by one.
            int factors[] = Pdf417Tables.errorCorrectionFactors[securityLevel];
            int i1 = 2 << securityLevel;
            for (int j1 = 0; j1 < i1; j1++) {
                codewords[errorStart + j1] = 0;
            }
            i1--;
            for (int k1 = 0; k1 < errorStart; k1++) {
                int l1 = codewords[k1] + codewords[errorStart];
                for (int j2 = 0; j2 <= i1; j2++) {
                    int k2 = factors[i1 - j2];
                    int l2 = 929 - (l1 * k2) % 929;
                    int next = j2 != i1 ? codewords[errorStart + j2 + 1] : 0;
                    codewords[errorStart + j2] = (l2 + next) % 929;
                }

            }

            // The register holds negated remainders; this turns each into its final value mod 929.
            for (int l1 = 0; l1 < i1 + 1; l1++) {
                codewords[errorStart + l1] = (929 - codewords[errorStart + l1]) % 929;
            }

            errorStart = k;
        } catch (Exception exception) {
            throw new BarCodeException(exception.getMessage());
        }
    }

    /**
     * Fills codewords from index 1 by mode: 0 by segments, 1 as text, 2 as numeric after 902, and
     * 3 as bytes after 924 when the length is a multiple of 6, 901 otherwise. Other mode values
     * write no data. When enabled, the macro block always follows the data.
     */
    private void encodeData(int i) {
        codeCount = 1;
        switch (i) {
            case 0:
                splitSegments(text, segments);
                for (int j = 0; j < segments.count(); j++) {
                    Segment segment = segments.getSegment(j);
                    switch (segment.type) {
                        default:
                            break;

                        case 78: // 'N'
                            codewords[codeCount++] = 902;
                            encodeNumeric(segment.start, segment.size);
                            break;

                        case 84: // 'T'
                            // Text is the mode in force at the start of the data, so only later
                            // text segments need the 900 latch.
                            if (j != 0) {
                                codewords[codeCount++] = 900;
                            }
                            encodeText(text, segment.start, segment.size);
                            break;

                        case 66: // 'B'
                            codewords[codeCount++] = segment.size % 6 == 0 ? 924 : 901;
                            encodeBytes(segment.start, segment.size);
                            break;
                    }
                }

                break;

            case 1:
                encodeText(text, 0, textLength);
                break;

            case 2:
                codewords[codeCount++] = 902;
                encodeNumeric(0, textLength);
                break;

            case 3:
                codewords[codeCount++] = textLength % 6 != 0 ? 901 : 924;
                encodeBytes(0, textLength);
                break;
        }
        appendMacro();
    }

    /**
     * Full groups of six bytes go into five codewords, and a final group of fewer than six takes
     * one codeword per byte, so the cost is j/6*5 + j%6, which must stay below 926 together with
     * what is already written. Only the low 8 bits of each char are used.
     */
    private void encodeBytes(int i, int j) {
        if (j / 6 * 5 + j % 6 + codeCount >= 926) {
            throw new BarCodeException("exceeds the max length.");
        }
        j += i;
        while (i < j) {
            // k only shows whether fewer than six bytes remain; any longer rest is still taken six
            // at a time.
            int k = 6;
            if (j - i < 44) {
                k = j - i;
            }
            if (k < 6) {
                for (int l = 0; l < k; l++) {
                    codewords[codeCount++] = text.charAt(i + l) & 0xff;
                }
            } else {
                try {
                    // six bytes are packed into five base-900 codewords
                    int l1 = 6;
                    // The group is read as one base-256 number spread over five cells, using the
                    // multiply, add and carry steps that appendDigits uses in base 10.
                    int i1 = codeCount;
                    int j1 = 4;
                    codeCount += j1 + 1;
                    for (int k1 = 0; k1 <= j1; k1++) {
                        codewords[i1 + k1] = 0;
                    }

                    k = l1;
                    for (int i2 = i; i2 < i + k; i2++) {
                        for (int k2 = j1; k2 >= 0; k2--) {
                            codewords[i1 + k2] *= 256;
                        }

                        codewords[i1 + j1] += text.charAt(i2) & 0xff;
                        for (int j2 = j1; j2 > 0; j2--) {
                            codewords[(i1 + j2) - 1] += codewords[i1 + j2] / 900;
                            codewords[i1 + j2] %= 900;
                        }

                    }

                } catch (Exception exception) {
                    throw new BarCodeException(exception.getMessage());
                }
            }
            i += 6;
        }
    }

    /**
     * Text compaction in two passes. The first turns each character into values 0 to 29 in the
     * current submode, inserting latches and shifts, and 913 followed by the raw byte for
     * characters outside every submode; the second pairs the values into codewords. The submode
     * starts as upper, the mode each text section begins in.
     */
    void encodeText(String s, int i, int j) {
        int textValues[] = new int[10840];
        int submode = 0x10000;
        int l = 0;
        int j2 = 0;
        // k adds the byte-shift values to the capacity check below.
        int k = 0;
        j += i;
        for (; i < j; i++) {
            int code = textCodeOf(s, j, i);
            // A character present in the current submode costs one value and no switch.
            if ((code & submode) != 0) {
                textValues[l++] = code & 0xff;
                continue;
            }
            if ((code & 0x100000) != 0) {
                // The 913 shift must start a pair, so an odd count is first evened with 29; in
                // punctuation that 29 latches back to upper, so the submode is reset too.
                if ((l & 1) != 0) {
                    textValues[l++] = (submode & 0x80000) == 0 ? 29 : 29;
                    submode = (submode & 0x80000) == 0 ? submode : 0x10000;
                }
                textValues[l++] = 913;
                textValues[l++] = code & 0xff;
                k += 2;
                continue;
            }
            switch (submode) {
                // From upper, lowercase latches with 27 and mixed with 28. A punctuation character
                // followed by two more latches through mixed (28, 25); a lone one is shifted with
                // 29 and upper stays.
                case 65536:
                    if ((code & 0x20000) != 0) {
                        textValues[l++] = 27;
                        textValues[l++] = code & 0xff;
                        submode = 0x20000;
                    } else if ((code & 0x40000) != 0) {
                        textValues[l++] = 28;
                        textValues[l++] = code & 0xff;
                        submode = 0x40000;
                    } else if ((textCodeOf(s, j, i + 1) & textCodeOf(s, j, i + 2) & 0x80000) != 0) {
                        textValues[l++] = 28;
                        textValues[l++] = 25;
                        textValues[l++] = code & 0xff;
                        submode = 0x80000;
                    } else {
                        textValues[l++] = 29;
                        textValues[l++] = code & 0xff;
                    }
                    break;

                case 131072:
                    // From lower, characters other than uppercase follow the same rules as from
                    // upper.
                    if ((code & 0x10000) == 0) {
                        if ((code & 0x40000) != 0) {
                            textValues[l++] = 28;
                            textValues[l++] = code & 0xff;
                            submode = 0x40000;
                        } else if ((textCodeOf(s, j, i + 1) & textCodeOf(s, j, i + 2) & 0x80000) != 0) {
                            textValues[l++] = 28;
                            textValues[l++] = 25;
                            textValues[l++] = code & 0xff;
                            submode = 0x80000;
                        } else {
                            textValues[l++] = 29;
                            textValues[l++] = code & 0xff;
                        }
                    } else {
                        // Uppercase latches through mixed (28, 28) when the next two are uppercase
                        // too, otherwise 27 shifts just this one character.
                        if ((textCodeOf(s, j, i + 1) & textCodeOf(s, j, i + 2) & 0x10000) != 0) {
                            textValues[l++] = 28;
                            textValues[l++] = 28;
                            submode = 0x10000;
                        } else {
                            textValues[l++] = 27;
                        }
                        textValues[l++] = code & 0xff;
                    }
                    break;

                case 262144:
                    // From mixed, 27 latches lower, 28 latches upper, and 25 latches punctuation
                    // when the next two characters are punctuation; otherwise 29 shifts one.
                    if ((code & 0x20000) != 0) {
                        textValues[l++] = 27;
                        textValues[l++] = code & 0xff;
                        submode = 0x20000;
                    } else if ((code & 0x10000) != 0) {
                        textValues[l++] = 28;
                        textValues[l++] = code & 0xff;
                        submode = 0x10000;
                    } else if ((textCodeOf(s, j, i + 1) & textCodeOf(s, j, i + 2) & 0x80000) != 0) {
                        textValues[l++] = 25;
                        textValues[l++] = code & 0xff;
                        submode = 0x80000;
                    } else {
                        textValues[l++] = 29;
                        textValues[l++] = code & 0xff;
                    }
                    break;

                case 524288:
                    // Punctuation can only latch back to upper with 29, and i-- makes the loop
                    // handle the same character again from upper.
                    textValues[l++] = 29;
                    submode = 0x10000;
                    i--; // fall through

                default:
                    break;
            }
        }

        // Pairing needs an even count, so 29 pads the end.
        if ((l & 1) != 0) {
            textValues[l++] = 29;
        }
        if ((l + k) / 2 + codeCount > 926) {
            throw new BarCodeException();
        }
        int k1 = l;
        // Values of 30 or more are 913 shifts, written as they are along with the byte after them;
        // other pairs become high*30 + low. For "Ab" the values 0, 27, 1, 29 give codewords 27 and
        // 59.
        for (int i1 = 0; i1 < k1;) {
            int l1 = textValues[i1++];
            if (l1 >= 30) {
                codewords[codeCount++] = l1;
                codewords[codeCount++] = textValues[i1++];
            } else {
                codewords[codeCount++] = (l1 * 30) + textValues[i1++];
            }
        }

    }

    /**
     * Printable ASCII from space to '~', plus CR, LF and tab.
     */
    static boolean isPrintable(char ch) {
        return ch >= ' ' && ch < '\177' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    /**
     * Converts j digits of s starting at i to base 900 in j/3+1 cells appended at codeCount. A 1
     * is seeded in the last cell so leading zeros survive; each digit multiplies every cell by 10,
     * is added to the last cell, and values over 899 carry leftward. "00042" is read as 100042 and
     * yields 111 and 142.
     */
    private void appendDigits(String s, int i, int j) {
        int i1 = codeCount;
        codeCount += (j / 3) + 1;
        for (int j1 = 0; j1 <= j / 3; j1++) {
            codewords[i1 + j1] = 0;
        }

        codewords[i1 + (j / 3)] = 1;

        for (int k = i; k < i + j; k++) {
            for (int i2 = j / 3; i2 >= 0; i2--) {
                codewords[i1 + i2] *= 10;
            }

            codewords[i1 + (j / 3)] += s.charAt(k) - 48;
            for (int k1 = j / 3; k1 > 0; k1--) {
                codewords[(i1 + k1) - 1] += codewords[i1 + k1] / 900;
                codewords[i1 + k1] %= 900;
            }

        }
    }

    /**
     * Joins neighbouring segments to save mode switches, testing only interior segments as the
     * centre. A one-byte B between two T segments totalling at least 3 characters is folded,
     * together with the right T, into the left T. A T of 5 or more absorbs a T or a one-byte B on
     * either side, and a B absorbs a B or a T shorter than 5 on either side. N segments never
     * merge.
     */
    static void mergeSegments(SegmentList segmentlist) {
        for (int i = 1; i < segmentlist.count() - 1; i++) {
            Segment segment = segmentlist.getSegment(i);
            Segment segment1 = segmentlist.getSegment(i - 1);
            Segment segment2 = segmentlist.getSegment(i + 1);
            boolean merged = (segment.type == 'B') && (segment.size == 1)
                    && ((segment1.type == 'T') && (segment2.type == 'T')) && (segment1.size + segment2.size >= 3);
            if (merged) {
                // The left T takes over the whole span; removing index i twice drops the B and
                // then the right T, which has shifted into its place.
                segment1.end = segment2.end;
                segment1.size = segment1.end - segment1.start;
                segmentlist.removeAt(i);
                segmentlist.removeAt(i);
                // After a merge i is set to 1, and the loop increment resumes the scan at index 2
                // of the shortened list.
                i = 1;
                continue;
            }
            if (segment.type == 'T' && segment.size >= 5) {
                merged = false;
                if ((segment1.type == 'B' && segment1.size == 1) || segment1.type == 'T') {
                    merged = true;
                    // Every change to start or end is mirrored in size, which the packers use as
                    // the length.
                    segment.start = segment1.start;
                    segment.size = segment.end - segment.start;
                    segmentlist.removeAt(i - 1);
                    // i-- keeps i on this segment after its left neighbour is removed, so i+1
                    // still names the right neighbour.
                    i--;
                }
                if ((segment2.type == 'B' && segment2.size == 1) || segment2.type == 'T') {
                    merged = true;
                    segment.end = segment2.end;
                    segment.size = segment.end - segment.start;
                    segmentlist.removeAt(i + 1);
                }
                if (merged) {
                    i = 1;
                    continue;
                }
            }
            if (segment.type == 'B') {
                merged = false;
                if ((segment1.type == 'T' && segment1.size < 5) || segment1.type == 'B') {
                    merged = true;
                    segment.start = segment1.start;
                    segment.size = segment.end - segment.start;
                    segmentlist.removeAt(i - 1);
                    i--;
                }
                if ((segment2.type == 'T' && segment2.size < 5) || segment2.type == 'B') {
                    merged = true;
                    segment.end = segment2.end;
                    segment.size = segment.end - segment.start;
                    segmentlist.removeAt(i + 1);
                }
                if (merged) {
                    i = 1;
                }
            }
        }
    }

    /**
     * Cuts s into half-open segments: each run of 13 or more digits becomes an N segment, and the
     * stretch before it is split into T runs of printable and B runs of non-printable characters.
     * For "AB", thirteen digits and "C" it yields T[0,2), N[2,15) and T[15,16) before merging.
     * Shorter digit runs stay inside text or byte segments.
     */
    static void splitSegments(String s, SegmentList segmentlist) {
        int i = s.length();
        int j = 0;
        int k = 0;
        int digitCount = 0;
        // j is the end of the last emitted segment and k the start of the current digit run.
        for (int i1 = 0; i1 < i; i1++) {
            char c = s.charAt(i1);
            if (c >= '0' && c <= '9') {
                if (digitCount == 0) {
                    k = i1;
                }
                digitCount++;
            } else {
                // runs of at least 13 digits become numeric segments
                if (digitCount >= 13) {
                    if (j != k) {
                        boolean printable = isPrintable(s.charAt(j));
                        for (int k1 = j; k1 < k; k1++) {
                            boolean nextPrintable = isPrintable(s.charAt(k1));
                            if (nextPrintable != printable) {
                                segmentlist.add(new Segment(printable ? 'T' : 'B', j, k1));
                                j = k1;
                                printable = nextPrintable;
                            }
                        }

                        segmentlist.add(new Segment(printable ? 'T' : 'B', j, k));
                    }
                    segmentlist.add(new Segment('N', k, i1));
                    j = i1;
                }
                digitCount = 0;
            }
        }

        // A trailing digit run shorter than 13 stays in the tail, which then runs to the end of
        // the string; a longer one ends the tail at k and becomes N below.
        if (digitCount < 13) {
            k = i;
        }
        if (j != k) {
            boolean printable = isPrintable((char) (s.charAt(j) & 0xff));
            for (int j1 = j; j1 < k; j1++) {
                boolean nextPrintable = isPrintable((char) (s.charAt(j1) & 0xff));
                if (nextPrintable != printable) {
                    segmentlist.add(new Segment(printable ? 'T' : 'B', j, j1));
                    j = j1;
                    printable = nextPrintable;
                }
            }

            segmentlist.add(new Segment(printable ? 'T' : 'B', j, k));
        }
        if (digitCount >= 13) {
            segmentlist.add(new Segment('N', k, i));
        }
        mergeSegments(segmentlist);
    }

    /**
     * Segments in string order, kept in an untyped ArrayList, so getSegment casts each element.
     */
    class SegmentList {

        ArrayList segments;

        SegmentList() {
            segments = new ArrayList<>();
        }

        Segment getSegment(int i) {
            return (Segment) segments.get(i);
        }

        int count() {
            return segments.size();
        }

        void removeAt(int i) {
            segments.remove(i);
        }

        boolean add(Segment segment) {
            return segments.add(segment);
        }
    }

    /**
     * One run of the text, typed 'T', 'B' or 'N', covering indices from start inclusive to end
     * exclusive; size must equal end minus start, which every caller that moves a bound restores.
     */
    static class Segment {

        char type;
        int start;
        int end;
        int size;

        Segment(char c, int i, int j) {
            type = c;
            start = i;
            end = j;
            size = j - i;
        }
    }
}
