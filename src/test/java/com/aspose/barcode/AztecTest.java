package com.aspose.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.aztec.detector.Detector;

class AztecTest {

    /**
     * A binary run keeps the text before it, and the text after it is read in upper-case mode
     * (entered from digit mode in the second case, from punctuation mode in the third). A character
     * above U+00AE goes into the run as its own ISO-8859-1 value.
     */
    @ParameterizedTest
    @ValueSource(strings = { "ABCDEFGHIJ\u00a9", "12\u00a934", "@!\u00a9!", "caf\u00e9 cr\u00e8me", "ABCDEFGHIJ\u00ff" })
    void aztecReadsBackAroundBinaryRun(String text) throws Exception {
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.AZTEC, text);
        builder.setCodeTextVisible(false);
        assertEquals(text, ZxingDecode.read(builder.generateBarCodeImage(), new AztecReader()).getText());
    }

    /** The level's share of the symbol's words, plus three words, are check words. */
    @Test
    void aztecGivesTheRequestedShareOfCheckWords() throws Exception {
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.AZTEC, new String(new char[45]).replace('\0', 'A'));
        builder.setAztecErrorLevel(BarCodeBuilder.AZTECERRORLEVEL_LOW);
        builder.setCodeTextVisible(false);
        AztecDetectorResult symbol = new Detector(ZxingDecode.bitmap(builder.generateBarCodeImage()).getBlackMatrix()).detect(false);
        int layers = symbol.getNbLayers();
        int wordSize = layers <= 2 ? 6 : layers <= 8 ? 8 : layers <= 22 ? 10 : 12;
        int words = ((symbol.isCompact() ? 88 : 112) + 16 * layers) * layers / wordSize;
        assertTrue(words - symbol.getNbDatablocks() >= words * BarCodeBuilder.AZTECERRORLEVEL_LOW / 100 + 3,
                (words - symbol.getNbDatablocks()) + " of " + words + " words check the data");
    }
}
