/*
 * Helpers for measuring barcode text with Java 2D: one wraps a string and a font into an
 * AttributedString, the other lays that string out in lines of a given width and reports the size
 * of the resulting block. Measuring uses the font render context of the supplied Graphics2D.
 */
package com.aspose.barcode;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

class TextLayoutUtil {
    
    /**
     * Creates an attributed string with the given text and font.
     * 
     * @param str the text
     * @param font the font
     * @return an attributed string that can be used with
     *      TextLayout and TextMeasurer
     */
    public static AttributedString attributedString(String str, Font font) {
        // The FONT attribute covers the whole string, so every character is measured and drawn in
        // the one font.
        Hashtable<TextAttribute, Font> hashTable = new Hashtable<TextAttribute, Font>();
        hashTable.put(TextAttribute.FONT, font);
        return new AttributedString(str, hashTable);
    }

    public static Dimension measureWrapped(AttributedString aString, int wrapWidth, Graphics2D g) {
        int width = 0;
        int height = 0;
        int y = 0;
        
        AttributedCharacterIterator iterator = aString.getIterator();
        
        int start = iterator.getBeginIndex();
        int end = iterator.getEndIndex();
        FontRenderContext frc = g.getFontRenderContext();
        // Each nextLayout call takes as much text as fits in wrapWidth and advances the position,
        // so the loop ends at the end index; an empty string returns a 0 by 0 dimension. Height
        // adds only each line's ascent, and width is the widest line's bounds.
        LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, frc);
        measurer.setPosition(start);

        TextLayout layout;
        
        while (measurer.getPosition() < end) {
            layout = measurer.nextLayout(wrapWidth);
            height += layout.getAscent();
            int maxw = (int) layout.getBounds().getWidth();
            width = (width > maxw) ? width : maxw;
        }
        
        return new Dimension(width, height);
    }

}
