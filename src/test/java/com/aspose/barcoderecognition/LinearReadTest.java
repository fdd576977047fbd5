/*
 * Reads back linear symbols drawn by BarCodeBuilder, plus a hand-painted patch code, through
 * BehindGate, which runs the decoding stages without the evaluation gate. Each case checks the
 * number of results, the text and the read type's value kept in the result's offset field. Other
 * tests read a rotated symbol, symbols behind a wide left margin, and a Matrix 2 of 5 image with
 * an empty start and stop beside it. A last test reads a Code 128 symbol under an EAN13 read type.
 */
package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.aspose.barcode.BarCodeBuilder;
import com.aspose.barcode.Symbology;

class LinearReadTest {

	/** No symbology draws patch codes: for this value the text is the bar pattern (1 wide, 0 narrow). */
	private static final long PATCH = 0;

	/**
	 * Each row gives symbology, builder text, read type and expected text. The expected text
	 * includes any check digit the builder adds: for 590123412345, weights 1,3,1,3… give 83, so
	 * the check digit is 10 - 3 = 7. UPCE text comes back in its expanded twelve-digit form.
	 * Supplement rows expect only the add-on text.
	 */
	static Stream<Arguments> symbols() {
		return Stream.of(
				Arguments.of(Symbology.CODABAR, "12345678", BarCodeReadType.Codabar, "12345678"),
				Arguments.of(Symbology.CODE11, "12345", BarCodeReadType.Code11, "12345"),
				Arguments.of(Symbology.CODE128, "Code128", BarCodeReadType.Code128, "Code128"),
				Arguments.of(Symbology.CODE39EXTENDED, "Code 39 ext!", BarCodeReadType.Code39Extended, "Code 39 ext!"),
				Arguments.of(Symbology.CODE93STANDARD, "CODE93", BarCodeReadType.Code93Standard, "CODE93"),
				Arguments.of(Symbology.CODE93STANDARD, "A", BarCodeReadType.Code93Standard, "A"),
				Arguments.of(Symbology.CODE93EXTENDED, "Code93", BarCodeReadType.Code93Extended, "Code93"),
				Arguments.of(Symbology.EAN13, "590123412345", BarCodeReadType.EAN13, "5901234123457"),
				Arguments.of(Symbology.EAN8, "5512345", BarCodeReadType.EAN8, "55123457"),
				Arguments.of(Symbology.UPCA, "01234567890", BarCodeReadType.UPCA, "012345678905"),
				Arguments.of(Symbology.UPCE, "123456", BarCodeReadType.UPCE, "012345000065"),
				Arguments.of(Symbology.BOOKLANDEAN, "978012345678", BarCodeReadType.BooklandEAN, "9780123456786"),
				Arguments.of(Symbology.EAN128, "(01)12345678901231", BarCodeReadType.EAN128, "(01)12345678901231"),
				Arguments.of(Symbology.EAN14, "1234567890123", BarCodeReadType.EAN14, "12345678901231"),
				Arguments.of(Symbology.SSCC18, "12345678901234567", BarCodeReadType.SSCC18, "123456789012345675"),
				Arguments.of(Symbology.INTERLEAVED2OF5, "123456", BarCodeReadType.Interleaved2Of5, "123456"),
				Arguments.of(Symbology.ITF14, "1234567890123", BarCodeReadType.ITF14, "12345678901230"),
				Arguments.of(Symbology.STANDARD2OF5, "12345", BarCodeReadType.Standard2of5, "12345"),
				Arguments.of(Symbology.Matrix2of5, "12345", BarCodeReadType.Matrix2of5, "12345"),
				Arguments.of(Symbology.MSI, "12345", BarCodeReadType.MSI, "12345"),
				Arguments.of(Symbology.EAN13, "590123412345+12345", BarCodeReadType.Supplement, "12345"),
				Arguments.of(Symbology.UPCA, "01234567890+12", BarCodeReadType.Supplement, "12"),
				Arguments.of(PATCH, "1001", BarCodeReadType.PatchCode, "Patch II"));
	}

	/**
	 * Used only by the wide-margin test below.
	 */
	static Stream<Arguments> slidingWindowSymbols() {
		return Stream.of(
				Arguments.of(Symbology.INTERLEAVED2OF5, "123456", BarCodeReadType.Interleaved2Of5, "123456"),
				Arguments.of(Symbology.MSI, "12345", BarCodeReadType.MSI, "12345"));
	}

	@ParameterizedTest
	@MethodSource("symbols")
	void drawnSymbolReadsBack(long symbology, String text, BarCodeReadType type, String expected) {
		ResultList out = BehindGate.read(draw(symbology, text), type);

		// Exactly one result, so no second reader or a partial read may add another.
		assertEquals(1, out.count());
		assertEquals(expected, out.getElement(0).getText());
		// The result stores its read type's value in offset.
		assertEquals(type.getValue(), out.getElement(0).offset);
	}

