package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.aspose.barcode.BarCodeBuilder;
import com.aspose.barcode.Symbology;

class PostalReadTest {

    static List<Arguments> postalSymbols() {
        List<Arguments> rows = new ArrayList<Arguments>();
        rows.add(Arguments.of(Symbology.POSTNET, 11, "12345", BarCodeReadType.Postnet, "12345"));
        rows.add(Arguments.of(Symbology.POSTNET, 11, "12345678901", BarCodeReadType.Postnet, "12345678901"));
        rows.add(Arguments.of(Symbology.PLANET, 11, "12345678901", BarCodeReadType.Planet, "12345678901"));
        // tracking code with barcode identifier 00 and no routing code, then one with 11 routing digits
        rows.add(Arguments.of(Symbology.ONECODE, 11, "00040123456200800001", BarCodeReadType.OneCode,
                "00040123456200800001"));
        rows.add(Arguments.of(Symbology.ONECODE, 11, "0123456709498765432101234567891", BarCodeReadType.OneCode,
                "0123456709498765432101234567891"));
        // the reader gives the format control code ahead of the sorting code and customer information
        rows.add(Arguments.of(Symbology.AustraliaPost, 11, "12345678", BarCodeReadType.AustraliaPost, "1112345678"));
        rows.add(Arguments.of(Symbology.AustraliaPost, 59, "39987520Ab3", BarCodeReadType.AustraliaPost,
                "5939987520Ab3"));
        return rows;
    }

    @ParameterizedTest
    @MethodSource("postalSymbols")
    void readsBackWhatTheBuilderDraws(long symbology, int formatControlCode, String text, BarCodeReadType type,
            String expected) {
        BarCodeBuilder builder = new BarCodeBuilder(symbology, text);
        builder.setAustraliaPostFormatControlCode(formatControlCode);
        ResultList out = BehindGate.read(builder.generateBarCodeImage(), type);

        List<String> read = new ArrayList<String>();
        for (int i = 0; i < out.count(); i++) {
            read.add(out.getElement(i).getText() + " " + BarCodeReadType.fromValue(out.getElement(i).offset));
        }
        assertTrue(read.contains(expected + " " + type), "read: " + read);
    }
}
