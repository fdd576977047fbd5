package com.aspose.barcode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * <p><b> BarCodeBuilder class represents bar code.</b></p>
 * A simple bar code builder class.
 * <BR>
 * The following code demonstrates how to generate a bar code.
 * <Br>
 * <br><pre>
 *BarCodeBuilder bcBuilder = new BarCodeBuilder();
 *bcBuilder.setCodeText("12345678");
 *bcBuilder.save("test.png");
 * </pre>
 */
public final class BarCodeBuilder {
    /**
     * FNC1 character for EAN128 code text.
     */
    public static final char EAN128FNC1 = 'f';

    /**
     * Australia Post format control code of the barcode.
     */
    private int australiaPostFormatControlCode = 11;

    /**
     * Creates a new BarCodeBuilder instance with default settings.
     */
    public BarCodeBuilder()
    {
    }

    /**
     * Creates a new BarCodeBuilder instance with specified values.
     * @param symbology barcode symbology.
     * @param text barcode text.
     */
    public BarCodeBuilder(long symbology,String text)
    {
        // Both values go through the setters, so a symbology of 0 or less becomes Codabar and a
        // null text keeps the default "12345678".
        this.setSymbology(symbology);
        this.setCodeText(text);
    }

    private long symbology = 4L;

    /**
     * Gets barcode symbology.
     * @return symbology The symbology of ths barcode.
     */
    public long getSymbology()
    {
        return symbology;
    }

    /**
     * Sets barcode symbology.
     * @param symbology Barcode symbology.
     */
    public void setSymbology(long symbology)
    {
        // Non-positive values fall back to SYMBOLOGY_CODABAR. Any positive value is stored
        // unchecked, including values that match no constant.
        if( symbology <= 0 )
            this.symbology = BarCodeBuilder.SYMBOLOGY_CODABAR;
        else
            this.symbology = symbology;
    }

    /**
     * The default captions have empty text, so sizing and drawing skip them until text is set.
     */
    private Caption captionAbove = new Caption("");
    private Caption captionBelow = new Caption("");

    // Caption shown above the bar code in evaluation mode.
    private Caption demoCaption = new Caption("Aspose.Demo");


    /**
     * Gets the Caption displayed above the bar code.
     * @return caption The caption to display above the bar code.
     */
    public Caption getCaptionAbove()
    {
        return captionAbove;
    }

    /**
     * Sets the Caption displayed above the bar pattern.
     * @param caption caption to display above.
     */
    public void setCaptionAbove(Caption caption)
    {
        // null keeps the current Caption object and only blanks its text. If that object was
        // passed in earlier, the caller's instance is changed too.
        if( caption != null )
            captionAbove = caption;
        else
            captionAbove.setText("");

    }

    /**
     * Gets the Caption displayed under the bar pattern.
     * @return caption The caption to display under the bar pattern.
     */
    public Caption getCaptionBelow()
    {
        return captionBelow;
    }

    /**
     * Sets the Caption diaplayed under the bar pattern.
     * @param caption caption to display under the bar pattern.
     */
    public void setCaptionBelow(Caption caption)
    {
        // As with the caption above, null blanks the text of the Caption already held.
        if( caption != null )
            captionBelow = caption;
        else
            captionBelow.setText("");
    }

    private String codeText = "12345678";

    /**
     * Gets bar code text.
     * @return codeText String data encoded in the bar code.
     */
    public String getCodeText()
    {
        return codeText;
    }

    /**
     * Sets bar code text.
     * @param codeText Bar code text
     */
    public void setCodeText(String codeText)
    {
        // null is ignored and the previous text is kept; an empty string is accepted.
        if(codeText!=null)
            this.codeText = codeText;
    }

    private Font codeTextFont = new Font(Font.SERIF,Font.PLAIN,24);

    /**
     * Gets the text font of the codetext displayed on bar pattern.
     * @return font The Font displayed as the binary data on bar code.
     */
    public Font getCodeTextFont()
    {
        return codeTextFont;
    }

    /**
     * Sets the font of the codetext.
     * @param font The Font displayed as the binary data on bar code.
     */
    public void setCodeTextFont(Font font)
    {
        if(font!=null)
            codeTextFont = font;
    }

    private boolean borderVisible = true;
    private float borderWidth = 0;

    /**
     * Gets the value that determines if the border around bar pattern is visible.
     * @return true if visible else false.
     */
    public boolean getBorderVisible()
    {
        return borderVisible;
    }

    /**
     * Sets the value that determines if the border around bar pattern is visible.
     * @param visible True if visible otherwise false.
     */
    public void setBorderVisible(boolean visible)
    {
        borderVisible = visible;
    }

    /**
     * Gets the width of the border.
     * @return The width in given units of the border.
     */
    public float getBorderWidth()
    {
        return borderWidth;
    }

    /**
     * Sets the width of the border.
     * @param width Border width in given units
     */
    public void setBorderWidth(float width)
    {
        // Zero is allowed and negative widths are ignored. With a visible border, zero still draws
        // the thinnest line.
        if(width>=0)
            borderWidth = width;
    }

    private boolean enableChecksum = false;

    /**
     * Gets a value indicating whether checksum is enabled.
     * @return True if a checksum character is added to the barcode, otherwise false.
     */
    public boolean getEnableChecksum()
    {
        return enableChecksum;
    }

    /**
     * Sets a value indicating whether to add a checksum to the barcode
     * @param enable True to add a checksum character, otherwise false.
     */
    public void setEnableChecksum(boolean enable)
    {
        enableChecksum = enable;
    }

    private Margins margins = new Margins(6.0f,6.0f,10.0f,4.0f);

    // The Angle of rotation (measured in degrees).
    private float rotationAngle;

    /**
     * Gets the bar pattern margins.
     * @return margins The margins around the bar pattern.
     */
    public Margins getMargins()
    {
        return margins;
    }

    /**
     * Sets the margins around the bar pattern, in the units specified
     * by GraphicsUnit.
     * @param margins Margins
     */
    public void setMargins(Margins margins)
    {
        // null resets the Margins object already held, in place, so a Margins passed in earlier is
        // changed too.
        if(margins!=null)
            this.margins = margins;
        else
            this.margins.reset();
    }

    /**
     * Gets the Angle of rotation (measured in degrees).
     * @return angle Angle of rotation (measured in degrees).
     */
    public float getRotationAngle()
    {
        return rotationAngle;
    }

    /**
     * Sets rotation Angle of the Bar Code Image .
     * @param angle Angle of rotation (measured in degrees).
     */
    public void setRotationAngle(float angle)
    {
        rotationAngle = angle;
    }

    private float xDimension = 0.6f;

    /**
     * Gets the value of X-Demension. X-Dimension is the size of
     * smallest bar.
     * @return The width of X-Dimension in current units.
     */
    public float getXDimension()
    {
        return xDimension;
    }

    /**
     * Sets the value of X-Dimension. X-Dimension is the size of
     * smallest bar.
     * @param dim The width of X-Dimension in current units.
     */
    public void setXDimension(float dim)
    {
        // Zero and negative values are ignored; the same rule holds for the other size setters
        // below.
        if(dim>0)
            xDimension = dim;
    }

