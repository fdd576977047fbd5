package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.aspose.barcode.Symbology;

class DataMatrixReadTest {

    private static final String LONG_TEXT = "The quick brown fox jumps over the lazy dog. 0123456789 "
            + "The quick brown fox jumps over the lazy dog again and again.";

    /**
     * A short text (ASCII codewords), digits (digit-pair codewords) and a long text whose symbol
     * has several data regions.
     */
    @ParameterizedTest
    @ValueSource(strings = { "Hello", "12345678901234567890", LONG_TEXT })
    void readsWhatTheBuilderDraws(String text) {
        ResultList out = BehindGate.read(BehindGate.draw(Symbology.DATAMATRIX, text), BarCodeReadType.DataMatrix);
        assertEquals(1, out.size());
        assertEquals(text, out.getElement(0).getText());
        assertEquals(BarCodeReadType.DataMatrix, BarCodeReadType.fromValue(out.getElement(0).offset));
        Point[] corners = out.getElement(0).getPoints().toPointArray();
        assertEquals(4, corners.length);
        // found by the locator, whose corners start at the finder corner (lower left), and not by
        // the fallback, whose corners start at the upper left
        assertTrue(corners[0].y > corners[1].y);
    }

    /** 3000 digits need the largest square symbol, 144 x 144, whose last blocks are shorter. */
    @Test
    void readsTheLargestSymbol() {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            digits.append((char) ('0' + i * 7 % 10));
        }
        ResultList out = BehindGate.read(BehindGate.draw(Symbology.DATAMATRIX, digits.toString()), BarCodeReadType.DataMatrix);
        assertEquals(digits.toString(), out.getElement(0).getText());
    }

    /**
     * The reader DecodeStage falls back on when the locator finds nothing. It tries the larger
     * symbol first, though the smaller one lies above it.
     */
    @Test
    void fallbackReaderReadsAlone() {
        BufferedImage small = (BufferedImage) BehindGate.draw(Symbology.DATAMATRIX, "Hello");
        BufferedImage large = (BufferedImage) BehindGate.draw(Symbology.DATAMATRIX, LONG_TEXT);
        BufferedImage image = new BufferedImage(small.getWidth() + large.getWidth(), small.getHeight() + large.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.drawImage(small, 0, 0, null);
        g.drawImage(large, small.getWidth(), small.getHeight(), null);
        g.dispose();
        ResultList out = new ResultList();
        ScanRegion region = new ScanRegion(new ReaderAdapter(new BarCodeReader(image, BarCodeReadType.DataMatrix)), out);
        new HistogramBuilder().process(region);
        new PeakFinder().process(region);
        new MatrixCodeReader().process(region);
        assertEquals(2, out.size());
        assertEquals(LONG_TEXT, out.getElement(0).getText());
        assertEquals("Hello", out.getElement(1).getText());
    }
}
