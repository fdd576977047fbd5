/*
 * Round-trips PDF417 and Macro PDF417 symbols. Each test draws an image with the barcode builder,
 * reads it through BehindGate.read for one read type, and checks for a single result with the
 * drawn text and with the type that fromValue recovers from its offset.
 */
package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Image;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.aspose.barcode.BarCodeBuilder;
import com.aspose.barcode.Symbology;

class Pdf417ReadTest {

	@ParameterizedTest
	@ValueSource(strings = { "PDF417 reads back, text.", "12345678901234567890123456789" })
	void pdf417ReadsBack(String text) {
		ResultList out = BehindGate.read(BehindGate.draw(Symbology.PDF417, text), BarCodeReadType.Pdf417);
		assertEquals(1, out.size());
		assertEquals(text, out.getElement(0).getText());
		assertEquals(BarCodeReadType.Pdf417, BarCodeReadType.fromValue(out.getElement(0).offset));
		assertEquals(4, out.getElement(0).getPoints().pointCount());
	}

	@Test
	void macroPdf417ReadsBackOnlyAsMacro() {
		BarCodeBuilder builder = new BarCodeBuilder(Symbology.MACROPDF417, "segment one");
		builder.setMacroPDF417SegmentID(0);
		builder.setMacroPDF417FileID(42);
		Image image = builder.generateBarCodeImage();

		ResultList out = BehindGate.read(image, BarCodeReadType.MacroPdf417);
		assertEquals(1, out.size());
		assertEquals("segment one", out.getElement(0).getText());
		assertEquals(BarCodeReadType.MacroPdf417, BarCodeReadType.fromValue(out.getElement(0).offset));
		// Reading the same macro image as plain Pdf417 must give no result, so the two read types
		// stay apart.
		assertEquals(0, BehindGate.read(image, BarCodeReadType.Pdf417).size());
	}
}