    private float yDimension = 2.5f;

    /**
     * Gets the value of Y-Dimension (spacing between bars groups))
     * @return The width of Y-Dimension in current units.
     */
    public float getYDimension()
    {
        return yDimension;
    }

    /**
     * Sets the value of Y-Dimension (spacing between bars groups))
     * @param dim The width of Y-Dimension in current units.
     */
    public void setYDimension(float dim)
    {
        if(dim>0)
            yDimension = dim;
    }

    private float barHeight = 20.0f;

    /**
     * Gets the height of bar pattern bars.
     * @return height The height of bars in current units.
     */
    public float getBarHeight()
    {
        return barHeight;
    }

    /**
     * Sets the height of bar pattern bars
     * @param newSize The height of bars in current units.
     */
    public void setBarHeight(float newSize)
    {
        if(newSize>0)
            barHeight = newSize;
    }

    private int graphicsUnit = GRAPHICSUNIT_MILIMETER;

    /**
     * Gets the unit of measurement used for sizes of the bar pattern.
     * @return The unit of measurement.
     */
    public int getGraphicsUnit()
    {
        return graphicsUnit;
    }

    /**
     * set The unit of measurement for X and Y Demention
     * by GraphicsUnit.
     * @param unit GraphicsUnit to set
     */
    public void setGraphicsUnit(int unit)
    {
        if( unit==BarCodeBuilder.GRAPHICSUNIT_DISPLAY  ||
                unit==BarCodeBuilder.GRAPHICSUNIT_DOCUMENT ||
                unit==BarCodeBuilder.GRAPHICSUNIT_INCH     ||
                unit==BarCodeBuilder.GRAPHICSUNIT_MILIMETER||
                unit==BarCodeBuilder.GRAPHICSUNIT_PIXEL    ||
                unit==BarCodeBuilder.GRAPHICSUNIT_POINT        )
        {
            this.graphicsUnit = unit;
        }
    }

    private Color foreColor = Color.BLACK;

    /**
     * Gets the Bar Pattern fore color.
     * @return forecolor The color of the bars used to render bar pattern.
     */
    public Color getForeColor()
    {
        return foreColor;
    }

    /**
     * Sets the color of the bars.
     * @param foreColor The color of bar pattern bars to set.
     */
    public void setForeColor(Color foreColor)
    {
        if(foreColor!=null)
            this.foreColor = foreColor;
    }

    private Color backColor = Color.WHITE;

    /**
     * Gets the Bar Pattern back color.
     * @return backColor The background color used to render bar pattern.
     */
    public Color getBackColor()
    {
        return backColor;
    }

    /**
     * Sets the color of the bar pattern background.
     * @param backColor The background color of bar pattern to set.
     */
    public void setBackColor(Color backColor)
    {
        if(backColor!=null)
            this.backColor = backColor;
    }

    private Color codeTextColor = Color.BLACK;

    /**
     * Gets the codetext color
     * @return color The forecolor to display the codetext.
     */
    public Color getCodeTextColor()
    {
        return codeTextColor;
    }

    /**
     * Sets the codetext color.
     * @param color The forecolor to set.
     */
    public void setCodeTextColor(Color color)
    {
        if(color != null)
            codeTextColor = color;
    }

    private Resolution resolution = new Resolution();

    /**
     * Gets the DPI resolution of graphics fragment to encode the bar pattern.
     * @return resolution A Resolution object representing the horizontal and vertical resolution,
     * in dots per inch, of the bar pattern.
     */
    public Resolution getResolution()
    {
        return resolution;
    }

    /**
     * Sets the DPI resolution of graphics fragment to encode bar pattern.
     * @param resolution The horizontal and vertical resolution, in dots per inch.
     */
    public void setResolution(Resolution resolution)
    {
        if(resolution!=null)
            this.resolution = resolution;
    }

    private boolean codeTextVisible = true;

    /**
     * Gets a value that determines if CodeText in displayed.
     * @return true if CodeText is displayed, otherwise false.
     */
    public boolean getCodeTextVisible()
    {
        return codeTextVisible;
    }

    /**
     * Sets a value that determines if CodeText in displayed.
     * @param visible A value that determines if CodeText in displayed.
     */
    public void setCodeTextVisible(boolean visible)
    {
        codeTextVisible = visible;
    }

    private int imageQuality = IMAGEQUALITY_DEFAULT;

    /**
     * Gets The level of image quality.
     * @return quality A value that specifies The level of image quality.
     */
    public int getImageQuality()
    {
        return imageQuality;
    }

    /**
     * Sets The level of image quality.
     * @param quality The level of image quality.
     */
    public void setImageQuality(int quality)
    {
        if( quality==IMAGEQUALITY_ANTIALIAS ||
                quality==IMAGEQUALITY_DEFAULT )
        {
            this.imageQuality = quality;
        }
    }

    private int codabarStartSymbol = CODABARSYMBOL_A;

    /**
     * Gets The codabar start symbol.
     * @return codabarstartsymbol  A value that specifies the codabar start symbol.
     */
    public int getCodabarStartSymbol()
    {
        return codabarStartSymbol;
    }

    /**
     * Sets the codabar start symbol
     * @param startSymbol Symbol to set as a codabar start symbol.
     */
    public void setCodabarStartSymbol(int startSymbol)
    {
        if( startSymbol==CODABARSYMBOL_A ||
                startSymbol==CODABARSYMBOL_B ||
                startSymbol==CODABARSYMBOL_C ||
                startSymbol==CODABARSYMBOL_D )
        {
            codabarStartSymbol = startSymbol;
        }
    }

    private int codabarStopSymbol = CODABARSYMBOL_A;

    /**
     * Gets the codabar stop symbol.
     * @return symbol The codabar stop symbol.
     */
    public int getCodabarStopSymbol()
    {
        return codabarStopSymbol;
    }

    /**
     * Sets the codabar stop symbol.
     * @param stopSymbol Symbol to set as a codabar stop symbol.
     */
    public void setCodabarStopSymbol(int stopSymbol)
    {
        if( stopSymbol==CODABARSYMBOL_A ||
                stopSymbol==CODABARSYMBOL_B ||
                stopSymbol==CODABARSYMBOL_C ||
                stopSymbol==CODABARSYMBOL_D )
        {
            this.codabarStopSymbol = stopSymbol;
        }
    }

    private int code128Set = 3;

    /**
     * Gets the Table which is used to generate the barcode image
     * @return The table which is used to generate code128 image.
     */
    public int getCode128Set()
    {
        return code128Set;
    }

    /**
     * Sets the table of Code128 to use.
     * @param table Table to use for Code128 images.
     */
    public void setCode128Set(int table)
    {
        // Only 0 to 3 are accepted; any other value is ignored and the previous table is kept.
        if( table==0 ||
                table==1 ||
                table==2 ||
                table==3
                )
        {
            this.code128Set = table;
        }
    }

    private float wideNarrowRatio = 3.0f;

    /**
     * Gets the Width-narrow bars ratio.
     * @return ratio The width-narrow ratio.
     */
    public float getWideNarrowRatio()
    {
        return wideNarrowRatio;
    }

