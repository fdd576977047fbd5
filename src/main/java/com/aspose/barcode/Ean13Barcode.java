/*
 * Encodes a 13-digit product code. encode writes the start guard and six left digits whose A/B
 * parity is chosen by the leading data digit. It then writes the center guard, the remaining right
 * digits and a computed check digit, and finally repeats the start guard as the end guard.
 * drawText overlays the digits: the leading digit to the left of the bars, and two groups of six
 * centred in strips cleared across the bars. drawText reads checksum, so encode must run first, as
 * draw ensures.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

class Ean13Barcode extends Ean8 {
  public Ean13Barcode(String data, Font font, Color foreground,
     boolean showText, int narrowBarWidth, int barHeight, String checkDigit, int digitCount) {

    super(data, font, foreground, showText, narrowBarWidth, barHeight, checkDigit, digitCount);

    // Replaces whatever count was passed, so the right-hand loop encodes data digits 7 to 11 and
    // the check digit completes the sixth right digit.
    this.digitCount = 12;
  }

  public void drawText(Graphics2D g2d) {

    String value = data + checksum;
    AttributedString as = TextLayoutUtil.attributedString(value, font);
    AttributedCharacterIterator aci = as.getIterator();
    FontRenderContext frc = g2d.getFontRenderContext();
    TextMeasurer textMeasurer = new TextMeasurer(aci, frc);

    int x;
    TextLayout layout = textMeasurer.getLayout(0, 1);
    // Places the leading digit left of x = 0, its width plus 4 pixels out from the bars.
    x = (int)-(layout.getBounds().getWidth() + 4);
    // Half the ascent, so text is vertically centred on the bars' bottom edge, where drawBars
    // translated the origin.
    int y = (int)(layout.getAscent() / 2);
    Color cc = g2d.getColor();
    g2d.setColor(g2d.getBackground());
    // Clears two 42-module strips, each 6 digits of 7 modules: one after the 3-module start guard,
    // and one at module 50, past the 5-module center guard.
    g2d.fillRect(narrowBarWidth*3, -y, narrowBarWidth*42, y*2+1);
    g2d.fillRect(narrowBarWidth*50, -y, narrowBarWidth*42, y*2+1);
    g2d.setColor(foreground);
    layout.draw(g2d, x, y);

    layout = textMeasurer.getLayout(1, 7);
    int w = (int)layout.getBounds().getWidth();
    // Centres the group in its strip; text wider than the strip starts at the strip's left edge.
    x = narrowBarWidth*3 + (w<narrowBarWidth*42 ? (narrowBarWidth*42-w)/2 : 0 );
    layout.draw(g2d, x, y);

    layout = textMeasurer.getLayout(7, 13);
    w = (int)layout.getBounds().getWidth();
    x = narrowBarWidth*50 + (w<narrowBarWidth*42 ? (narrowBarWidth*42-w)/2 : 0 );
    layout.draw(g2d, x, y);

    g2d.setColor(cc);
  }


  // Builds the bar command stream for the symbol
  public void encode() {
    if (bars != null) {
      return;
    }

    prepareSupplement();
    normalizeDigits();

    bars = new ByteBuffer();

    bars.write(UpcA.startGuard);

    // Get the encoding scheme (odd/even pattern) based on the first digit
    String checkScheme = "";
    // The leading digit draws no bars of its own and is carried only by this parity scheme. A
    // non-digit leaves checkScheme empty, so charAt below throws.
    switch (data.charAt(0)) {
      case '0':
        checkScheme = "AAAAAA"; break;
      case '1':
        checkScheme = "AABABB"; break;
      case '2':
        checkScheme = "AABBAB"; break;
      case '3':
        checkScheme = "AABBBA"; break;
      case '4':
        checkScheme = "ABAABB"; break;
      case '5':
        checkScheme = "ABBAAB"; break;
      case '6':
        checkScheme = "ABBBAA"; break;
      case '7':
        checkScheme = "ABABAB"; break;
      case '8':
        checkScheme = "ABABBA"; break;
      case '9':
        checkScheme = "ABBABA"; break;
    }

    // Now for the first six digits
    int i = 1;
    for (; i < 7; i++) {
      if (checkScheme.charAt(i-1) == 'A') {
        // 'A' positions use the left (odd) patterns and 'B' positions use the even-parity
        // patterns.
        bars.write(UpcA.leftPatterns[data.charAt(i) - '0']);
      } else {
        bars.write(UpcEBarcode.bParityPatterns[data.charAt(i) - '0']);
      }
    }

    bars.write(UpcA.centerGuard);

    // Now for the last six digits
    for (; i < digitCount; i++) {
      bars.write(UpcA.rightPatterns[data.charAt(i) - '0']);
    }

    // Add the checksum character
    char checksumC = UpcA.computeChecksum(data);
    // Stored as a string so drawText can append it to the displayed digits.
    checksum = "" + checksumC;
    bars.write(UpcA.rightPatterns[checksumC - '0']);

    bars.write(UpcA.startGuard);
  }
}
