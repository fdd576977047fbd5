/*
 * Draws PDF417 and Macro PDF417 symbols with BarCodeBuilder and decodes them with zxing's
 * PDF417Reader through ZxingDecode. The tests check the decoded text, a capacity limit, an aspect
 * ratio and the macro segment metadata. Each test builds its own builder, so no state passes
 * between them.
 */
package com.aspose.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.PDF417ResultMetadata;

class Pdf417Test {

    @ParameterizedTest
    @ValueSource(strings = { "PDF417 text, with punctuation: 50% off!", "123456789012345678901234567890" })
    void pdf417ReadsBack(String text) throws Exception {
        BarCodeBuilder builder = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_PDF417, text);
        assertEquals(text, ZxingDecode.read(builder.generateBarCodeImage(), new PDF417Reader()).getText());
    }

    @Test
    void pdf417RefusesTextPastItsCapacity() {
        StringBuilder text = new StringBuilder();
        // Twelve hundred copies of a character outside ASCII; generateBarCodeImage must throw
        // BarCodeException for this text.
        for (int i = 0; i < 1200; i++) {
            text.append('\u00e9');
        }
        BarCodeBuilder builder = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_PDF417, text.toString());
        assertThrows(BarCodeException.class, builder::generateBarCodeImage);
    }

    @Test
    void pdf417WithAspectRatioReadsBack() throws Exception {
        String text = "With an aspect ratio the columns are chosen first, and the rows must then hold every codeword.";
        BarCodeBuilder builder = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_PDF417, text);
        // Under this ratio the builder still has to fit the whole text, since the read-back is
        // compared with all of it.
        builder.setPDF417AspectRatio(0.5f);
        assertEquals(text, ZxingDecode.read(builder.generateBarCodeImage(), new PDF417Reader()).getText());
    }

    @Test
    void lastMacroSegmentCarriesTerminator() throws Exception {
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.MACROPDF417, "last part");
        builder.setMacroPDF417SegmentID(2);
        builder.setMacroPDF417FileID(7);
        builder.setMacroPDF417LastSegment(true);
        Result result = ZxingDecode.read(builder.generateBarCodeImage(), new PDF417Reader());
        // The macro fields come back as the PDF417_EXTRA_METADATA entry, which zxing fills with a
        // PDF417ResultMetadata.
        PDF417ResultMetadata macro =
                (PDF417ResultMetadata) result.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA);
        // The index matches setMacroPDF417SegmentID(2); the file id of 7 is set but not checked.
        assertEquals(2, macro.getSegmentIndex());
        assertTrue(macro.isLastSegment());
    }
}