    /**
     * Sets the ratio of width to narrow.
     * @param ratio Barcode Width-narrow bars ratio.
     */
    public void setWideNarrowRatio(float ratio)
    {
        if(ratio>0)
            wideNarrowRatio = ratio;
    }

    private boolean autoSize = true;

    /**
     * Gets value indicating whether the barcode image is automaticaly sized.
     * @return True if the barcode image is automaticaly sized.
     */
    public boolean getAutoSize()
    {
        return autoSize;
    }

    /**
     * Set value indicating whether the barcode image is automaticaly sized.
     * @param auto True if the barcode image is automaticaly sized, otherwise fales.
     */
    public void setAutoSize(boolean auto)
    {
        autoSize = auto;
    }

    private float width = 80.0f;

    /**
     * Gets The width of generated image.
     * @return width The width of generated image.
     */
    public float getWidth()
    {
        return width;
    }

    /**
     * Sets The width of the generated image.
     * @param width Vakue to set as The width of generated image.
     */
    public void setWidth(float width)
    {
        if(width>0)
            this.width = width;
    }

    private float height = 60.0f;

    /**
     * Gets The height of the generated image.
     * @return height height of generated image in curent units.
     */
    public float getHeight()
    {
        return height;
    }

    /**
     * Sets The height of the generated image.
     * @param height height of generated image in curent units to set.
     */
    public void setHeight(float height)
    {
        if(height>0)
            this.height = height;
    }

    private Color borderColor = Color.gray;

    /**
     * Gets the color of the border.
     * @return The border color.
     */
    public Color getBorderColor()
    {
        return borderColor;
    }

    /**
     * Sets the color of the border.
     * @param pen Color to use for the border.
     */
    public void setBorderColor(Color pen)
    {
        if(pen!=null)
            this.borderColor = pen;
    }

    private int itf14BorderType = ITF14BORDERTYPE_BAR;

    /**
     * Gets Border style of the ITF14 Barcodes.
     * @return borderStyle Border style of the ITF14 Barcodes.
     */
    public int getITF14BorderType()
    {
        return itf14BorderType;
    }

    /**
     * Sets border style of the ITF14 Barcodes.
     * @param borderStyle Border style of the ITF14 Barcodes.
     */
    public void setITF14BorderType(int borderStyle)
    {
        if( borderStyle==ITF14BORDERTYPE_BAR ||
                borderStyle==ITF14BORDERTYPE_FRAME ||
                borderStyle==ITF14BORDERTYPE_NONE
                )
        {
            itf14BorderType = borderStyle;
        }
    }

    private int pdf417ErrorLevel = PDF417ERRORLEVEL_2;

    /**
     * Gets the Error correction level for PDF417 symbology.
     * @return errorLevel Error correction level for PDF417 Symbology.
     */
    public int getPDF417ErrorLevel()
    {
        return pdf417ErrorLevel;
    }

    /**
     * Sets the Error correction level for PDF417 symbology.
     * @param errorLevel Value to set as Error correction level for PDF417 symbology.
     */
    public void setPDF417ErrorLevel(int errorLevel)
    {
        // Levels 0 to 8 inclusive are accepted; values outside that range keep the previous level.
        if( errorLevel >= PDF417ERRORLEVEL_0 &&
                errorLevel <= PDF417ERRORLEVEL_8
                )
            pdf417ErrorLevel = errorLevel;
    }

    private int pdf417CompactMode = PDF417COMPACTMODE_AUTO;

    /**
     * Gets Compact Mode of PDF417 symbology.
     * @return compactMode Compact Mode of PDF417 symbology.
     */
    public int getPDF417CompactMode()
    {
        return pdf417CompactMode;
    }

    /**
     * Sets compact Mode of PDF417 symbology.
     * @param compactMode Value to set as PDF417Compact mode.
     */
    public void setPDF417CompactMode(int compactMode)
    {
        if( compactMode==PDF417COMPACTMODE_AUTO ||
                compactMode==PDF417COMPACTMODE_BINARY ||
                compactMode==PDF417COMPACTMODE_NUMERIC ||
                compactMode==PDF417COMPACTMODE_TEXT
                )
        {
            this.pdf417CompactMode = compactMode;
        }
    }

    private int pdf417Rows = 0;

    /**
     * Gets number of rows for PDF417 sybmology.
     * @return rows Number of rows of the symbology.
     */
    public int getPDF417Rows()
    {
        return pdf417Rows;
    }

    /**
     * Sets number of rows for PDF417 sybmology.
     * @param rows Number of rows to set.
     */
    public void setPDF417Rows(int rows)
    {
        // Negative counts are clamped to 0 rather than ignored, unlike most setters here.
        if(rows>=0)
            pdf417Rows = rows;
        else
            pdf417Rows = 0;
    }

    private int pdf417Columns = 0;

    /**
     * Gets the number of columns for PDF417 sybmology.
     * @return columns
     */
    public int getPDF417Columns()
    {
        return pdf417Columns;
    }

    /**
     * Sets the number of columns for PDF417 sybmology.
     * @param columns
     */
    public void setPDF417Columns(int columns)
    {
        if(columns>=0)
            pdf417Columns = columns;
        else
            pdf417Columns = 0;
    }

    private boolean pdf417Truncated = false;

    /**
     * Gets a value indicating whether to truncate the PDF417 symbology.
     * @return true if PDF417 truncation is enabled.
     */
    public boolean getPDF417Truncated()
    {
        return pdf417Truncated;
    }

    /**
     * Sets a value indicating whether to truncate the PDF417 symbology.
     * @param truncated Value to set for truncating barcode.
     */
    public void setPDF417Truncated(boolean truncated)
    {
        pdf417Truncated = truncated;
    }

    private float pdf417AspectRatio = 0;

    /**
     * Gets the minimum height/width ratio of condensed bars of PDF417 symbology.
     * @return ratio PDF417 minimum ratio.
     */
    public float getPDF417AspectRatio()
    {
        return pdf417AspectRatio;
    }

    /**
     * Sets the minimum height/width ratio of condensed bars of PDF417 symbology.
     * @param ratio Value to set as min height/width ratio of PDF417 symbology.
     */
    public void setPDF417AspectRatio(float ratio)
    {
        if(ratio>=0)
            pdf417AspectRatio = ratio;
        else
            pdf417AspectRatio = 0;
    }

    private int qrErrorLevel = QRERRORLEVEL_L;

    /**
     * Gets error correction level for QR symbology.
     * @return errorLevel Error correction level.
     */
    public int getQRErrorLevel()
    {
        return qrErrorLevel;
    }

    /**
     * Sets error correction level for QR symbology.
     * @param errorLevel Value to set as error correction level for QR Symbology.
     */
    public void setQRErrorLevel(int errorLevel)
    {
        // Only QRERRORLEVEL_L to QRERRORLEVEL_H, that is 0 to 3, are accepted.
        if( errorLevel >= QRERRORLEVEL_L &&
                errorLevel <= QRERRORLEVEL_H)
        {
            qrErrorLevel = errorLevel;
        }
    }

    private int dataMatrixMode = DATAMATRIXMODE_AUTO;

    /**
     * Gets mode for DataMatrix symbology.
     * @return mode DataMatrix symbology mode.
     */
    public int getDataMatrixMode()
    {
        return dataMatrixMode;
    }