	@Test
	void rotatedSymbolReads() {
		BarCodeBuilder builder = new BarCodeBuilder(Symbology.CODE128, "Code128");
		// The whole drawing is turned 90 degrees, so the bars run across the image rather than
		// down it.
		builder.setRotationAngle(90);

		ResultList out = BehindGate.read(builder.generateBarCodeImage(), BarCodeReadType.Code128);

		assertEquals(1, out.count());
		assertEquals("Code128", out.getElement(0).getText());
	}

	/** A wide white margin on the left moves the readers' sliding windows far along the row. */
	@ParameterizedTest
	@MethodSource("slidingWindowSymbols")
	void symbolBehindAWideMarginReads(long symbology, String text, BarCodeReadType type, String expected) {
		BufferedImage drawn = (BufferedImage) draw(symbology, text);
		// The new image is 300 pixels wider and the symbol is drawn at x = 300. It is filled white
		// first because TYPE_INT_RGB starts black.
		BufferedImage image = new BufferedImage(drawn.getWidth() + 300, drawn.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.drawImage(drawn, 300, 0, null);
		g.dispose();

		assertEquals(expected, BehindGate.read(image, type).getElement(0).getText());
	}

	/**
	 * A Matrix 2 of 5 start and stop with no data between them, beside the whole symbol: only the
	 * whole symbol is read.
	 */
	@Test
	void startAndStopWithoutDataReadNothing() {
		BufferedImage drawn = (BufferedImage) draw(Symbology.Matrix2of5, "1");
		// Start, data character and stop are 6, 6 and 5 elements; the data lies between the
		// seventh and thirteenth edge of a row.
		int[] edges = new int[13];
		// Walks the row one third down from x = 1, counting a change of darkness (blue byte under
		// 128) against the left neighbour as an edge, until 13 edges are found. The row must hold
		// 13 edges, or getRGB runs past the width and throws.
		for (int x = 1, count = 0, y = drawn.getHeight() / 3; count < 13; x++) {
			if ((drawn.getRGB(x, y) & 0xff) < 128 != (drawn.getRGB(x - 1, y) & 0xff) < 128) {
				edges[count++] = x;
			}
		}
		// edges[6] starts the data character and edges[12] starts the stop, so cut is the data
		// character's width.
		int cut = edges[12] - edges[6];
		// Room for the symbol without its data character (width - cut) followed by the whole
		// symbol (width).
		BufferedImage image = new BufferedImage(2 * drawn.getWidth() - cut, drawn.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The three pieces tile the full width, from 0 to edges[6], from edges[6] to width - cut,
		// then to 2 * width - cut, so none of the black starting background is left.
		g.drawImage(drawn.getSubimage(0, 0, edges[6], drawn.getHeight()), 0, 0, null);
		g.drawImage(drawn.getSubimage(edges[12], 0, drawn.getWidth() - edges[12], drawn.getHeight()), edges[6], 0, null);
		g.drawImage(drawn, drawn.getWidth() - cut, 0, null);
		g.dispose();

		ResultList out = BehindGate.read(image, BarCodeReadType.Matrix2of5);

		assertEquals(1, out.count());
		assertEquals("1", out.getElement(0).getText());
	}

	@Test
	void otherSymbologyReadsNothing() {
		// A Code 128 symbol read as EAN13 yields no result at all.
		assertEquals(0, BehindGate.read(BehindGate.draw(Symbology.CODE128, "Code128"), BarCodeReadType.EAN13).count());
	}

	/** A '+' in the text starts the supplement text. */
	private static Image draw(long symbology, String text) {
		// Paints four black bars 160 pixels tall with 10-pixel gaps from x = 80: '1' is 30 wide
		// and '0' is 10 wide. For "1001" the bars span 80-110, 120-130, 140-150 and 160-190. Only
		// the first four characters are used.
		if (symbology == PATCH) {
			BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 300, 200);
			g.setColor(Color.BLACK);
			for (int i = 0, x = 80; i < 4; i++) {
				int width = text.charAt(i) == '1' ? 30 : 10;
				g.fillRect(x, 20, width, 160);
				x += width + 10;
			}
			g.dispose();
			return image;
		}
		// The part after '+' goes to setSupplementText; text without '+' gives one part and no
		// supplement.
		String[] parts = text.split("\\+");
		BarCodeBuilder builder = new BarCodeBuilder(symbology, parts[0]);
		if (parts.length > 1) {
			builder.setSupplementText(parts[1]);
		}
		return builder.generateBarCodeImage();
	}
}
