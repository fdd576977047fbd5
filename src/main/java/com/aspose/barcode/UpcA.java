package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

/**
 * The UPC-A barcode.
 */
class UpcA extends SupplementedBarcode {

    /**
     * Eleven data digits. The twelfth digit is the computed check digit.
     */
    protected int digitCount = 11;
    
    /**
     * Main constructor
     * 
     * @param data digits
     */
    public UpcA(String data, Font textFont, Color foreground, 
            boolean drawText, int narrowModuleWidth, int height, String supplement, int supplementGap) {
        super(data, textFont, foreground, drawText, narrowModuleWidth, height, true, supplement, supplementGap);
    }

    public void encode() {
        // Encoding runs once. A non-null bars means it is already done.
        if (bars != null) {
            return;
        }

        prepareSupplement();
        bars = new ByteBuffer();
        
        // Normalize our controlCode, make it = 11 digits
        
        normalizeDigits();
        
        // Write the start pattern
            
        bars.write(startGuard);
        
        // Write the six first digits (using left patterns)
        
        for (int i=0; i < 6; i++) {
            // 3 + 6*7 + 5 + 6*7 + 3 = 95 modules in all, which is the width drawText() assumes for
            // the check digit position.
            bars.write(leftPatterns[data.charAt(i) - '0']);
        }
        
        // Write the center guard
        
        bars.write(centerGuard);
        
        // Write the five last data digits (using right patterns)
        
        for (int i=6; i < 11; i++) {
            bars.write(rightPatterns[data.charAt(i) - '0']);
        }
        
        // Compute the check digit and write the pattern
        
        checksum = "" + computeChecksum(data);
        
        // computeChecksum always returns one char, so charAt(0) is the whole check digit.
        bars.write(rightPatterns[checksum.charAt(0) - '0']);

        // Write the end pattern (start/stop pattern used twice)

        bars.write(startGuard);
        
    }

    /**
     * Draw the text for this barcode.
     * 
     * @param g the graphics context
     */
    public void drawText(Graphics2D g) {

        // The text has 12 digits: the first one is drawn left of the bars,
        // then two groups of five, and the check digit right of the bars.

        AttributedString aString = TextLayoutUtil.attributedString(data+checksum, font);
        AttributedCharacterIterator iterator = aString.getIterator();
        FontRenderContext frc = g.getFontRenderContext();
        TextMeasurer measurer = new TextMeasurer(iterator, frc);

        // Draw the first (extra) digit
        
        TextLayout layout = measurer.getLayout(0, 1);

        // The first digit is drawn left of the bars with its right edge 4 px before x = 0.
        int text_x = 4;
        int text_w = (int) layout.getBounds().getWidth();
        
        text_x = 0 - text_x - text_w;
        // The text is centred on y = 0. The bands cleared below span -text_y to text_y.
        int text_y = (int) (layout.getAscent() / 2.0f);
        
        int descent = 0;
        
        Color tmp = g.getColor();
        
        g.setColor(g.getBackground());
        
        // Clear the background behind the left digit group (modules 10 to 45)
        // and the right digit group (modules 50 to 85)
        
        g.fillRect(narrowBarWidth*10, -text_y, narrowBarWidth*35, text_y*2+1);
        g.fillRect(narrowBarWidth*50, -text_y, narrowBarWidth*35, text_y*2+1);
        
        g.setColor(foreground);

        layout.draw(g, text_x, text_y);

        // Draw left part of text

        layout = measurer.getLayout(1, 6);
        
        text_w = (int) layout.getBounds().getWidth();
        // The text is centred in the 35-module group, or starts at the group edge if wider than
        // it.
        text_x = (text_w < (narrowBarWidth*35)) ? (narrowBarWidth*35 - text_w)/2 : 0;
        text_x = (narrowBarWidth*10) + text_x;

        layout.draw(g, text_x, text_y);

        // Draw right part of text (changes layout)

        layout = measurer.getLayout(6, 11);
        
        text_w = (int) layout.getBounds().getWidth();
        text_x = (text_w < (narrowBarWidth*35)) ? (narrowBarWidth*35 - text_w)/2 : 0;
        text_x = (narrowBarWidth*50) + text_x;

        layout.draw(g, text_x, text_y);

        // Draw check digit

        layout = measurer.getLayout(11, 12);
        // The check digit sits 2 px right of the 95-module symbol.
        layout.draw(g, (narrowBarWidth*95) + 2, text_y);
        
        g.setColor(tmp);
        
    }