    /**
     * Sets mode for DataMatrix symbology.
     * @param mode DataMatrix symbology mode.
     */
    public void setDataMatrixMode(int mode)
    {
        if( mode == DATAMATRIXMODE_AUTO ||
                mode == DATAMATRIXMODE_ASCII ||
                mode == DATAMATRIXMODE_FULL
                )
        {
            dataMatrixMode = mode;
        }
    }

    private int aztecErrorLevel = AZTECERRORLEVEL_LOW;

    /**
     * Gets error correction level for Aztec symbology.
     * @return errorLevel Error correction level for Aztec symbology.
     */
    public int getAztecErrorLevel()
    {
        return aztecErrorLevel;
    }

    /**
     * Sets error correction level for Aztec symbology.
     * @param errorLevel Value  error correction level for Aztec symbology to set.
     */
    public void setAztecErrorLevel(int errorLevel)
    {
        // Values 10 through AZTECERRORLEVEL_MAX (95) inclusive are accepted; other values are
        // ignored.
        if( errorLevel >= 10 &&
                errorLevel <= AZTECERRORLEVEL_MAX
                )
        {
            aztecErrorLevel = errorLevel;
        }
    }

    private float planetShortBarHeight = 5;

    /**
     * Gets height of short bar of Planet symbology.
     * @return shortBarHeight Height of short bar of Planet symbology.
     */
    public float getPlanetShortBarHeight()
    {
        return planetShortBarHeight;
    }

    /**
     * Sets height of short bar of Planet symbology.
     * @param height Value to set as height of short bar of Planet symbology.
     */
    public void setPlanetShortBarHeight(float height)
    {
        if(height>0)
            planetShortBarHeight = height;
    }

    private float postnetShortBarHeight = 5;

    /**
     * Gets height of short bar of Postnet symbology.
     * @return shortBarHeight Height of short bar of Postnet symbology.
     */
    public float getPostnetShortBarHeight()
    {
        return postnetShortBarHeight;
    }

    /**
     * Sets height of short bar of Postnet symbology.
     * @param height Value to set as height of short bar of Postnet symbology.
     */
    public void setPostnetShortBarHeight(float height)
    {
        if( height > 0 )
            postnetShortBarHeight = height;
    }

    private float supplementSpace = 4;

    /**
     * Gets Distance between supplement text and barcode
     * of EAN, UPC symbology
     * @return supplementSpace Distance between supplement text and barcode.
     */
    public float getSupplementSpace()
    {
        return supplementSpace;
    }

    /**
     * Sets Distance between supplement text and barcode
     * @param space Distance between supplement text and barcode.
     */
    public void setSupplementSpace(float space)
    {
        if( space > 0 )
            supplementSpace = space;
    }

    private String supplementText = "";

    /**
     * Gets Supplement text of EAN, UPC symbology.
     * @return text Text displayed near the barcode image.
     */
    public String getSupplementText()
    {
        return supplementText;
    }

    /**
     * Sets supplement text of EAN, UPC symbology.
     * @param text Text displayed near the barcode image.
     */
    public void setSupplementText(String text)
    {
        // null becomes the empty string, so getSupplementText never returns null.
        if( text == null )
            supplementText = "";
        else
            supplementText = text;
    }

    private int macroPDF417SegmentID = 0;

    /**
     * Gets segment ID of PDF417 symbology.
     * @return id ID of PDF417 symbology.
     */
    public int getMacroPDF417SegmentID()
    {
        return macroPDF417SegmentID;
    }

    /**
     * Sets segment ID of PDF417 symbology.
     * @param id Id of PDF417 symbology to set.
     */
    public void setMacroPDF417SegmentID(int id)
    {
        macroPDF417SegmentID = id;
    }

    private int macroPDF417FileID = -1;

    /**
     * Gets file ID of PDF417 symbology.
     * @return id ID of PDF417 symbology.
     */
    public int getMacroPDF417FileID()
    {
        return macroPDF417FileID;
    }

    /**
     * Sets file ID of PDF417 symbology.
     * @param id Id of PDF417 symbology to set.
     */
    public void setMacroPDF417FileID(int id)
    {
        macroPDF417FileID = id;
    }

    private boolean macroPDF417LastSegment = false;

    /**
     * Gets value indicating whether this is the last segment of Macro PDF417 symbology.
     * @return isLastSegment True if this is the last segment.
     */
    public boolean getMacroPDF417LastSegment()
    {
        return macroPDF417LastSegment;
    }

    /**
     * Sets value indicating whether this is the last segment of Macro PDF417 symbology.
     * @param isLastSegment True if this is the last segment.
     */
    public void setMacroPDF417LastSegment(boolean isLastSegment)
    {
        macroPDF417LastSegment = isLastSegment;
    }


    public static final long SYMBOLOGY_CODABAR = 1;
    public static final long SYMBOLOGY_CODE11 = 2;
    /**
     * The extended Code 39 and Code 93 values are three times the standard ones: 49152 and 196608.
     */
    public static final long SYMBOLOGY_CODE39EXTENDED = 16384*3;
    public static final long SYMBOLOGY_CODE39STANDARD = 16384;
    public static final long SYMBOLOGY_CODE93EXTENDED = 65536*3;
    public static final long SYMBOLOGY_CODE93STANDARD = 65536;
    public static final long SYMBOLOGY_EAN13  = 16;
    public static final long SYMBOLOGY_EAN8 = 32;
    public static final long SYMBOLOGY_INTERLEAVED2OF5 = 64;
    public static final long SYMBOLOGY_MSI = 131072;
    public static final long SYMBOLOGY_STANDARD2OF5 = 262144;
    public static final long SYMBOLOGY_UPCA = 4096;
    public static final long SYMBOLOGY_UPCE = 8192;

    public static final long SYMBOLOGY_EAN128 = 1048580L;
    public static final long SYMBOLOGY_PDF417 = 256;
    public static final long SYMBOLOGY_DATAMATRIX = 8;
    public static final long SYMBOLOGY_QR = 1024;
    public static final long SYMBOLOGY_ITF14 = 128;
    public static final long SYMBOLOGY_EAN14 = 2097156L;
    public static final long SYMBOLOGY_SSCC18 = 4194308L;
    public static final long SYMBOLOGY_PLANET = 512;
    public static final long SYMBOLOGY_POSTNET = 2048;
    public static final long SYMBOLOGY_ONECODE = 33554432L;

    public static final int CODABARSYMBOL_A = 65;
    public static final int CODABARSYMBOL_B = 66;
    public static final int CODABARSYMBOL_C = 67;
    public static final int CODABARSYMBOL_D = 68;

    /**
     * The unit of measurement: display unit.
     */
    public static final int GRAPHICSUNIT_DISPLAY  = 1;

    /**
     * The unit of measurement: document unit.
     */
    public static final int GRAPHICSUNIT_DOCUMENT = 5;

    /**
     * The unit of measurement: 1 inch.
     */
    public static final int GRAPHICSUNIT_INCH = 2;

    /**
     * The unit of measurement: 1 millimeter.
     */
    public static final int GRAPHICSUNIT_MILIMETER = 3;

