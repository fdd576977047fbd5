/*
 * Builds and draws a four-state barcode from an eight-digit customer number, a numeric format code
 * and, for formats 59 and 62, extra text. encode() calls buildBars, which calls buildPayload to
 * assemble a string of base-4 digits. buildPayload groups those digits into three-digit symbols,
 * adds four check symbols from computeChecksum, and wraps the result in start and stop pairs.
 * buildBars turns each digit into a bar letter, and encode turns each letter into a byte code that
 * drawBars replays onto a Graphics2D. The customer number, format code, extra text and check
 * symbols live in shared fields that buildBars and buildPayload overwrite or append to, so
 * setFormat has to be called before encode.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

class FourStateBarcode extends CheckDigitBarcode2 {
    private int shortBarHeight; // short bar height
    private int tallBarHeight; // tall bar height

    // ratios used to fit the narrow bar width
    private final float ratioHigh = 0.6f;
    private final float ratioLow = 0.4f;
    private final float ratioMid = 0.5f;

    // ratios used to fit the bar height
    private final float trackRatioHigh = 5.8f;
    private final float trackRatioLow = 4.2f;
    private final float trackRatioMid = 5.0f;

    // ratios used to figure the height of the bars
    private final float ratioD = 3.7f;
    private final float ratioE = 2.6f;
    private final float ratioF = 3.15f;
    private final float ratioG = 1.6f;
    private final float ratioH = 1.0f;
    private final float ratioI = 1.3f;

    /**
     * Human-readable form of the last build: format code, customer number, extra text and check
     * symbol values; encode copies it into data.
     */
    private String encodedData;
    /**
     * Kept unless the first eight characters of the input are all numeric.
     */
    private String customerId = "12345678";
    private String formatCode = "11"; // default
    private String extraData = "";
    private String checkSymbols = "";

    /**
     * Selects the format pattern and how much extra text is encoded; read only during buildBars.
     */
    private int format = 11;

    /**
     * Maps each decimal digit to two base-4 digits, so digit 7 becomes "21" and eight digits
     * become sixteen.
     */
    private static String[] digitPatterns =
            {"00", "01", "02", "10", "11", "12", "20", "21", "22", "30"};

    /**
     * Holds 64 three-character groups; toLookupCodes computes a start index that is a multiple of
     * three.
     */
    private static String lookupTable =
            "000001002010011012020021022100101102110111112120121122200201202210211212220221"
                    + "023030031032033103113123130131132133203213223230231232233303313323330331332333"
                    + "222300301302310311312320321322003013";

    /**
     * Filled by the static block so that entry k is k written as three base-4 digits, e.g. entry
     * 27 is "123".
     */
    private static String[] symbolTable = new String[64];

    /**
     * Used by computeChecksum as row indexes into gfMultiplyTable.
     */
    private static int generatorCoefficients[] = new int[5];

    /**
     * Filled by the static block so that entry [a][b] is the product of a and b in a 64-element
     * field.
     */
    private static int gfMultiplyTable[][];

    /**
     * Short and tall heights are derived from the already fitted bar height, so fitWideBar has to
     * run before the two scale calls.
     */
    FourStateBarcode( String codeText, Font barcodeFont, Color barcodeColor, boolean shouldDrawCaption, int narrowBarWidth,
                      int barHeight, int shortBarHeight, int xDimensionDPI, int barLengthDPI )
    {
        super( codeText, barcodeFont, barcodeColor, shouldDrawCaption, narrowBarWidth, barHeight, true );

        // fit the bar sizes
        this.narrowBarWidth = fitNarrowBar( xDimensionDPI, narrowBarWidth );
        this.barHeight = fitWideBar( barLengthDPI, barHeight );
        this.shortBarHeight = scaleShortBar( this.barHeight );
        tallBarHeight = scaleTallBar( this.barHeight );
    }

    void setFormat( int v )
    {
        format = v;
    }

    /**
     * Replays the byte codes from encode. With barHeight 100, shortBarHeight is 63, tallBarHeight
     * is 26 and shiftY is 37. Code 1 fills 0..100, code 10 fills 0..63, code 9 fills 37..100 and
     * code 8 fills 37..63, which gives the four bar states.
     */
    protected void drawBars( Graphics2D g )
    {
        byte b;

        int w = 0;
        int x0 = 0;
        int x1 = 0;
        int y0 = 0;
        int y1 = 0;

        int shiftY = barHeight - shortBarHeight;

        // The buffer is rewound on every call so drawing can repeat; the loop stops at the first
        // byte that is not positive.
        for ( bars.rewind(); (b = bars.readByte()) > 0; )
        {
            switch ( b )
            {
                case 1:  // full bar, drawn when the run ends
                    x1 += narrowBarWidth;
                    w += narrowBarWidth;
                    break;

                case 5:  // draw pending full bar and space
                    // buildBars follows every bar letter with 'B', so a pending full bar is at
                    // most one narrow width and is flushed here.
                    if ( w > 0 )
                    {
                        g.fillRect( x0, y0, w, barHeight );
                        w = 0;
                    }
                    x1 += narrowBarWidth;
                    x0 = x1;
                    break;

                case 8:  // draw tall bar and space
                    g.fillRect( x1, y0 + shiftY, narrowBarWidth, tallBarHeight );
                    x1 += narrowBarWidth;
                    x0 = x1;
                    break;

                case 9:  // draw bottom-aligned short bar and space
                    g.fillRect( x1, y0 + shiftY, narrowBarWidth, shortBarHeight );
                    x1 += narrowBarWidth;
                    x0 = x1;
                    break;

                case 10: // draw top-aligned short bar and space
                    g.fillRect( x1, y0, narrowBarWidth, shortBarHeight );
                    x1 += narrowBarWidth;
                    x0 = x1;
                    break;
            }
        }

        // Flushes a full bar left pending when the buffer ended without a trailing code 5.
        if ( w > 0 )
        {
            g.fillRect( x0, y0, w, barHeight );
            w = 0;
        }

        if ( x1 != 0 ) // skip non-existent row
        {
            y0 += barHeight;
        }

        // adjust for human-readable text
        g.translate( 0, y0 );
    }

    /**
     * Runs once: when bars is already set it returns, and when buildBars throws, bars stays null
     * and nothing is drawn.
     */
    void encode()
    {

        if ( bars != null )
        {
            return;
        }

        String rawBars;
        try
        {
            rawBars = buildBars( data );
        }
        catch ( BarCodeException e ) // invalid data
        {
            // create a 0-sized barcode
            return;
        }
        // Letter to code mapping: 'A' 10, 'D' 9, 'T' 8, 'F' 1, 'B' 5; any other character is
        // dropped.
        bars = new ByteBuffer();
        for ( int i = 0; i < rawBars.length(); ++i )
        {
            char c = rawBars.charAt( i );
            if ( c == 'A' )
            {
                bars.writeByte( (byte) 10 );
            }
            else if ( c == 'D' )
            {
                bars.writeByte( (byte) 9 );
            }
            else if ( c == 'T' )
            {
                bars.writeByte( (byte) 8 );
            }
            else if ( c == 'F' )
            {
                bars.writeByte( (byte) 1 );
            }
            else if ( c == 'B' )
            {
                bars.writeByte( (byte) 5 );
            }
        }
        // Replaces the input text with the encoded summary, so later reads of data see the format
        // and check values.
        data = encodedData;
    }

    /**
     * Sets the shared fields from the text and format, then returns one bar letter plus a 'B'
     * separator for each base-4 digit. If the payload fails, it returns an empty string rather
     * than throwing.
     */
    private String buildBars( String text )
    {
        if ( text == null )
        {
            return "";
        }
        if ( text.length() >= 8 && TextChecker.isNumeric( text.substring( 0, 8 ) ) )
        {
            customerId = text.substring( 0, 8 );
        }

        String codeWords, bars;

        // For a format outside these six, formatCode keeps its previous value.
        switch ( format )
        {
            case 11:
                formatCode = "11";
                break;

            case 45:
                formatCode = "45";
                break;

            case 92:
                formatCode = "92";
                break;

            case 87:
                formatCode = "87";
                break;

            case 59:
                // Text after the first eight characters; if it is longer than ten characters, only
                // the first five are kept.
                extraData = text.length() > 8 ? text.substring( 8 ) : "";
                if ( extraData.length() > 10 )
                {
                    extraData = extraData.substring( 0, 5 );
                }
                formatCode = "59";
                break;

            case 62:
                extraData = text.length() > 8 ? text.substring( 8 ) : "";
                if ( extraData.length() > 10 )
                {
                    extraData = extraData.substring( 0, 10 );
                }
                formatCode = "62";
                break;
        }

        codeWords = "";
        try
        {
            codeWords = buildPayload(); // generate the data bars for the barcode
            StringBuffer sb = new StringBuffer();
            // Digit to letter mapping: '3' gives 'T', '2' 'D', '1' 'A', '0' 'F'. For example, the
            // start pair "13" becomes "ABTB".
            for ( int i = 0; i < codeWords.length(); ++i )
            {
                if ( codeWords.charAt( i ) == '3' )
                {
                    sb.append( 'T' );
                }
                else if ( codeWords.charAt( i ) == '2' )
                {
                    sb.append( 'D' );
                }
                else if ( codeWords.charAt( i ) == '1' )
                {
                    sb.append( 'A' );
                }
                else if ( codeWords.charAt( i ) == '0' )
                {
                    sb.append( 'F' );
                }
                else
                {
                    throw new BarCodeException( "Encode Error." );
                }
                sb.append( 'B' );
            }
            bars = sb.toString();
        }
        catch ( Exception e )
        {
            bars = "";
        }

        // Example result: "11 12345678 " followed by each check value with a leading space.
        encodedData = formatCode + ' ' + customerId + ' ' + extraData + checkSymbols;
        return bars;
    }

    /**
     * Digit counts are: format pattern 4, customer number 16, and 1, 16 or 31 more digits, giving
     * 21, 36 or 51 digits, which is 7, 12 or 17 symbols. Four check symbols add 12 digits, and
     * start and stop add 4. Format 11 therefore yields 37 digits.
     */
    private String buildPayload()
    {
        StringBuffer codewords = new StringBuffer();
        codewords.append( formatPattern( format ) );
        codewords.append( digitsToPatterns( customerId ) );

        if ( format == 59
                || format == 62 )
        {
            String routingCodes = toLookupCodes( extraData );
            int tableLength = routingCodes.length();
            if ( format == 59 )
            {
                // pad to 16 digits
                for ( int i = 0; i < 16 - tableLength; ++i )
                {
                    routingCodes += '3';
                }
                // Five extra characters give 15 digits, which are padded to 16; longer text is cut
                // to its first 16 digits.
                for ( int i = 0; i < 16; ++i )
                {
                    codewords.append( routingCodes.charAt( i ) );
                }
            }
            else // format 62
            {
                // pad to 31 digits
                for ( int i = 0; i < 31 - tableLength; ++i )
                {
                    routingCodes += '3';
                }
                for ( int i = 0; i < 31; ++i )
                {
                    codewords.append( routingCodes.charAt( i ) );
                }
            }
        }
        else
        {
            // Brings the plain formats to 21 digits so they split evenly into seven symbols.
            codewords.append( '3' );
        }
        int idx[] = computeChecksum( toSymbolIndexes( codewords.toString() ) );
        for ( int i = 0; i < idx.length; ++i )
        {
            // Appends to checkSymbols without clearing it, so the text grows with every call.
            checkSymbols += " " + idx[ i ];
        }
        String checkDigits = toSymbols( idx );
        codewords.append( checkDigits );
        return "13" + codewords.toString() + "13"; // with start/stop bytes
    }

    private static String toSymbols( int[] idx )
    {
        String symbols = "";
        for ( int i = 0; i < idx.length; ++i )
        {
            symbols += symbolTable[ idx[ i ] ];
        }
        return symbols;
    }

    /**
     * Computes four Reed-Solomon check symbols over the 64-element field. The data is loaded in
     * reverse order above four zero slots. Each step, from the highest slot down, multiplies the
     * leading value by the generator coefficients and XORs it into the four slots below. The
     * remainder left in x[0..3] is returned highest first. At most 27 data symbols fit the 31-slot
     * buffer.
     */
    private static int[] computeChecksum( ArrayList data )
    {
        final int checksumLength = 4; // 4 Reed Solomon correction codes
        final int dataSize = data.size();
        final int paddedDataSize = dataSize + checksumLength;
        final int length = 31; // fixed working buffer size
        int x[] = new int[ length ];

        /* Reed-Solomon error correction */
        int d[] = new int[ dataSize ];
        for ( int i = 0; i < data.size(); ++i )
        {
            d[ i ] = ((Integer) data.get( i )).intValue();
        }
        for ( int i = checksumLength; i < paddedDataSize; ++i )
        {
            x[ i ] = d[ paddedDataSize - i - 1 ];
        }
        for ( int i = d.length - 1; i >= 0; --i )
        {
            for ( int j = 0; j < checksumLength; ++j )
            {
                // x[i + checksumLength] is outside the j range, so it stays fixed while the four
                // lower slots are updated.
                x[ i + j ] =
                        x[ i + j ]
                                ^ gfMultiplyTable[ generatorCoefficients[ j ] ][
                                x[ i + checksumLength ] ];
            }
        }
        int y[] = new int[ checksumLength ];
        for ( int i = 0; i < checksumLength; ++i )
        {
            y[ i ] = x[ checksumLength - 1 - i ];
        }
        return y;
    }

    /**
     * Splits the digits into three-digit groups and returns each group's base-4 value; for example
     * "123" gives 27.
     */
    private ArrayList toSymbolIndexes( String codeValues )
    {
        int k = 0;
        ArrayList symbolValues = new ArrayList();
        int len = codeValues.length() / 3;
        for ( int i = 0; i < codeValues.length(); i += 3 )
        {
            String s = codeValues.substring( i, i + 3 );
            int v = -1;
            for ( k = 0; i < 64; ++k )
            {
                if ( s.equals( symbolTable[ k ] ) )
                {
                    v = k;
                    break;
                }
            }
            if ( v != -1 )
            {
                symbolValues.add( new Integer( v ) );
            }
        }
        return symbolValues;
    }

    /**
     * Converts each character into three base-4 digits taken from lookupTable. 'C' starts at 3 * 2
     * = 6, 'c' at 3 * 2 + 78 = 84, and '5' at 3 * 5 + 156 = 171. Space uses the second-to-last
     * group and '#' the last.
     */
    private String toLookupCodes( String s )
    {
        String output = "";
        for ( int i = 0; i < s.length(); ++i )
        {
            // Any other character uses the group starting at index 32.
            int value = 32; // out of range char
            char c = s.charAt( i );
            if ( c > 64 && c < 91 )
            {
                value = 3 * (c - 65); // 'A'
            }
            else if ( c > 96 && c < 123 )
            {
                value = 3 * (c - 97) + 78; // 'a'
            }
            else if ( c > 47 && c < 58 )
            {
                value = 3 * (c - 48) + 78 * 2; // '0'
            }
            else if ( c == 32 ) // space
            {
                value = lookupTable.length() - 6;
            }
            else if ( c == 35 ) // #
            {
                value = lookupTable.length() - 3;
            }
            output += lookupTable.substring( value, value + 3 );
        }
        return output;
    }

    /**
     * A non-digit character makes parseInt throw; buildBars catches that and returns no bars.
     */
    private String digitsToPatterns( String digits )
    {
        String patterns = "";
        for ( int i = 0; i < digits.length(); ++i )
        {
            patterns +=
                    digitPatterns[ Integer.parseInt( digits.substring( i, i + 1 ) ) ];
        }
        return patterns;
    }

    /**
     * Format 11 and any unknown format use the same four-digit pattern.
     */
    private String formatPattern( int value )
    {
        String s = "0101"; // format 11 and any other
        switch ( value )
        {
            case 45:
                s = "1112";
                break;

            case 92:
                s = "3002";
                break;

            case 87:
                s = "2221";
                break;

            case 59:
                s = "1230";
                break;

            case 62:
                s = "2002";
                break;
        }
        return s;
    }

    // Fit the size of the narrow bar to dpi units.
    // There is some ambiguity on how to fit the bar
    // since the spot size (e.g. 0.010") cannot be mapped
    // precisely to pixels and it depends on the resolution.
    // We opt for allowing a narrow bar to tolerate
    // between 0.4 and 0.6 of the spot size. A scaling of
    // 0.5 is ideal but it might not be attainable.

    protected int fitNarrowBar( int dpi, int size )
    {
        // The ratios are passed as millimetre lengths at the given dpi; a width outside [min, max]
        // is replaced by the middle value.
        final int max = UnitConverter.toPixels( BarCodeBuilder.GRAPHICSUNIT_MILIMETER, dpi, ratioHigh );
        final int min = UnitConverter.toPixels( BarCodeBuilder.GRAPHICSUNIT_MILIMETER, dpi, ratioLow );

        if ( size < min || size > max )
        {
            size = UnitConverter.toPixels( BarCodeBuilder.GRAPHICSUNIT_MILIMETER, dpi, ratioMid );
        }
        return size;
    }

    // Same considerations as for narrow bar apply
    // except the scale factors are different

    protected int fitWideBar( int dpi, int size )
    {
        // Same check as fitNarrowBar, applied to bar height with the 4.2 to 5.8 millimetre range.
        final int max = UnitConverter.toPixels( BarCodeBuilder.GRAPHICSUNIT_MILIMETER, dpi, trackRatioHigh );
        final int min = UnitConverter.toPixels( BarCodeBuilder.GRAPHICSUNIT_MILIMETER, dpi, trackRatioLow );
        if ( size < min || size > max )
        {
            size = UnitConverter.toPixels( BarCodeBuilder.GRAPHICSUNIT_MILIMETER, dpi, trackRatioMid );
        }
        return size;
    }

    /**
     * Only the 0.26 result is returned; for a height of 100 this gives 26.
     */
    private int scaleTallBar( int unit )
    {
        int exactHeight = (int) (unit * 0.25697866f);
        return (int) (unit * 0.26f);
    }

    /**
     * For a height of 100 this returns 63, which makes shiftY 37 in drawBars.
     */
    private int scaleShortBar( int unit )
    {
        int exactHeight = (int) (unit * 0.6284894f);
        return (int) (unit * 0.63f);
    }

    static
    {
        generatorCoefficients[ 0 ] = 48;
        generatorCoefficients[ 1 ] = 17;
        generatorCoefficients[ 2 ] = 29;
        generatorCoefficients[ 3 ] = 30;
        generatorCoefficients[ 4 ] = 1;

        // Three nested loops from 0 to 3 write k in base 4, most significant digit first.
        int k = 0;
        for ( int i = 0; i < 4; ++i )
        {
            for ( int j = 0; j < 4; ++j )
            {
                for ( int l = 0; l < 4; ++l )
                {
                    symbolTable[ k ] = "" + i + j + l;
                    ++k;
                }
            }
        }

        // GF value lookup table
        final int nn = 64;
        final int gen = nn + 3;
        gfMultiplyTable = new int[ nn ][ nn ];
        for ( int i = 0; i < nn; ++i )
        {
            gfMultiplyTable[ 0 ][ i ] = 0;
            gfMultiplyTable[ 1 ][ i ] = i;
        }

        // Starts from row 1 and derives the row for each successive power of 2. Doubling a value
        // of 64 or more XORs it with 67, for example 32 * 2 = 64 becomes 3, which keeps every
        // entry below 64.
        for ( int i = 1, j = 1; j < nn; ++j )
        {
            int b = i * 2;

            // gen = nn + 3:  The high bit (nn) and the 0 and 1 bits are set = 67.

            if ( b >= nn )
            {
                b ^= gen;
            }

            for ( int l = 0; l < nn; ++l )
            {
                gfMultiplyTable[ b ][ l ] = gfMultiplyTable[ i ][ l ] * 2;
                if ( gfMultiplyTable[ b ][ l ] >= nn )
                {
                    gfMultiplyTable[ b ][ l ] ^= gen;
                }
            }
            i = b;
        }
    }
}
