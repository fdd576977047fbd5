/*
 * Exercises BarCodeReader through its public read loop. Code 39 images drawn by BarCodeBuilder
 * read back, a blank image reads nothing, and other read types are refused in evaluation mode.
 * Further tests parse and combine BarCodeReadType names, then compile and run
 * examples/Example.java against the library's classes. read() returns true for the symbol found
 * and false once none remain.
 */
package com.aspose.barcoderecognition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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

        // The first call finds the one symbol; text, type and region then describe it.
        assertTrue(reader.read());
        assertEquals(text, reader.getCodeText());
        assertEquals(BarCodeReadType.Code39Standard, reader.getReadType());
        assertNotNull(reader.getRegion());
        // The second call returns false because the image holds no further symbol.
        assertFalse(reader.read());
    }

    @Test
    void readsNothingFromABlankImage() {
        BufferedImage blank = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        Graphics g = blank.getGraphics();
        // A TYPE_INT_RGB image starts all black, so it is painted white to leave nothing dark to
        // read.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 150);
        g.dispose();

        assertFalse(new BarCodeReader(blank, BarCodeReadType.Code39Standard).read());
    }

    @Test
    void evaluationVersionRefusesOtherReadTypes() {
        BarCodeReader reader = new BarCodeReader(
                new BarCodeBuilder(Symbology.EAN13, "123456789012").generateBarCodeImage(), BarCodeReadType.EAN13);

        // EAN13 is refused under evaluation: read() throws, and the message names Code39.
        BarCodeRecognitionException e = assertThrows(BarCodeRecognitionException.class, reader::read);
        assertTrue(e.getMessage().contains("Code39"));
    }

    @Test
    void readTypesParseByNameAndCombine() {
        // Parsing ignores case, as "cODE128" shows, and an unknown name gives Empty rather than an
        // exception.
        assertEquals(BarCodeReadType.Code128, BarCodeReadType.parse("cODE128"));
        assertEquals("Code128", BarCodeReadType.parse("cODE128").toString());
        assertEquals(BarCodeReadType.Empty, BarCodeReadType.parse("NoSuchCode"));
        assertEquals(BarCodeReadType.Pdf417, BarCodeReadType.parse(BarCodeReadType.Pdf417.toString()));
        // AllSupportedTypes prints as "AllSupportType", not under its field name.
        assertEquals("AllSupportType", BarCodeReadType.AllSupportedTypes.toString());

        // append returns a new combined type that prints "Combinate" and leaves Code128 itself
        // unchanged.
        BarCodeReadType both = BarCodeReadType.Code128.append(BarCodeReadType.QR);
        assertEquals("Combinate", both.toString());
        assertEquals("Code128", BarCodeReadType.Code128.toString());
        assertNotEquals(BarCodeReadType.Code128, both);
        // Appending Empty keeps Code128's hash code.
        assertEquals(BarCodeReadType.Code128.hashCode(), BarCodeReadType.Code128.append(BarCodeReadType.Empty).hashCode());
    }

    @Test
    void exampleSavesAPngAndPrintsWhatItRead(@TempDir Path dir) throws Exception {
        // The system compiler needs a JDK. The classpath is wherever BarCodeBuilder was loaded
        // from, a jar or a class directory, and a return of 0 means the example compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), "-cp",
                new File(BarCodeBuilder.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
                "examples/Example.java"));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped for a buffer to capture what the example prints; finally restores
        // it so later tests print normally.
        System.setOut(new PrintStream(printed, true));
        // The test class loader is the parent, so Example finds the library classes.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader())) {
            String png = dir.resolve("code39.png").toString();
            // The cast to Object passes the array as main's single argument instead of spreading
            // it as varargs.
            loader.loadClass("Example").getMethod("main", String[].class).invoke(null, (Object) new String[] { png });
        } finally {
            System.setOut(out);
        }

        assertTrue(new File(dir.toFile(), "code39.png").length() > 0);
        // The printed line must name both the text read and its type.
        assertTrue(printed.toString().contains("read HELLO-39 as Code39Standard"), printed.toString());
    }
}