    /**
     * The unit of measurement: 1 pixel.
     */
    public static final int GRAPHICSUNIT_PIXEL = 6;

    /**
     * The unit of measurement: 1 printer's point.
     */
    public static final int GRAPHICSUNIT_POINT = 4;

    /**
     * Align text to the left.
     */
    public static final int TEXTALIGN_LEFT = 0;

    /**
     * Align text to the center.
     */
    public static final int TEXTALIGN_CENTER = 2;

    /**
     * Align text to the right.
     */
    public static final int TEXTALIGN_RIGHT = 1;

    /**
     * Default image quality.
     */
    public static final int IMAGEQUALITY_DEFAULT = 0;

    /**
     * Antialiased image quality.
     */
    public static final int IMAGEQUALITY_ANTIALIAS = 1;

    /**
     * No border style.
     */
    public static final int ITF14BORDERTYPE_NONE = 0;

    /**
     * Added frame for border.
     */
    public static final int ITF14BORDERTYPE_FRAME = 2;

    /**
     * Drawing bars as border.
     */
    public static final int ITF14BORDERTYPE_BAR = 1;

    /**
     * It's for PDF417 and MacroPDF417 symbologies.
     * Compaction mode is selected automatically.
     */
    public static final int PDF417COMPACTMODE_AUTO = 0;

    /**
     * It's for PDF417 and MacroPDF417 symbologies.
     * Text compaction.
     */
    public static final int PDF417COMPACTMODE_TEXT = 1;

    /**
     * It's for PDF417 and MacroPDF417 symbologies.
     * Numeric compaction.
     */
    public static final int PDF417COMPACTMODE_NUMERIC = 2;

    /**
     * It's for PDF417 and MacroPDF417 symbologies.
     * Binary compaction.
     */
    public static final int PDF417COMPACTMODE_BINARY = 3;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 0.
     */
    public static final int PDF417ERRORLEVEL_0 = 0;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 1.
     */
    public static final int PDF417ERRORLEVEL_1 = 1;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 2.
     */
    public static final int PDF417ERRORLEVEL_2 = 2;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 3.
     */
    public static final int PDF417ERRORLEVEL_3 = 3;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 4.
     */
    public static final int PDF417ERRORLEVEL_4 = 4;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 5.
     */
    public static final int PDF417ERRORLEVEL_5 = 5;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 6.
     */
    public static final int PDF417ERRORLEVEL_6 = 6;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 7.
     */
    public static final int PDF417ERRORLEVEL_7 = 7;

    /**
     * It's for PDF417 symbology.
     * Error correction level = 8.
     */
    public static final int PDF417ERRORLEVEL_8 = 8;

    /**
     * It's for QR symbology.
     * Low error correction level.
     */
    public static final int QRERRORLEVEL_L = 0;

    /**
     * It's for QR symbology.
     * Middle error correction level.
     */
    public static final int QRERRORLEVEL_M = 1;

    /**
     * It's for QR symbology.
     * Quartile error correction level.
     */
    public static final int QRERRORLEVEL_Q = 2;

    /**
     * It's for QR symbology.
     * High error correction level.
     */
    public static final int QRERRORLEVEL_H = 3;

    /**
     * It's for DataMatrix symbology.
     * Auto recognizing what compaction mode you need.
     */
    public static final int DATAMATRIXMODE_AUTO = 0;

    /**
     * It's for DataMatrix symbology.
     * ASCII compaction mode.
     */
    public static final int DATAMATRIXMODE_ASCII = 1;

    /**
     * It's for DataMatrix symbology.
     * Full mode.
     */
    public static final int DATAMATRIXMODE_FULL = 6;

    /**
     * It's for Aztec symbology.
     * Min error correction level.
     */
    public static final int AZTECERRORLEVEL_MIN = 23;

    /**
     * It's for Aztec symbology.
     * Low error correction level.
     */
    public static final int AZTECERRORLEVEL_LOW = 40;

    /**
     * It's for Aztec symbology.
     * Middle error correction level.
     */
    public static final int AZTECERRORLEVEL_MEDIUM = 60;

    /**
     * It's for Aztec symbology.
     * High error correction level.
     */
    public static final int AZTECERRORLEVEL_HIGH = 80;

    /**
     * It's for Aztec symbology.
     * Max error correction level.
     */
    public static final int AZTECERRORLEVEL_MAX = 95;

    /**
     * Gets Australia Post format control code of the barcode.
     * @return format control of the barcode.
     */
    public int getAustraliaPostFormatControlCode()
    {
        return australiaPostFormatControlCode;
    }

    /**
     * Sets Australia Post format control code of the barcode.
     * @param australiaPostFormatControlCode format control of the barcode to set.
     */
    public void setAustraliaPostFormatControlCode(int australiaPostFormatControlCode)
    {
        this.australiaPostFormatControlCode = australiaPostFormatControlCode;
    }

    /**
     * Saves bar code to the given file; the image format is taken from the file extension.
     * @param format Output file name.
     */
    public void save(String format)
    {
        // A null name returns without saving anything. So does a name with no dot after its first
        // character, such as "barcode" or ".png".
        if( format==null )
            return;
        int pnt = format.lastIndexOf('.');
        if( pnt > 0 )
        {
            // Everything after the last dot is taken as the format, so "out/code.png" gives "png".
            // Because the name already ends with that format, the two-argument save adds no second
            // extension.
            String type = format.substring(pnt+1,format.length());
            try
            {
                save(format,type);
            }
            catch(IOException ex)
            {
                // The IOException is wrapped in BarCodeException because this overload declares no
                // checked exceptions.
                throw new BarCodeException(ex);
            }

        }
    }

    /**
     * Returns supported image formats in this environment.
     *
     * @return String array of supported image formats.
     */
    public String[] getSupportedImageFormats()
    {
        String[] ret = new String[] {"jpeg","png","jpg"};

        try
        {
            // Any Throwable from ImageIO, including Errors, leaves the fixed fallback list in
            // place.
            ret = ImageIO.getWriterFormatNames();
        } catch (Throwable th)
        {
            // ignore
        }

        return ret;
    }

    /**
     * Saves bar code in given image format.
     * @param fileName Output file name.
     * @param formatName format of output image.
     * @throws IOException Exception.
     */
    public void save(String fileName,String formatName) throws java.io.IOException
    {
        if(fileName==null)
        {
            throw new BarCodeException("filename is null");
        }
        if(formatName==null)
            formatName="png";
        // The format is appended only when the name does not already end with it. The test is
        // case-sensitive and does not look for a dot: "code" with "png" becomes "code.png".
        if( !fileName.endsWith(formatName) )
        {
            fileName+="."+formatName;
        }

        save(new File(fileName),formatName);

    }

