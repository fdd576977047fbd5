/*
 * Round-trips QR symbols at each error correction level and in numeric, alphanumeric and byte
 * modes, reading them through BehindGate.read and expecting exactly one result. One test paints
 * over part of a drawn version 1 symbol and expects the same text back. Another runs the
 * histogram, peak and SpecialTypeFilter steps alone on a larger symbol.
 */
package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

import com.aspose.barcode.BarCodeBuilder;
import com.aspose.barcode.Symbology;

class QrReadTest {

    private static final String LONG_TEXT = "The quick brown fox jumps over the lazy dog. 0123456789 "
            + "The quick brown fox jumps over the lazy dog again and again.";

    private static BufferedImage draw(String text, int level) {
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.QR, text);
        builder.setQRErrorLevel(level);
        // The cast lets the painting test draw on the image through its Graphics.
        return (BufferedImage) builder.generateBarCodeImage();
    }

    private static RecognizedSymbol readOne(BufferedImage image) {
        ResultList out = BehindGate.read(image, BarCodeReadType.QR);
        // Fails the test unless exactly one symbol is found, so callers can safely take element 0.
        assertEquals(1, out.size());
        return out.getElement(0);
    }

    static Stream<Arguments> symbols() {
        return Stream.of(
                Arguments.of(BarCodeBuilder.QRERRORLEVEL_L, "01234567890123456789"), // numeric
                Arguments.of(BarCodeBuilder.QRERRORLEVEL_M, "HELLO WORLD"), // alphanumeric, mask pattern 0
                Arguments.of(BarCodeBuilder.QRERRORLEVEL_Q, "AB-12 $%*+./:"), // alphanumeric
                Arguments.of(BarCodeBuilder.QRERRORLEVEL_Q, "Gr\u00fc\u00dfe, world!"), // byte, version 2
                Arguments.of(BarCodeBuilder.QRERRORLEVEL_H, LONG_TEXT)); // version 10: alignment grid, 8 blocks
    }

    @ParameterizedTest
    @MethodSource("symbols")
    void readsWhatTheBuilderDraws(int level, String text) {
        RecognizedSymbol symbol = readOne(draw(text, level));
        assertEquals(text, symbol.getText());
        assertEquals(BarCodeReadType.QR, BarCodeReadType.fromValue(symbol.offset));
        assertEquals(4, symbol.getPoints().pointCount());
        // found by the finder-pattern path, not by the fallback, which gives CharSource results
        assertFalse(symbol instanceof CharSource);
    }

    /**
     * Paints whole modules black, given as column, row, width, height in modules: the five data
     * codewords at the lower right (as many as the 10 error correction codewords of 1-M can
     * correct), or the first copy of the format information next to the top-left finder.
     */
    @ParameterizedTest
    @CsvSource({ "'17,9,4,8,19,17,2,4'", "'8,0,1,6'" })
    void readsAPaintedOverSymbol(String modules) {
        BufferedImage image = draw("HELLO WORLD", BarCodeBuilder.QRERRORLEVEL_M);
        // The first two corners span one edge of the 21-module version 1 symbol, so dividing their
        // x distance by 21 gives pixels per module; for example, corners 84 pixels apart give a
        // size of 4.
        Point[] corners = readOne(image).getPoints().toPointArray();
        int size = (corners[1].x - corners[0].x) / 21;
        // Each group of four numbers is column, row, width and height. The first CSV row holds two
        // groups, so the loop paints two rectangles, and the quotes keep each row a single
        // argument.
        String[] rect = modules.split(",");
        Graphics g = image.getGraphics();
        g.setColor(Color.BLACK);
        for (int i = 0; i < rect.length; i += 4) {
            // Module coordinates are scaled by size and shifted by the first corner. For example,
            // 8,0,1,6 with a size of 4 paints a bar 4 by 24 pixels, starting 32 pixels right of
            // that corner.
            g.fillRect(corners[0].x + size * Integer.parseInt(rect[i]), corners[0].y + size * Integer.parseInt(rect[i + 1]),
                    size * Integer.parseInt(rect[i + 2]), size * Integer.parseInt(rect[i + 3]));
        }
        g.dispose();

        assertEquals("HELLO WORLD", readOne(image).getText());
    }

    @Test
    void fallbackReaderReadsAlone() {
        ResultList out = new ResultList();
        // SpecialTypeFilter runs after the histogram and peak steps on the same region and must
        // read the version 10 symbol without any other reader.
        ScanRegion region = new ScanRegion(new ReaderAdapter(new BarCodeReader(draw(LONG_TEXT, BarCodeBuilder.QRERRORLEVEL_H),
                BarCodeReadType.QR)), out);
        new HistogramBuilder().process(region);
        new PeakFinder().process(region);
        new SpecialTypeFilter().process(region);
        assertEquals(1, out.size());
        assertEquals(LONG_TEXT, out.getElement(0).getText());
    }
}
