package com.aspose.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

/**
 * Subclasses fill bars with command bytes, and drawing and sizing here interpret those bytes.
 */
abstract class BaseBarcode {

  Font font = new Font("Serif", Font.PLAIN, 10);  // default unless overriden

  boolean showText = true;  // show human readable text by default unless overriden
  String data = null;
  int guardHeight = 20;
  int barHeight = 80;
  int narrowBarWidth = 4;
  int wideBarWidth = 8;

  BitStream bars = null;
  Dimension textSize = null;
  Dimension cachedSize = null;
  int width = 100;
  int height = 100;
  AttributedString attributedText = null;
  Color foreground = Color.BLACK;


  // Minimum c'tor
  BaseBarcode(String data, Font font, Color foreground,
      boolean showText, int narrowBarWidth, int barHeight) {

    // Empty data stays null, and a non-positive width or height keeps the default. wideBarWidth
    // isn't taken from the arguments and stays 8.
    if (data != null && data.length() > 0) {
      this.data = data;
    }

    // Don't use default font unless overriden
    if (font != null)
       this.font = font;

    this.showText = showText;

    if (narrowBarWidth > 0)
      this.narrowBarWidth = narrowBarWidth;

    if (barHeight > 0)
      this.barHeight = barHeight;

    if (foreground != null)
       this.foreground = foreground;
  }

  // Draws the barcode using the specified graphics context
  void draw(Graphics2D gc) {

    // encode must leave bars non-null; if it is null, the error text is drawn instead.
    encode();  // create the bit stream (all encoding happens in derived classes)

    if (bars == null) {
      gc.drawString("encoder error", 10, 30);
    } else {
      drawBars(gc);

      if (showText) {
        // Draw the human readable text below the bars (virtual default implementation
        // can be overriden if needed)
        drawText(gc);
      }
    }
  }

  // On/Off bit stream encoding is done by a derived class
  void encode() {
    // virtual
  }

  // Draw function (virtual default implementation can be overriden)
  void drawBars(Graphics2D gc) {

    int command = 0;
    // current drawing state
    int y = 0;  // vertical position (increases with each line)
    int x = 0;  // pen (horizontal) position
    int bw = 0; // bar width being drawn

    // starting point of the current bar being drawn
    int ypos = y;
    int xpos = x;

    bars.rewind();

    int eax = BarMetrics.toPixels(barHeight);

    // The loop stops at the first non-positive byte. Bar modules only widen the pending run, and
    // spaces or line breaks flush it as one rectangle.
    while ((command = bars.readByte()) > 0) {
      switch (command) {
      case 1: // narrow bar module
        x += narrowBarWidth;
        bw += narrowBarWidth;
        break;
      case 2: // wide bar module
        x += wideBarWidth;
        bw += wideBarWidth;
        break;
      // Cases 4 and 8–10 draw their own one-module bar at once and never join the pending run.
      case 4: // guard-height bar at the bottom of the line
        gc.fillRect(x, y+barHeight-guardHeight, narrowBarWidth, guardHeight);
        x += narrowBarWidth;
        xpos = x;
        break;
      case 5: // narrow space
        if (bw > 0) {
          gc.fillRect(xpos, ypos, bw, barHeight);
          bw = 0;
        }
        x += narrowBarWidth;
        xpos = x;
        break;
      case 6: // wide space
        if (bw > 0) {
          gc.fillRect(xpos, ypos, bw, barHeight);
          bw = 0;
        }
        x += wideBarWidth;
        xpos = x;
        break;
      case 7: // next line
        if (bw > 0) {
          gc.fillRect(xpos, ypos, bw, barHeight);
          bw = 0;
        }
        xpos = 0;
        x = 0;
        ypos = y += barHeight;
        break;
      case 8: // bar shortened at top and bottom
        gc.fillRect(x, y+eax, narrowBarWidth, barHeight-eax-eax);
        x += narrowBarWidth;
        xpos = x;
        break;
      case 9: // bar shortened at the top
        gc.fillRect(x, y+eax, narrowBarWidth, barHeight-eax);
        x += narrowBarWidth;
        xpos = x;
        break;
      case 10: // bar shortened at the bottom
        gc.fillRect(x, y, narrowBarWidth, barHeight-eax);
        x += narrowBarWidth;
        xpos = x;
        break;
      }
    }

    if (bw > 0) {
      // Some barcodes end on a bar stroke, fill in the last bar
      gc.fillRect(xpos, ypos, bw, barHeight);
      xpos = 0;
    }
    // A last line without a trailing break still counts toward the height.
    if (x != 0) {
      ypos = y += barHeight;
    }

    // Moves the origin below the bars so drawText starts under them. The caller keeps the
    // translated context.
    gc.translate(0, y);
  }

  // Draw the human readable text under the barcode
  void drawText(Graphics2D g2d) {

    AttributedString attrText = TextLayoutUtil.attributedString(data, font);
    AttributedCharacterIterator aci = attrText.getIterator();
    int first = aci.getBeginIndex();
    int last = aci.getEndIndex();

    // Create a new LineBreakMeasurer from the paragraph.
    FontRenderContext frc = g2d.getFontRenderContext();
    LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
    lbm.setPosition(first);

    int x = 0;
    // Leaves a 2 px gap between the bars and the first text line.
    int y = 2;

    Color cc = g2d.getColor();
    g2d.setColor(foreground);

    // Set break width to width of barcode image and position to start of paragraph.
    while (lbm.getPosition() < last) {

      // Wraps to width, which is the calculateSize result, or 100 if that was never called.
      TextLayout layout = lbm.nextLayout(width);
      y += layout.getAscent();
      int w = (int)layout.getBounds().getWidth();
      x = w >= width ? 0 : (width-w)/2;
      layout.draw(g2d, x, y);
    }

    g2d.setColor(cc);
  }


  // Calculate the size of the barcode (used to generate the image)
  Dimension calculateSize(Graphics2D g2d) {

    // The size is cached after the first call, so later changes to data or font aren't reflected.
    if (cachedSize != null) {
      return cachedSize;
    }

    if (bars == null) {
      encode();
    }

    width = 0;
    height = 0;

    // Traverse the byte stream and calculate the bounding dimension of the barcode
    byte command;
    int xPos = -1;
    int lineCount = 1;

    bars.rewind();

    while ((command = bars.readByte()) > 0) {
      // These advances must match drawBars: 1, 4, 5 and 8–10 are narrow, 2 and 6 are wide.
      if (command == 4 || command == 1 || command == 5 || command == 10 || command == 9 || command == 8) {
        width += narrowBarWidth;
      } else if (command == 2 || command == 6) {
        width += wideBarWidth;
      } else if (command == 7) {
        // The position of the first line break gives the length of one line
        xPos = bars.getPosition();
        break;
      }
    }

    bars.rewind();
    if (xPos >= 0) {
      // Assumes every line has the same command count, with lines separated by a single break
      // byte.
      lineCount = (bars.getLength()+1) / xPos;
    }

    // Calculate the size and text size
    height = lineCount * barHeight;

    if (showText) {

      attributedText = TextLayoutUtil.attributedString(data, font);
      textSize = TextLayoutUtil.measureWrapped(attributedText, width, g2d);

      if (textSize != null) {
        height += textSize.height;
      }
    }

    return cachedSize = new Dimension(width, height);
  }

}