    /**
     * Saves bar code in given image format.
     * @param file The output file.
     * @param type  Image type.
     * @throws IOException Exception.
     */
    public void save(File file, String type) throws java.io.IOException
    {
        if(file==null)
        {
            throw new BarCodeException("file is null");
        }
        // A null or empty type means PNG.
        if(type==null || type.length()==0)
        {
            type = "png";
        }

        boolean isSupportedFormat = false;

        String[] supportedImageFormats = this.getSupportedImageFormats();
        for(int i=0;i<supportedImageFormats.length;i++)
        {
            // The format match ignores case.
            if(supportedImageFormats[i].equalsIgnoreCase(type))
            {
                isSupportedFormat = true;
                break;
            }
        }

        // The cast holds because createImage always builds a BufferedImage.
        ImageIO.write((BufferedImage)generateBarCodeImage(),type, file);

        if(!isSupportedFormat)
            throw new BarCodeException("Unsupported image format:"+type+".");
    }

    /**
     * Creates bar pattern image.
     * @return Image bar pattern image.
     */
    public Image generateBarCodeImage()
    {
        return createImage(true);
    }

    /**
     * Draws bar pattern image to the given graphics context.
     * @param g The graphics context used to draw the barcode image.
     */
    public void render(Graphics g)
    {
        // A newly generated image is drawn at the origin, whereas render(Graphics2D) draws
        // straight onto the given context and leaves its hints, color, stroke and transform
        // changed.
        g.drawImage(generateBarCodeImage(), 0, 0, null);
    }

    /**
     * Renders the bar pattern to the given graphics context.
     * @param g The Java2D graphics context to draw on.
     */
    public void render(java.awt.Graphics2D g)
    {
        this.paint(g,null);
    }


    /**
     * Draws bar pattern image to specified HttpServletResponse object.
     * @param response The ServletResponse for the current context
     * @throws ServletException Exception.
     */
    public void render(javax.servlet.http.HttpServletResponse response)
    {
        writeResponse(response);
    }

    /**
     * Gets barcode image
     * @param antialias The use of antialias
     * @return Barcode image
     */
    private Image createImage(boolean antialias)
    {
        Image image = null;

        BaseBarcode barcode = com.aspose.barcode.BarcodeFactory.create(this);

        if( autoSize )
        {
            // The 1x1 image only supplies a Graphics2D for its FontRenderContext; type 1 is
            // TYPE_INT_RGB. One pixel is added to each dimension, matching the +1 fill in
            // drawBarCode.
            Dimension size = computeSize( (Graphics2D)(new BufferedImage(1,1,1).getGraphics()),barcode );
            image = new BufferedImage(size.width+1,size.height+1,BufferedImage.TYPE_INT_RGB);
        }
        else
        {
            // With autoSize off, the image size is width and height converted to pixels at the set
            // resolution. Captions and rotation do not change it.
            image = new BufferedImage(
                    UnitConverter.toPixels(graphicsUnit,resolution.dpiX, width),
                    UnitConverter.toPixels(graphicsUnit,resolution.dpiY, height),
                    BufferedImage.TYPE_INT_RGB);
        }

        paint((Graphics2D)image.getGraphics(),barcode);
        return image;
    }

    private Dimension computeSize(Graphics2D g,BaseBarcode barcode)
    {
        int nWidth = 0,nHeight=0;
        int mt = UnitConverter.toPixels(graphicsUnit,resolution.dpiY, margins.getTop());
        int mb = UnitConverter.toPixels(graphicsUnit,resolution.dpiY, margins.getBottom());
        int ml = UnitConverter.toPixels(graphicsUnit,resolution.dpiX, margins.getLeft());
        int mr = UnitConverter.toPixels(graphicsUnit,resolution.dpiX, margins.getRight());

        int borderWidth = borderVisible ? UnitConverter.toPixels(graphicsUnit,resolution.dpiX, this.borderWidth) : 0;

        Dimension codeSize = barcode.calculateSize(g);
        // This uses the same active caption as drawBarCode, so in evaluation mode the size follows
        // demoCaption, not captionAbove.
        Caption caption = getActiveCaptionAbove();
        if( caption != null &&
                caption.getVisible() &&
                caption.getText().length() > 0 )
        {
            AttributedCharacterIterator captionText =
                    TextLayoutUtil.attributedString(caption.getText(),caption.getFont()).getIterator();

            FontRenderContext fontRenderContext = (g).getFontRenderContext();
            TextMeasurer tm = new TextMeasurer(captionText, fontRenderContext);

            TextLayout layout = tm.getLayout(captionText.getBeginIndex(),captionText.getEndIndex());

            int captionHeight = (int)(layout.getBounds().getHeight());
            int captionWidth = (int)(layout.getBounds().getWidth());
            // Only the right margin grows, until ml+mr+codeSize.width equals the caption width.
            // Example: code 100, ml 10, mr 10 and caption 150 give mr 40. The caption-below check
            // uses this widened mr, so it widens mr again only if that caption is wider still.
            if( captionWidth > codeSize.width + mr +ml )
            {
                // widen the right margin so the caption fits
                mr += captionWidth - codeSize.width - mr - ml;
            }

            // The caption sits inside the top margin rather than adding to it. mt becomes the
            // caption height only when that is larger: mt 20 with a caption 30 high gives 30, not
            // 50.
            if( captionHeight > mt )
            {
                mt = captionHeight;
            }
        }

        Caption captionBelow = this.captionBelow;
        if( captionBelow != null &&
                captionBelow.getVisible() &&
                captionBelow.getText().length() > 0 )
        {
            AttributedCharacterIterator captionText =
                    TextLayoutUtil.attributedString(
                            captionBelow.getText(),captionBelow.getFont()).getIterator();
            FontRenderContext context = (g).getFontRenderContext();
            TextMeasurer measurer = new TextMeasurer(captionText, context);
            TextLayout layout = measurer.getLayout(captionText.getBeginIndex(),captionText.getEndIndex());
            int captionHeightBelow = (int)(layout.getBounds().getHeight());
            int captionWidthBelow = (int)(layout.getBounds().getWidth());

            if( captionWidthBelow > codeSize.width + mr +ml )
            {
                mr += captionWidthBelow - codeSize.width - mr - ml;
            }

            if( captionHeightBelow > mb )
            {
                mb = captionHeightBelow;
            }
        }

        nWidth += ml+mr+codeSize.width  + borderWidth*2;
        nHeight+= mt+mb+codeSize.height + borderWidth*2;

        if( rotationAngle%360 != 0 )
        {
            // 0.0174533 is pi/180, which turns degrees into radians; 90 degrees gives about
            // 1.5708. Only exact multiples of 360 skip this branch, so 360 and -720 are drawn
            // unrotated while 360.5 is rotated.
            double sin = Math.sin(rotationAngle * 0.0174533);
            double cos = Math.cos(rotationAngle * 0.0174533);

            float aPosition1 = 0;
            float aPosition2 = 0;
            // The four corners of the unrotated box, (0,0), (w,0), (0,h) and (w,h), are rotated
            // about the origin. aPosition1 and aPosition2 stand for the origin corner, which does
            // not move. Min and max over the corners give the axis-aligned box around the rotated
            // image. Example: w=100 and h=50 at 90 degrees give corners (0,0), (0,100), (-50,0)
            // and (-50,100), so the box is 50 wide and 100 high.
            float aPosition3 = (float)(nWidth * cos);
            float bPosition3 = (float)(nWidth * sin);
            float aPosition4 = (float)(-nHeight * sin);

            float bPosition4 = (float)(nHeight * cos);
            float aPosition5 = (float)(aPosition3 - nHeight * sin);
            float bPosition5 = (float)(bPosition3 + nHeight * cos);

            float minX = this.min(this.min(this.min(aPosition2, aPosition3), aPosition4), aPosition5);
            float minY = this.min(this.min(this.min(aPosition1, bPosition3), bPosition4), bPosition5);

            float maxX = this.max(this.max(this.max(aPosition2, aPosition3), aPosition4), aPosition5);
            float maxY = this.max(this.max(this.max(aPosition1, bPosition3), bPosition4), bPosition5);

            // Adding 0.5 before the cast rounds a positive span to the nearest pixel. Keep this
            // box in step with the one drawBarCode computes for the same angle, or the image built
            // in createImage will not match what is drawn.
            nWidth = (int)(0.5f+maxX-minX);
            nHeight = (int)(0.5f+maxY-minY);
        }

        return new Dimension(nWidth,nHeight);
    }