    /**
     * Any length is accepted: weight 3 goes on the rightmost digit, alternating 3, 1 leftwards.
     * Example: "03600029145" sums to 58, so the check digit is 10 - 8 = 2.
     */
    public static char computeChecksum(String data) {
        // A check digit is used in the UPC-A code
        // Calculation of the check digit
        // 1. Add the odd number digits
        // 2. Multiply by three
        // 3. Add the even number digits
        // 4. Add results of 2 and 3
        // 5. Round up to the nearest multiple of 10
        // 6. Subtract result of 4 by result of 5
        // 7. You have now calculated the check digit

        int tmp = 0;
        int len = data.length();
        for (int i=0; i < len; i++) {
            if (i % 2 == 0) {
                tmp += (data.charAt(len-i-1) - '0')*3;
            }
            else {
                tmp += (data.charAt(len-i-1) - '0');
            }
        }

        tmp %= 10;
        
        // Calculate the check digit
        
        if (tmp != 0) {
            // A remainder of 0 gives check digit 0, not 10.
            tmp = 10 - tmp;
        }
        
        return (char) (tmp + '0');
    }
    
    /**
     * Keeps the first digitCount digits and drops every other char. Short input is padded with '0'
     * on the right.
     */
    protected void normalizeDigits() {
        // Only allow digits
        String str = "";
        int count = 0;
        int len = data.length();
        for (int i=0; i<len; i++) {
            char c = data.charAt(i);
            if ((c >= '0') && (c <= '9')) {
                str += c;
                count++;
                if (count >= digitCount) {
                    break;
                }
            }
        }
        data = str;
        // Pad string to proper length
        for (int i=count; i<digitCount; i++) {
            data += '0';
        }
    }
    
    // The start/end and center guard patterns for the UPC-A,
    // also used by EAN-8
    
    public static byte[] startGuard = { 1, 5, 1 };
    /**
     * Byte 1 is a narrow bar and byte 5 a narrow space. The center guard is 5 modules and the
     * start/end guard is 3.
     */
    public static byte[] centerGuard = { 5, 1, 5, 1, 5 };
    
    // The patterns for the left and right digits in the UPC-A

    protected static byte[][] leftPatterns = {
        { 5, 5, 5, 1, 1, 5, 1 },
        { 5, 5, 1, 1, 5, 5, 1 },
        { 5, 5, 1, 5, 5, 1, 1 },
        { 5, 1, 1, 1, 1, 5, 1 },
        { 5, 1, 5, 5, 5, 1, 1 },
        { 5, 1, 1, 5, 5, 5, 1 },
        { 5, 1, 5, 1, 1, 1, 1 },
        { 5, 1, 1, 1, 5, 1, 1 },
        { 5, 1, 1, 5, 1, 1, 1 },
        { 5, 5, 5, 1, 5, 1, 1 },
    };

    /**
     * Each right pattern is the left pattern for the same digit with bars and spaces swapped (1
     * and 5 exchanged), 7 modules each.
     */
    protected static byte[][] rightPatterns = {
        { 1, 1, 1, 5, 5, 1, 5 },
        { 1, 1, 5, 5, 1, 1, 5 },
        { 1, 1, 5, 1, 1, 5, 5 },
        { 1, 5, 5, 5, 5, 1, 5 },
        { 1, 5, 1, 1, 1, 5, 5 },
        { 1, 5, 5, 1, 1, 1, 5 },
        { 1, 5, 1, 5, 5, 5, 5 },
        { 1, 5, 5, 5, 1, 5, 5 },
        { 1, 5, 5, 1, 5, 5, 5 },
        { 1, 1, 1, 5, 1, 5, 5 },
    };
    
    
}
