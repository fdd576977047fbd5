package com.aspose.barcode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.oned.Code93Reader;
import com.google.zxing.oned.EAN13Reader;

/** Symbols drawn through BarCodeBuilder and read back with zxing's readers as the oracle. */
class EncoderRulesTest {

    static BufferedImage draw(long symbology, String text, boolean checksum) {
        BarCodeBuilder builder = new BarCodeBuilder(symbology, text);
        builder.setEnableChecksum(checksum);
        builder.setCodeTextVisible(false);
        builder.setForeColor(Color.BLUE);
        return (BufferedImage) builder.generateBarCodeImage();
    }

    static Result read(BufferedImage image, Reader reader) throws Exception {
        // ASSUME_GS1 makes a Code 128 reader write FNC1 out: "]C1" first, GS (29) later on.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.ASSUME_GS1, Boolean.TRUE);
        return reader.decode(ZxingDecode.bitmap(image), hints);
    }

    static Reader reader(String name) {
        switch (name) {
            case "Code39": return new Code39Reader(true);
            case "Code39Extended": return new Code39Reader(true, true);
            case "Code93": return new Code93Reader();
            case "Code128": return new Code128Reader();
            default: return new EAN13Reader();
        }
    }

    @ParameterizedTest
    @CsvSource({
        // lower-case text takes the mod-43 check of its upper-case form
        "CODE39STANDARD, abc,               Code39,         ABC",
        // the C and K checks sum over the shift symbols &A&B&C, not over the text
        "CODE93EXTENDED, abc,               Code93,         abc",
        "CODE39EXTENDED, a!,                Code39Extended, a!",
        "EAN14,          1234567890123,     Code128,        12345678901231",
        "SSCC18,         12345678901234567, Code128,        123456789012345675",
        "BOOKLANDEAN,    0-8044-2957-X,     EAN13,          9780804429573",
        "BOOKLANDEAN,    979-10-90636-07-1, EAN13,          9791090636071",
    })
    void drawsWhatReadsBack(String symbology, String text, String readerName, String expected) throws Exception {
        BufferedImage image = draw(Symbology.class.getField(symbology).getLong(null), text, true);
        assertEquals(expected, read(image, reader(readerName)).getText());
    }

    @Test
    void ean128StartsWithFnc1AndTurnsMarkersIntoFnc1() throws Exception {
        // Letters keep Code128Barcode on its automatic set path.
        Result result = read(draw(Symbology.EAN128, "10ABC" + BarCodeBuilder.EAN128FNC1 + "2112", false),
                new Code128Reader());
        assertEquals("]C110ABC\u001d2112", result.getText());
    }

    /** In set C a digit left alone before FNC1 goes out in set A; set C resumes after one FNC1. */
    @Test
    void code128SetCWritesFnc1AfterALoneDigitOnce() throws Exception {
        assertEquals("123\u001d45", read(drawSetC("123\u00ca45"), new Code128Reader()).getText());
        assertEquals("12\u001d", read(drawSetC("12\u00ca"), new Code128Reader()).getText());
    }

    private static BufferedImage drawSetC(String text) {
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.CODE128, text);
        builder.setCode128Set(2);
        builder.setCodeTextVisible(false);
        return (BufferedImage) builder.generateBarCodeImage();
    }

    /** Matrix 2 of 5 skips a non-digit in its bars and in its check digit alike. */
    @Test
    void matrix2of5SkipsANonDigit() {
        assertArrayEquals(PostalAndCode11Test.pixels(draw(Symbology.Matrix2of5, "123", true)),
                PostalAndCode11Test.pixels(draw(Symbology.Matrix2of5, "12A3", true)));
    }

    /**
     * Postnet digits are full bars weighted 7, 4, 2, 1, 0 (11 means 0); Planet uses the short bars.
     * The check digit brings the digit sum to a multiple of 10. Short bars are 2 mm (8 px) high.
     */
    @ParameterizedTest
    @CsvSource({
        "POSTNET, 12345-6789,  true,  1234567895",
        "PLANET,  12345678901, false, 123456789014",
    })
    void postalBarsCarryDigitsAndCheck(String symbology, String text, boolean fullBarsCount, String expected)
            throws Exception {
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.class.getField(symbology).getLong(null), text);
        builder.setCodeTextVisible(false);
        builder.setForeColor(Color.BLUE);
        builder.setPostnetShortBarHeight(2);
        builder.setPlanetShortBarHeight(2);
        BufferedImage image = (BufferedImage) builder.generateBarCodeImage();
        int top = 0, bottom = image.getHeight() - 1;
        while (!blueRow(image, top)) top++;
        while (!blueRow(image, bottom)) bottom--;
        String bars = "";
        int shortTop = top;
        for (int x = 0; x < image.getWidth(); x++) {
            if (BarCodeBuilderTest.isBlue(image.getRGB(x, bottom))
                    && !BarCodeBuilderTest.isBlue(image.getRGB(x - 1, bottom))) {
                bars += BarCodeBuilderTest.isBlue(image.getRGB(x, top)) ? 'F' : 's';
                while (!BarCodeBuilderTest.isBlue(image.getRGB(x, shortTop))) shortTop++;
            }
        }
        assertEquals(8, bottom + 1 - shortTop, 1);
        assertEquals('F', bars.charAt(0));
        assertEquals('F', bars.charAt(bars.length() - 1));
        int[] weights = { 7, 4, 2, 1, 0 };
        String digits = "";
        for (int i = 1; i + 5 < bars.length(); i += 5) {
            int value = 0;
            for (int k = 0; k < 5; k++) {
                if ((bars.charAt(i + k) == 'F') == fullBarsCount) {
                    value += weights[k];
                }
            }
            digits += value == 11 ? 0 : value;
        }
        assertEquals(expected, digits);
    }

    private static boolean blueRow(BufferedImage image, int y) {
        for (int x = 0; x < image.getWidth(); x++) {
            if (BarCodeBuilderTest.isBlue(image.getRGB(x, y))) {
                return true;
            }
        }
        return false;
    }
}
