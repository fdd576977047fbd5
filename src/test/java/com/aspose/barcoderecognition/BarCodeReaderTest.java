package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.aspose.barcode.BarCodeBuilder;
import com.aspose.barcode.Symbology;

class BarCodeReaderTest {

    @ParameterizedTest
    @ValueSource(strings = { "CODE39", "1234-ABC" })
    void readsBackACode39ImageDrawnByTheBuilder(String text) {
        BarCodeReader reader = new BarCodeReader(
                new BarCodeBuilder(Symbology.CODE39STANDARD, text).generateBarCodeImage(),
                BarCodeReadType.Code39Standard);

        assertTrue(reader.read());
        assertEquals(text, reader.getCodeText());
        assertEquals(BarCodeReadType.Code39Standard, reader.getReadType());
        assertNotNull(reader.getRegion());
        assertFalse(reader.read());
    }

    @Test
    void readsNothingFromABlankImage() {
        BufferedImage blank = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        Graphics g = blank.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 150);
        g.dispose();

        assertFalse(new BarCodeReader(blank, BarCodeReadType.Code39Standard).read());
    }

    @Test
    void evaluationVersionRefusesOtherReadTypes() {
        BarCodeReader reader = new BarCodeReader(
                new BarCodeBuilder(Symbology.EAN13, "123456789012").generateBarCodeImage(), BarCodeReadType.EAN13);

        BarCodeRecognitionException e = assertThrows(BarCodeRecognitionException.class, reader::read);
        assertTrue(e.getMessage().contains("Code39"));
    }
}