    private void drawBarCode(Graphics2D g,BaseBarcode barcode,boolean bAntiAlias)
    {
        applyRenderingHints( g, bAntiAlias );

        int mt = UnitConverter.toPixels(graphicsUnit,resolution.dpiY, margins.getTop());
        int mb = UnitConverter.toPixels(graphicsUnit,resolution.dpiY, margins.getBottom());
        int ml = UnitConverter.toPixels(graphicsUnit,resolution.dpiX, margins.getLeft());
        int mr = UnitConverter.toPixels(graphicsUnit,resolution.dpiX, margins.getRight());

        // calculate border Thickness
        int borderWidth = borderVisible ? UnitConverter.toPixels(graphicsUnit,resolution.dpiX, this.borderWidth) : 0;
        int widthPix =      UnitConverter.toPixels( graphicsUnit,
                resolution.dpiX, width );
        int heightPix =     UnitConverter.toPixels( graphicsUnit,
                resolution.dpiY, height );

        // The ITF14 line thickness is wideNarrowRatio times xDimension. With the defaults that is
        // 3.0 × 0.6 = 1.8 units before conversion to pixels.
        int penThickness = UnitConverter.toPixels(graphicsUnit,resolution.dpiX, wideNarrowRatio * xDimension );
        int barHeightPx  = UnitConverter.toPixels(graphicsUnit,resolution.dpiY, barHeight );


        int captionX = 0;
        int captionY = 0;

        int captionXBelow = 0;
        int captionYBelow = 0;

        // calculate caption layouts
        TextLayout textLayoutAbove = null;
        TextLayout textLayoutBelow = null;

        // render(Graphics2D) passes no barcode, so one is built here. createImage passes the
        // instance it has already sized, so sizing and drawing use the same object.
        if (barcode == null)
            barcode = BarcodeFactory.create(this);

        Dimension codeSize = barcode.calculateSize(g);
        Caption caption = getActiveCaptionAbove();
        if( caption != null &&
                caption.getVisible() &&
                caption.getText().length() > 0 )
        {
            AttributedCharacterIterator captionText =
                    TextLayoutUtil.attributedString(caption.getText(),caption.getFont()).getIterator();

            FontRenderContext fontRenderContext = (g).getFontRenderContext();
            TextMeasurer tm = new TextMeasurer(captionText, fontRenderContext);

            textLayoutAbove = tm.getLayout(captionText.getBeginIndex(),captionText.getEndIndex());
            int captionHeight = (int)(textLayoutAbove.getBounds().getHeight());
            int captionWidth = (int)(textLayoutAbove.getBounds().getWidth());
            // TextLayout.draw takes the baseline position, so adding the ascent puts the top of
            // the text at the inner edge of the border.
            captionY = (int)(textLayoutAbove.getAscent()) + borderWidth;

            // A caption wider than the inner width (code plus both margins) ignores its alignment
            // and starts at the border. The right margin is widened to fit it only when autoSize
            // is on; otherwise the image width stays as set.
            if( captionWidth > codeSize.width + mr +ml )
            {
                captionX = borderWidth;
                if( autoSize )
                {
                    mr += captionWidth - codeSize.width - mr - ml;
                }
            }
            else
            {
                // Calculate the X and Y position.
                switch( caption.getTextAlign())
                {
                    // Alignment values other than these three leave captionX at 0. Centering
                    // example: inner width 120, caption 60 and border 2 give x = 2 + 30 = 32.
                    case TEXTALIGN_LEFT:
                        captionX = borderWidth;
                        break;
                    case TEXTALIGN_CENTER:
                        captionX = borderWidth + (codeSize.width + mr + ml - captionWidth)/2;
                        break;
                    case TEXTALIGN_RIGHT:
                        captionX = codeSize.width + mr + ml - captionWidth + borderWidth;
                        break;
                }
            }

            // In fixed-size mode the margins keep their set values, whatever the caption size.
            if( autoSize && captionHeight > mt )
            {
                mt = captionHeight;
            }
        }

        // This block must run after the above-caption block, because that block's changes to mr
        // and mt feed the centering and the vertical position computed here.
        Caption captionBelow = this.captionBelow;
        if( captionBelow != null &&
                captionBelow.getVisible() &&
                captionBelow.getText().length() > 0 )
        {
            AttributedCharacterIterator captionText =
                    TextLayoutUtil.attributedString(
                            captionBelow.getText(),captionBelow.getFont()).getIterator();
            FontRenderContext context = (g).getFontRenderContext();
            TextMeasurer measurer = new TextMeasurer(captionText, context);
            textLayoutBelow = measurer.getLayout(captionText.getBeginIndex(),captionText.getEndIndex());
            int aboveFontHeight = (int)(textLayoutBelow.getBounds().getHeight());
            int captionWidth = (int)(textLayoutBelow.getBounds().getWidth());

            if( captionWidth > codeSize.width + mr +ml )
            {
                captionXBelow = borderWidth;
                if( autoSize )
                {
                    mr += captionWidth - codeSize.width - mr - ml;
                }
            }
            else
            {
                // Calculate the X and Y position.
                switch( captionBelow.getTextAlign())
                {
                    case TEXTALIGN_LEFT:
                        captionXBelow = borderWidth;
                        break;
                    case TEXTALIGN_CENTER:
                        captionXBelow = borderWidth + (codeSize.width + mr + ml - captionWidth)/2;
                        break;
                    case TEXTALIGN_RIGHT:
                        captionXBelow = codeSize.width + mr + ml - captionWidth + borderWidth;
                        break;

                }
            }
            if( autoSize && aboveFontHeight > mb )
            {
                mb = aboveFontHeight;
            }

            // The baseline sits at the bottom edge of the bottom margin, inside the border, and
            // descenders extend below it.
            captionYBelow = borderWidth + mt + codeSize.height + mb;
        }
        if( autoSize )
        {
            // In auto-size mode the size is rebuilt from the margins as widened above, and the
            // pixel values are stored back into the width and height fields.
            width = widthPix = ml+mr+codeSize.width  + borderWidth*2;
            height = heightPix = mt+mb+codeSize.height + borderWidth*2;
        }
        int newImageWidth = widthPix;
        int newImageHeight = heightPix;

        if( rotationAngle%360 != 0 )
        {

            double sin = Math.sin(rotationAngle * 0.0174533);
            double cos = Math.cos(rotationAngle * 0.0174533);

            float aPosition1 = 0;
            float aPosition2 = 0;
            // This is the same corner rotation as in computeSize, so the two methods must produce
            // the same size for the same settings.
            float aPosition3 = (float)(widthPix * cos);
            float bPosition3 = (float)(widthPix * sin);
            float aPosition4 = (float)(-heightPix * sin);

            float bPosition4 = (float)(heightPix * cos);
            float aPosition5 = (float)(aPosition3 - heightPix * sin);
            float bPosition5 = (float)(bPosition3 + heightPix * cos);

            float minX = this.min(this.min(this.min(aPosition2, aPosition3), aPosition4), aPosition5);
            float minY = this.min(this.min(this.min(aPosition1, bPosition3), bPosition4), bPosition5);

            float maxX = this.max(this.max(this.max(aPosition2, aPosition3), aPosition4), aPosition5);
            float maxY = this.max(this.max(this.max(aPosition1, bPosition3), bPosition4), bPosition5);

            if( autoSize )
            {
                newImageWidth = (int)(0.5f+maxX-minX);
                newImageHeight = (int)(0.5f+maxY-minY);
                width = newImageWidth;
                height= newImageHeight;
            }

            // The background is filled before translate and rotate, so the whole image gets
            // backColor, including the corners the rotated content leaves empty. The extra pixel
            // in each direction covers the row and column that createImage adds.
            g.setColor(backColor);
            g.fillRect(0, 0, newImageWidth+1, newImageHeight+1);
            // Shifting by the negative box minimum before rotating moves the rotated content to
            // non-negative coordinates. In the 90 degree example minX is -50, so the origin moves
            // 50 pixels right and the rotated image spans x 0 to 50.
            g.translate(-(int)(0.5f+minX), -(int)(0.5f+minY));
            g.rotate(rotationAngle * 0.0174533);
        }
        else
        {
            g.setColor(backColor);
            g.fillRect(0, 0, newImageWidth + 1, newImageHeight + 1);
        }

        // ITF14 draws its own bars or frame and never the general border, so borderVisible and
        // borderColor change nothing drawn for it. borderWidth still shifts the layout offsets.
        if(symbology == SYMBOLOGY_ITF14)
        {
            if(itf14BorderType == ITF14BORDERTYPE_BAR)
            {
                g.setColor(foreColor);
                g.setStroke(new BasicStroke(penThickness));
                // Both lines run across the full image width: one at the top of the bar area and
                // one barHeightPx lower. Example: with mt+borderWidth at 40 and penThickness 6,
                // the line is at y=38 and its stroke covers 35 to 41.
                g.drawLine(0,       mt + borderWidth - penThickness/2 + 1,
                        widthPix, mt + borderWidth - penThickness/2 + 1);
                g.drawLine(0,       mt + borderWidth - penThickness/2 + barHeightPx + 1,
                        widthPix, mt + borderWidth - penThickness/2 + barHeightPx + 1);
            }
            else if(itf14BorderType == ITF14BORDERTYPE_FRAME)
            {
                g.setColor(foreColor);
                g.setStroke(new BasicStroke(penThickness));
                g.drawRect(penThickness/2, mt + borderWidth - penThickness/2 + 1, widthPix - penThickness, barHeightPx);
            }
        }
        else
        {
            if(borderVisible)
            {
                g.setColor(borderColor);
                g.setStroke(new BasicStroke(borderWidth));
                // A BasicStroke is centered on the rectangle's path, so insetting by half the
                // width keeps the stroke inside the image. Example: width 4 on a 100 pixel wide
                // image gives a rect at x=2 with width 95, and the stroke covers pixels 0 to 99.
                // With width 0, BasicStroke draws the thinnest line the device supports, so a
                // visible border still shows.
                g.drawRect(borderWidth/2,borderWidth/2,(widthPix-borderWidth-1),(heightPix-borderWidth-1));
            }
        }

        // Draw captions and bars.
        if( textLayoutAbove != null )
        {
            g.setColor(caption.getColor());
            textLayoutAbove.draw(g,captionX,captionY);

        }
        if( textLayoutBelow != null )
        {
            g.setColor(captionBelow.getColor());
            textLayoutBelow.draw(g,captionXBelow,captionYBelow);
        }
        // Bars are drawn last, after the border and captions, with the origin moved inside the
        // left and top margins and the border. barcode.draw receives g with foreColor as the
        // current color and backColor as the background.
        g.translate(ml + borderWidth, mt + borderWidth);
        g.setColor(foreColor);
        g.setBackground(backColor);
        barcode.draw(g);

        if( rotationAngle%360 != 0 )
        {
            // Only the rotation is undone here. The translations made above stay on g, which
            // matters for render(Graphics2D), where g belongs to the caller.
            g.rotate(-rotationAngle * 0.0174533);
        }

    }

