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
 * The EAN-8 barcode is a truncated form of the EAN-13 barcode.
 */
class Ean8 extends SupplementedBarcode {
    /**
     * Seven data digits. The eighth digit is the computed check digit.
     */
    protected int digitCount = 7;

    /**
     * 
     * Create a new EAN-8 bar code.
     * 
     * @param data digits
     * @param supplement additional data
     * @param supplementGap width of space between barcode and supplement. 
     */
    public Ean8(String data, Font textFont, Color foreground, 
            boolean drawText, int narrowModuleWidth, int height, String supplement, int supplementGap) {
        super(data, textFont, foreground, drawText, narrowModuleWidth, height, true, supplement, supplementGap);
    }
    
    /**
     * Encode this barcode.
     */
    public void encode() {
        // Encoding runs once. A non-null bars means it is already done.
        if (bars != null) {
            return;
        }
        
        prepareSupplement();
        // data must be exactly digitCount digits before patterns are looked up by charAt(i) - '0'.
        normalizeDigits();
        
        bars = new ByteBuffer();
        
        // This is pretty much the same as UPC-A...
        
        bars.write(UpcA.startGuard);
        // Digits 0 to 3 use left patterns. Digits 4 to 6 and the check digit use right patterns,
        // giving 8 digits in all.
        for (int i=0; i < 4; i++) {
            bars.write(UpcA.leftPatterns[data.charAt(i) - '0']);
        }
        bars.write(UpcA.centerGuard);
        for (int i=4; i < digitCount; i++) {
            bars.write(UpcA.rightPatterns[data.charAt(i) - '0']);
        }
        // computeChecksum weights from the rightmost digit, so it works on the seven-digit string
        // too.
        char checksum = UpcA.computeChecksum(data);
        this.checksum = ""+checksum;
        bars.write(UpcA.rightPatterns[checksum - '0']);
        // The end guard is the same pattern as the start guard.
        bars.write(UpcA.startGuard);
        
    }

    /**
     * Draw the text for this barcode.
     * 
     * @param g the graphics context
     */
    public void drawText(Graphics2D g) {
        // The text is 8 chars long: the 7 digits plus the check digit. It is split into layouts 0
        // to 4 and 4 to 8.
        AttributedString aString = TextLayoutUtil.attributedString(data+checksum, font);
        AttributedCharacterIterator iterator = aString.getIterator();
        FontRenderContext frc = g.getFontRenderContext();
        TextMeasurer measurer = new TextMeasurer(iterator, frc);

        TextLayout layout = measurer.getLayout(0, 4);

        int descent = 0;
        
        // The text is centred on y = 0. The cleared band runs from -y with height 2y + 1.
        int y = (int) (layout.getAscent() / 2.0f);
        
        Color tmp = g.getColor();
        
        // Background is painted first so the digits are not drawn over bars.
        g.setColor(g.getBackground());
        
        // Clear the background behind the left digit group (modules 3 to 31)
        // and the right digit group (modules 36 to 64)
        
        g.fillRect(narrowBarWidth*3, -y, narrowBarWidth*28, y*2+1);
        g.fillRect(narrowBarWidth*36, -y, narrowBarWidth*28, y*2+1);
        
        g.setColor(foreground);
        
        // Draw left part of text

        int text_w = (int) layout.getBounds().getWidth();
        // The text is centred in the 28-module group, or starts at the group edge if wider.
        // Example: narrowBarWidth 2 and text 40 wide give (56 - 40) / 2 = 8, then x = 6 + 8 = 14.
        int text_x = (text_w < (narrowBarWidth*28)) ? (narrowBarWidth*28 - text_w)/2 : 0;
        text_x = (narrowBarWidth*3) + text_x;

        layout.draw(g, text_x, y);

        // Draw right part of text (changes layout)

        layout = measurer.getLayout(4, 8);
        
        text_w = (int) layout.getBounds().getWidth();
        text_x = (text_w < (narrowBarWidth*28)) ? (narrowBarWidth*28 - text_w)/2 : 0;
        text_x = (narrowBarWidth*36) + text_x;

        layout.draw(g, text_x, y);

        g.setColor(tmp);
        
    }
    
    /**
     * Keeps the first digitCount digits and drops every other char. Short input is padded with '0'
     * on the right, e.g. "12-34" becomes "1234000".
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
}
