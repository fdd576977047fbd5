/*
 * Checks that postal symbols drawn by the barcode builder read back, both through BehindGate.read
 * and through a hand-built chain of histogram, peak and MissingTypeFilter steps over one
 * ScanRegion. The rows from postalSymbols feed both tests. The texts method pairs each result's
 * text with its read type, so one string comparison checks both.
 */
package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.aspose.barcode.BarCodeBuilder;
import com.aspose.barcode.Symbology;

class PostalReadTest {

    /**
     * Each row holds the symbology, the Australia Post format control code, the rotation angle,
     * the text to draw, the read type and the text the reader should give back.
     */
    static List<Arguments> postalSymbols() {
        List<Arguments> rows = new ArrayList<Arguments>();
        // the readers give the digits without the check digit the builder appends
        rows.add(Arguments.of(Symbology.POSTNET, 11, 0f, "12345", BarCodeReadType.Postnet, "12345"));
        rows.add(Arguments.of(Symbology.POSTNET, 11, 0f, "12345678901", BarCodeReadType.Postnet, "12345678901"));
        rows.add(Arguments.of(Symbology.PLANET, 11, 0f, "12345678901", BarCodeReadType.Planet, "12345678901"));
        // barcode identifier 00 and no routing code, then a tracking code with 11 routing digits
        rows.add(Arguments.of(Symbology.ONECODE, 11, 0f, "00040123456200800001", BarCodeReadType.OneCode,
                "00040123456200800001"));
        rows.add(Arguments.of(Symbology.ONECODE, 11, 0f, "0123456709498765432101234567891", BarCodeReadType.OneCode,
                "0123456709498765432101234567891"));
        // the reader gives the format control code ahead of the sorting code and customer information
        rows.add(Arguments.of(Symbology.AustraliaPost, 11, 0f, "12345678", BarCodeReadType.AustraliaPost,
                "1112345678"));
        // With format control code 59 the read text starts with 59, so 39987520Ab3 comes back as
        // 5939987520Ab3.
        rows.add(Arguments.of(Symbology.AustraliaPost, 59, 0f, "39987520Ab3", BarCodeReadType.AustraliaPost,
                "5939987520Ab3"));
        // The same symbol turned 180 degrees must read the same as the upright one.
        rows.add(Arguments.of(Symbology.AustraliaPost, 11, 180f, "12345678", BarCodeReadType.AustraliaPost,
                "1112345678"));
        return rows;
    }

    @ParameterizedTest
    @MethodSource("postalSymbols")
    void readsBackWhatTheBuilderDraws(long symbology, int formatControlCode, float angle, String text,
            BarCodeReadType type, String expected) {
        ResultList out = BehindGate.read(draw(symbology, formatControlCode, angle, text), type);

        // Checks membership, not count, so extra results do not fail the test. The expected string
        // is built the way texts builds each entry: for example, 12345, a space, then the type's
        // string form.
        assertTrue(texts(out).contains(expected + " " + type), "read: " + texts(out));
    }

    /** The fallback MissingTypeFilter reads it on its own. */
    @ParameterizedTest
    @MethodSource("postalSymbols")
    void fallbackReadsIt(long symbology, int formatControlCode, float angle, String text,
            BarCodeReadType type, String expected) {
        ResultList out = new ResultList();
        // The three steps share this region and add what they read to out. They run in this order,
        // with the histogram first and the fallback filter last.
        ScanRegion region = new ScanRegion(
                new ReaderAdapter(new BarCodeReader(draw(symbology, formatControlCode, angle, text), type)), out);
        new HistogramBuilder().process(region);
        new PeakFinder().process(region);
        new MissingTypeFilter().process(region);

        assertTrue(texts(out).contains(expected + " " + type), "read: " + texts(out));
    }

    private static Image draw(long symbology, int formatControlCode, float angle, String text) {
        // The format control code and the angle are set on every row, whatever the symbology.
        BarCodeBuilder builder = new BarCodeBuilder(symbology, text);
        builder.setAustraliaPostFormatControlCode(formatControlCode);
        builder.setRotationAngle(angle);
        return builder.generateBarCodeImage();
    }

    private static List<String> texts(ResultList out) {
        List<String> read = new ArrayList<String>();
        for (int i = 0; i < out.count(); i++) {
            read.add(out.getElement(i).getText() + " " + BarCodeReadType.fromValue(out.getElement(i).offset));
        }
        return read;
    }
}