    private void writeResponse(javax.servlet.http.HttpServletResponse response)
    {
        ServletOutputStream os = null;
        try {
            // The content type is set before the stream is taken and written, because a servlet
            // response's headers must be set before the body is committed.
            response.setContentType("image/png");
            os = response.getOutputStream();
            ImageIO.write((RenderedImage) generateBarCodeImage(), "png",os);
        } catch (Exception e)
        {
            // Any failure, including from getOutputStream or ImageIO, is wrapped in
            // ServletException and thrown undeclared. render(HttpServletResponse) can therefore
            // throw a checked exception its signature does not list.
            throwUnchecked(new ServletException(e));
        }finally
        {
            if( os != null )
            {
                try
                {
                    os.close();
                }
                catch (IOException ex)
                {
                    // An exception thrown here from finally replaces one already on its way out of
                    // the catch block.
                    throwUnchecked(ex);
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T
    {
        // At the call sites T is inferred as RuntimeException, so callers do not have to declare
        // the checked exception. The cast is erased, so it cannot fail at run time, and the
        // original exception object is thrown.
        throw (T) t;
    }

    private void applyRenderingHints(Graphics2D g,boolean antialias)
    {
        if (antialias)
        {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        } else
        {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }

        // Shape antialiasing is turned on only for IMAGEQUALITY_ANTIALIAS; otherwise
        // KEY_ANTIALIASING keeps whatever value g already has. Text antialiasing follows the flag,
        // which paint always passes as true.
        if (imageQuality == IMAGEQUALITY_ANTIALIAS)
        {
            Hashtable hints = new Hashtable();
            hints.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

            g.addRenderingHints(hints);
        }
    }

    private void paint(Graphics2D g,BaseBarcode barcode)
    {
        drawBarCode(g,barcode,true);
    }

    private Caption getActiveCaptionAbove()
    {
        Caption caption;
        // When LicenseVerifier.isEvaluation() is true, demoCaption replaces the caption set by
        // setCaptionAbove, for both sizing and drawing. captionBelow is not affected.
        if (LicenseVerifier.isEvaluation())
        {
            caption = demoCaption;
        } else
        {
            caption = this.captionAbove;
        }
        return caption;
    }

    private float min(float l,float r)
    {
        return l <= r ? l : r;
    }

    private float max(float l,float r)
    {
        return l >= r ? l : r;
    }
}
