package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * Text drawn above or below the bar code. BarCodeBuilder measures and draws it only while it is
 * visible and its text is not empty.
 */
public class Caption
{
    private String text = "";
    private Font font = new Font(Font.SERIF,Font.PLAIN,14);
    private Color color = Color.BLACK;
    // Visible by default: the evaluation caption is never made visible, yet it has to show.
    private boolean visible = true;
    private int textAlign = TextAlign.CENTER;

    /**
     * Creates a caption with empty text.
     */
    public Caption()
    {
    }

    /**
     * Creates a caption with the given text.
     * @param text caption text.
     */
    public Caption(String text)
    {
        setText(text);
    }

    /**
     * Gets the caption text, never null.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the caption text; null is stored as "".
     */
    public void setText(String text)
    {
        this.text = text == null ? "" : text;
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Gets the alignment, one of TextAlign.LEFT, RIGHT or CENTER.
     */
    public int getTextAlign()
    {
        return textAlign;
    }

    public void setTextAlign(int textAlign)
    {
        this.textAlign = textAlign;
    }
}
