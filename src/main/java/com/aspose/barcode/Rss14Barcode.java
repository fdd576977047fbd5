/*
 * Encodes 20 digits plus an optional 5, 9 or 11 digit add-on as two interleaved rows of 65
 * modules. buildBarPattern packs the digits into a 13-byte big-endian number, takes an 11-bit
 * check value from it, then divides it by the ten moduli in finder to get ten segment values. Each
 * value selects a 13-bit pattern, check bits may invert that pattern, and the spatial tables
 * scatter its bits over the two rows. Those rows become letters, and encode turns the letters into
 * bytes.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

class Rss14Barcode extends CheckDigitBarcode2 {

    /**
     * One bit per module of each row, filled from the segment patterns by the spatial tables.
     */
    private int[] leftBits = new int[65];
    private int[] rightBits = new int[65];
    /**
     * Static and reset on each build: each row holds a divisor in slot 0 and the remainder found
     * for that segment in slot 1.
     */
    private static double[][] finder = new double[10][];

    private String codeText;
    private double[][] lefRightPatterns;

    static {
        for (int i = 0; i < 10; i++) {
            finder[i] = new double[2];
        }
    }

    public Rss14Barcode(String codeText, Font textFont, Color textColor, boolean displayCode, int narrowBarWidth,
                        int barHeight, int baseLineFactor, int xDimensionDPI, int barLengthDPI) {
        // Check digits are always on for this type; the bar sizes are then clamped to inch ranges
        // at the given densities.
        super(codeText, textFont, textColor, displayCode, narrowBarWidth, barHeight, true);

        this.narrowBarWidth = constrainBarWidth(xDimensionDPI, narrowBarWidth);
        this.barHeight = constrainBarHeight(barLengthDPI, barHeight);
    }

    public void encode() {
        if (bars != null) return;
        String linear;
        // On an invalid text, bars stays null and data keeps its value, so a later call runs the
        // build again.
        try {
            linear = buildBarPattern(data);
        } catch (BarCodeException e) {
            return;
        }
        bars = new ByteBuffer();
        // translate the bar pattern letters into bar codes
        for (int i = 0; i < linear.length(); i++) {
            char c = linear.charAt(i);
            if (c == 'A')
                bars.writeByte((byte) 10);
            else if (c == 'D')
                bars.writeByte((byte) 9);
            else if (c == 'T')
                bars.writeByte((byte) 8);
            else if (c == 'F')
                bars.writeByte((byte) 1);
            else if (c == 'B')
                bars.writeByte((byte) 5);
        }
        // data becomes the space-grouped display text built by buildBarPattern.
        data = codeText;
    }

    /**
     * Keeps the height if it lies between 0.125 and 0.165 inch at the given density; otherwise
     * falls back to 0.145 inch.
     */
    protected int constrainBarHeight(int densityDPI, int currentHeight) {
        int maxBarHeight = UnitConverter.toPixels(BarCodeBuilder.GRAPHICSUNIT_INCH, densityDPI, 0.165f);
        return (currentHeight >= UnitConverter.toPixels(BarCodeBuilder.GRAPHICSUNIT_INCH, densityDPI, 0.125f))
                && (currentHeight <= maxBarHeight) ? currentHeight
                : UnitConverter.toPixels(BarCodeBuilder.GRAPHICSUNIT_INCH, densityDPI, 0.145f);
    }

    /**
     * The same rule applies to the narrow bar: 0.015 to 0.025 inch is kept, and anything else
     * becomes 0.02 inch.
     */
    protected int constrainBarWidth(int densityDPI, int currentWidth) {
        int maxBarWidth = UnitConverter.toPixels(BarCodeBuilder.GRAPHICSUNIT_INCH, densityDPI, 0.025f);
        return (currentWidth >= UnitConverter.toPixels(BarCodeBuilder.GRAPHICSUNIT_INCH, densityDPI, 0.015f))
                && (currentWidth <= maxBarWidth) ? currentWidth
                : UnitConverter.toPixels(BarCodeBuilder.GRAPHICSUNIT_INCH, densityDPI, 0.02f);
    }

    private String buildBarPattern(String text) {
        this.codeText = text;
        int i;
        int exc_minus_accum;
        lefRightPatterns = new double[10][];
        for (i = 0; i < 10; i++) {
            lefRightPatterns[i] = new double[2];
        }
        // Indexes 0 to 1286 map to the 1287 13-bit patterns with five set bits, and 1287 to 1364
        // map to the 78 patterns with two set bits; their total, 1365, is the default modulus in
        // finder.
        int[] s6 = new int[78];
        int[] outside6nl5 = new int[1287];
        fillCombinationTable(outside6nl5, 5, 1287);
        fillCombinationTable(s6, 2, 78);
        text = filterChars(text, digitChars);
        // Non-digits are removed first; fewer than 20 digits left is an error.
        if (text.length() < 20)
            throw new BarCodeException(invalidCodeTextMessage);
        String remainder = text.substring(0, 20);
        String addOn = text.substring(20);
        // The second digit is packed in base 5 below, so it must be 0 to 4.
        if (Integer.parseInt(remainder.substring(1, 2)) > 4)
            throw new BarCodeException(invalidCodeTextMessage);
        // The add-on ranges do not overlap: no add-on gives 0, 5 digits give 1 to 100000, 9 digits
        // give 100001 to 1000100000, and 11 digits give 1000100001 upward; any other length is
        // rejected.
        long val = 0;
        if (addOn.length() == 5)
            val = Long.parseLong(addOn) + 1;
        else if (addOn.length() == 9)
            val = Long.parseLong(addOn) + 100000 + 1;
        else if (addOn.length() == 11)
            val = Long.parseLong(addOn) + 1000000000 + 100000 + 1;
        else if (addOn.length() > 0)
            throw new BarCodeException(invalidCodeTextMessage);
        // big-endian byte buffer: the add-on value fills the last five bytes
        workBuffer = new int[]{0, 0, 0, 0, 0, 0, 0, 0, (int) ((val >> 32) & 255), (int) ((val >> 24) & 255),
                (int) ((val >> 16) & 255), (int) ((val >> 8) & 255), (int) ((val) & 255)};
        // The packed value is ((val*10 + d0)*5 + d1) times ten to the 18th, plus digits 2 to 19
        // read as one number, so the add-on sits in the most significant part.
        multiplyArray(workBuffer, 10);
        addToArray(workBuffer, Integer.parseInt(remainder.substring(0, 1)));
        multiplyArray(workBuffer, 5);
        addToArray(workBuffer, Integer.parseInt(remainder.substring(1, 2)));
        for (i = 2; i < 20; i++) {
            multiplyArray(workBuffer, 10);
            addToArray(workBuffer, Integer.parseInt(remainder.substring(i, i + 1)));
        }

        // Computed before the divisions, which overwrite workBuffer with quotients.
        int accum = computeChecksum(workBuffer);

        for (i = 0; i < 10; i++) {
            finder[i][0] = 1365;
            finder[i][1] = 0;
        }
        finder[0][0] = 659;
        finder[9][0] = 636;
        // Dividing from segment 9 down to 0 leaves segment 9 with the least significant remainder.
        if (!computeSegmentRemainders())
            throw new BarCodeException(invalidCodeTextMessage);

        if (finder[0][1] >= 659)
            throw new BarCodeException(invalidCodeTextMessage);
        if (finder[9][1] >= 636)
            throw new BarCodeException(invalidCodeTextMessage);

        // Doubling gives segment 9 only even values from 0 to 1270, and bit 10 of the check value
        // lifts segment 0 into the range 659 to 1317; all of these stay below 1365.
        finder[9][1] = finder[9][1] * 2;
        if ((accum >> 10) != 0) {
            finder[0][1] += 659;
        }

        for (i = 0; i < 10; i++) {
            if (finder[i][1] >= 1365)
                throw new BarCodeException(invalidCodeTextMessage);
            else if (finder[i][1] >= 1287) {
                lefRightPatterns[i][0] = 8192;
                lefRightPatterns[i][1] = s6[(int) (finder[i][1] - 1287)];
            } else {
                lefRightPatterns[i][0] = 8192;
                lefRightPatterns[i][1] = outside6nl5[(int) finder[i][1]];
            }
        }
        // Check bits 0 to 9 each flip the 13 bits of their segment, turning five set bits into
        // eight, or two into eleven.
        for (i = 0; i < 10; i++) {
            if ((accum & (1 << i)) != 0) {
                exc_minus_accum = (int) lefRightPatterns[i][1];
                lefRightPatterns[i][1] = (~exc_minus_accum) & 0x1FFF;
            }
        }

        // Module i of each row takes one bit from the pattern that the spatial table names, and
        // the module table chooses which bit; ten patterns of 13 bits match the 2 times 65
        // modules.
        for (i = 0; i < 65; i++) {
            leftBits[i] = (((int) lefRightPatterns[SpatialToLeftBars[i]][1]) >> LeftModuleTO[i]) & 1;
            rightBits[i] = (((int) lefRightPatterns[SpatialToRightBars[i]][1]) >> RightModuleTO[i]) & 1;
        }
        StringBuffer result = new StringBuffer();
        // Each module's letter joins its left and right bits (T for 0/0, D for 0/1, A for 1/0, F
        // for 1/1), and B separates modules, giving 129 letters.
        for (i = 0; i < 65; i++) {
            if (leftBits[i] == 0) {
                if (rightBits[i] == 0)
                    result.append("T");
                else
                    result.append("D");
            } else {
                if (rightBits[i] == 0)
                    result.append("A");
                else
                    result.append("F");
            }
            if (i < 64)
                result.append("B");
        }
        codeText = remainder;
        if (addOn.length() > 1)
            remainder += addOn;

        // Spaces go in from the right so that earlier offsets still point at the same digits; the
        // 20 digits become groups of 2, 3, 6 and 9, and add-on digits follow in groups of 5, 4 and
        // 2.
        if (addOn.length() == 11)
            remainder = remainder.substring(0, 29) + " " + remainder.substring(29);
        if (addOn.length() >= 9)
            remainder = remainder.substring(0, 25) + " " + remainder.substring(25);
        if (addOn.length() >= 5)
            remainder = remainder.substring(0, 20) + " " + remainder.substring(20);

        remainder = remainder.substring(0, 11) + " " + remainder.substring(11);
        remainder = remainder.substring(0, 5) + " " + remainder.substring(5);
        remainder = remainder.substring(0, 2) + " " + remainder.substring(2);

        codeText = remainder;

        return result.toString();
    }

    private static String filterChars(String data, String allowedChars) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length(); i++)
            if (allowedChars.indexOf(data.charAt(i)) >= 0)
                result.append(data.charAt(i));
        return result.toString();
    }

    // collects the 13-bit patterns with countOne set bits; each pattern is paired with its
    // mirror at the start of the table, self-mirrored ones fill the table from the end
    private static boolean fillCombinationTable(int[] T, int countOne,
                                                int tableSize) {
        int A = 0;
        int B = tableSize - 1;
        int i, j, k1, k2;
        for (i = 0; i < 8192; i++) {
            for (j = k1 = 0; j < 13; j++) {
                if ((i & (1 << j)) != 0)
                    k1++;
            }
            if (k1 != countOne)
                continue;

            // k2 is the 13-bit mirror of i: with two set bits, 3 pairs with 6144 at the front,
            // while 4097 (bits 0 and 12) mirrors itself and goes to the end.
            k2 = reverseBits16(i) >> 3;
            byte sym = (i == k2) ? (byte) 1 : 0;
            // Each pair is stored once, when its smaller member is reached.
            if (k2 < i) {
                continue;
            }

            if (sym != 0) {
                T[B] = i;
                B--;
            } else {
                T[A] = i;
                A++;
                T[A] = k2;
                A++;
            }
        }
        return (A == (B + 1));
    }

    private static int reverseBits16(int code) {
        int result = 0;
        for (int i = 0; i < 16; i++) {
            result = (result << 1) | (code & 1);
            code >>= 1;
        }
        return result;
    }

    /**
     * Multiplies in place, walking 16-bit words from the low end and carrying the high part
     * upward; the odd leading byte is handled alone, and anything beyond it is dropped.
     */
    private static boolean multiplyArray(int[] buf, int smallMult) {
        int bufLen = 13;
        if (buf == null)
            return false;
        int t;
        int i = bufLen - 1;
        int prod = 0;
        while (i > 0) {
            t = (buf[i] | (buf[i - 1] << 8)) * smallMult + prod;
            buf[i] = t & 255;
            buf[i - 1] = (t >> 8) & 255;
            prod = (t >> 16);
            i -= 2;
        }
        if (i == 0) {
            buf[0] = (buf[0] * smallMult + prod) & 255;
        }
        return true;
    }

    private static boolean addToArray(int[] buf, int addend) {
        int bufLen = 13;
        if (buf == null)
            return false;
        if (bufLen < 1)
            return false;

        // The addend goes into the lowest 16-bit word, and only a carry out of that word moves on,
        // adding 1 to higher bytes while they wrap from 255 to 0.
        int t = (buf[bufLen - 1] | (buf[bufLen - 2] << 8)) + addend;

        buf[bufLen - 1] = t & 255;
        buf[bufLen - 2] = (t >> 8) & 255;
        int i = bufLen - 3;
        t >>= 8; // bit 8 is now the carry into the higher bytes
        while ((t >> 8) != 0 && i > 0) {
            t = buf[i] + 1;
            buf[i] = t & 255;
            i--;
        }
        return true;
    }

    // 11-bit polynomial check value over the work buffer
    private static int computeChecksum(int[] buf) {
        // Works as an 11-bit shift register: whenever the top bit of rem and the current data bit
        // differ, the polynomial is XORed in after the shift.
        int rem = 2047;
        int polynomial = 3893;
        int tbyte = buf[0];
        // Shifting by 5 puts bit 5 of the first byte at bit 10, so the six passes take only its
        // low six bits.
        tbyte <<= 5;

        for (int j = 2; j < 8; j++) {
            if (((rem ^ tbyte) & 1024) != 0)
                rem = (rem << 1) ^ polynomial;
            else
                rem = (rem << 1);
            rem &= 2047;
            tbyte <<= 1;
        }

        for (int i = 1; i < 13; i++) {
            tbyte = buf[i];
            // Shifting by 3 puts bit 7 at bit 10, so all eight bits of each later byte pass
            // through, for 6 + 96 bits in all.
            tbyte <<= 3;

            for (int j = 0; j < 8; j++) {
                if (((rem ^ tbyte) & 1024) != 0)
                    rem = (rem << 1) ^ polynomial;
                else
                    rem = rem << 1;
                rem &= 2047;
                tbyte <<= 1;
            }
        }
        return rem;
    }

    private boolean computeSegmentRemainders() {
        int bufLen = 13;
        for (int i = 10 - 1; i >= 0; i--) {
            short val = divideWorkBuffer(bufLen, (int) finder[i][0]);
            if (val >= 0)
                finder[i][1] = val;
            else
                return false;
        }
        return true;
    }

    // divides the big-endian work buffer in place and returns the remainder, or -1 on bad input
    private short divideWorkBuffer(int bufLen, int divisor) {
        if (workBuffer == null)
            return -1;
        if (bufLen < 2)
            return -1;
        if (divisor == 0)
            return -1;

        int t, rem = 0;
        int i = 0;
        rem = 0;
        // With 13 bytes, the first byte is divided alone, then each following byte pair is divided
        // as a 16-bit word with the running remainder above it, as in long division.
        if (bufLen % 2 == 1) {
            t = workBuffer[i];
            rem = t % divisor;
            t = t / divisor;
            workBuffer[i] = (byte) t;
            i++;
        }
        while (i < bufLen) {
            t = (rem << 16) | (workBuffer[i] << 8) | workBuffer[i + 1];
            rem = t % divisor;
            t = t / divisor;
            workBuffer[i] = t >> 8;
            workBuffer[i + 1] = t;
            i += 2;
        }
        return (short) rem;
    }

    private int[] workBuffer;

    /**
     * For each of the 65 modules, the segment whose pattern supplies the left row's bit;
     * LeftModuleTO gives which of its 13 bits.
     */
    private static int[] SpatialToLeftBars = new int[]{4, 0, 2, 6, 3, 5,
            1, 9, 8, 7, 1, 2, 0, 6, 4, 8, 2, 9, 5, 3, 0, 1, 3, 7, 4, 6, 8, 9, 2,
            0, 5, 1, 9, 4, 3, 8, 6, 7, 1, 2, 4, 3, 9, 5, 7, 8, 3, 0, 2, 1, 4, 0,
            9, 1, 7, 0, 2, 4, 6, 3, 7, 1, 9, 5, 8};

    private static int[] LeftModuleTO = new int[]{3, 0, 8, 11, 1, 12, 8,
            11, 10, 6, 4, 12, 2, 7, 9, 6, 7, 9, 2, 8, 4, 0, 12, 7, 10, 9, 0, 7,
            10, 5, 7, 9, 6, 8, 2, 12, 1, 4, 2, 0, 1, 5, 4, 6, 12, 1, 0, 9, 4, 7,
            5, 10, 2, 6, 9, 11, 2, 12, 6, 7, 5, 11, 0, 3, 2};

    private static int[] SpatialToRightBars = new int[]{7, 1, 9, 5, 8,
            0, 2, 4, 6, 3, 5, 8, 9, 7, 3, 0, 6, 1, 7, 4, 6, 8, 9, 2, 5, 1, 7, 5,
            4, 3, 8, 7, 6, 0, 2, 5, 4, 9, 3, 0, 1, 6, 8, 2, 0, 4, 5, 9, 6, 7, 5,
            2, 6, 3, 8, 5, 1, 9, 8, 7, 4, 0, 2, 6, 3};

    private static int[] RightModuleTO = new int[]{2, 10, 12, 5, 9, 1,
            5, 4, 3, 9, 11, 5, 10, 1, 6, 3, 4, 1, 10, 0, 2, 11, 8, 6, 1, 12, 3,
            8, 6, 4, 4, 11, 0, 6, 1, 9, 11, 5, 3, 7, 3, 10, 7, 11, 8, 2, 10, 3,
            5, 8, 0, 3, 12, 11, 8, 4, 5, 1, 3, 0, 7, 12, 9, 8, 10};

    private static String invalidCodeTextMessage = "Invalid codetext was specified.";

    private static String digitChars = "0123456789";
}
