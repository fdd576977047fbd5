/*
 * Tests of BarCodeBuilder's drawing and output paths: every Symbology constant draws bars, save
 * picks the image format from the file extension, render draws onto a Graphics2D or serves a PNG
 * over HTTP, and captions and fixed sizes are placed as expected. The builder helper draws bars in
 * blue and hides the code text, so blue pixels mark bars and dark non-blue pixels mark caption
 * text. The pixel helpers count or find rows by those two colour classes. JUnit gives each test
 * its own temporary directory in dir.
 */
package com.aspose.barcode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class BarCodeBuilderTest {

    /**
     * JUnit fills this before each test; only the save tests write files into it.
     */
    @TempDir
    Path dir;

    /** Every constant of Symbology, found by reflection so a new one is covered too. */
    static List<String> symbologies() {
        List<String> names = new ArrayList<String>();
        // getFields returns public fields only, so only a public field of Symbology is turned into
        // a test case.
        for (Field field : Symbology.class.getFields()) {
            names.add(field.getName());
        }
        return names;
    }

    /** Bars are drawn in the fore color, blue here; captions and code text stay black. */
    static BarCodeBuilder builder(long symbology, String text) {
        BarCodeBuilder builder = new BarCodeBuilder(symbology, text);
        builder.setForeColor(Color.BLUE);
        builder.setCodeTextVisible(false);
        return builder;
    }

    static int bluePixels(BufferedImage image) {
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (isBlue(image.getRGB(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }

    static boolean isBlue(int rgb) {
        // getRGB packs ARGB, so the low byte is blue; 0xFF0000FF gives blue 255, red 0, green 0
        // and passes, while black (blue 0) and white (red 255) both fail.
        return (rgb & 0xff) > 128 && ((rgb >> 16) & 0xff) < 100 && ((rgb >> 8) & 0xff) < 100;
    }

    @ParameterizedTest
    @MethodSource("symbologies")
    void everySymbologyDrawsBars(String name) throws Exception {
        // OneCode needs a 20-digit tracking code; every other symbology takes these digits.
        String text = name.equals("ONECODE") ? "01234567094987654321" : "12345678";
        BarCodeBuilder builder = builder(Symbology.class.getField(name).getLong(null), text);
        // At 192 dpi the smallest symbol (DataMatrix) has over 1300 bar pixels; the "encoder error"
        // line an encoder without bars leaves has under 200.
        builder.setResolution(new Resolution(192));
        BufferedImage image = (BufferedImage) builder.generateBarCodeImage();
        // 600 sits between the two counts above, so an encoder that only writes its error line
        // fails here.
        assertTrue(bluePixels(image) > 600, name + " drew " + bluePixels(image) + " bar pixels");
    }

    @Test
    void saveTakesTheFormatFromTheExtension() throws IOException {
        File file = dir.resolve("code.bmp").toFile();
        builder(Symbology.CODE39STANDARD, "ABC").save(file.getPath());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // A BMP file starts with the bytes "BM", which shows the .bmp extension chose the format;
        // reading it back then proves the bars survived.
        assertEquals("BM", new String(bytes, 0, 2, "US-ASCII"));
        assertTrue(bluePixels(ImageIO.read(file)) > 0);
    }

    @Test
    void saveRefusesAnUnsupportedFormat() {
        BarCodeBuilder builder = builder(Symbology.CODE39STANDARD, "ABC");
        assertThrows(BarCodeException.class, () -> builder.save(dir.resolve("code.xyz").toString()));
    }

    @Test
    void renderDrawsOntoAGraphics2D() {
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        builder(Symbology.CODE39STANDARD, "ABC").render(g);
        g.dispose();
        assertTrue(bluePixels(image) > 0);
    }

    @Test
    void renderWritesAPngToAServletResponse() throws Exception {
        BarCodeBuilder builder = builder(Symbology.CODE39STANDARD, "ABC");
        // Port 0 lets the system choose a free port, which is read back from the connector once
        // the server has started.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) {
                // The response itself gets the image, and the client below expects status 200 and
                // the image/png content type.
                builder.render(response);
            }
        }), "/code");
        server.setHandler(context);
        server.start();
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpURLConnection connection =
                    (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/code").openConnection();
            assertEquals(200, connection.getResponseCode());
            assertEquals("image/png", connection.getContentType());
            BufferedImage served = ImageIO.read(connection.getInputStream());
            BufferedImage drawn = (BufferedImage) builder.generateBarCodeImage();
            assertEquals(drawn.getWidth(), served.getWidth());
            assertEquals(drawn.getHeight(), served.getHeight());
            // PNG is lossless, so the served image must match a fresh drawing pixel for pixel,
            // which also shows two drawings of one builder give the same pixels.
            assertArrayEquals(drawn.getRGB(0, 0, drawn.getWidth(), drawn.getHeight(), null, 0, drawn.getWidth()),
                    served.getRGB(0, 0, served.getWidth(), served.getHeight(), null, 0, served.getWidth()));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    void evaluationModeDrawsTheDemoCaptionAboveTheBars() {
        // No caption is set; in evaluation mode black text still appears above the blue bars.
        BufferedImage image = (BufferedImage) builder(Symbology.CODE39STANDARD, "ABC").generateBarCodeImage();
        int firstBarRow = 0;
        // Walks down to the first row with a blue pixel; with no bars firstBarRow reaches the
        // height and every row is searched for caption text.
        while (firstBarRow < image.getHeight() && !rowHas(image, firstBarRow, false)) {
            firstBarRow++;
        }
        boolean captionAbove = false;
        for (int y = 0; y < firstBarRow; y++) {
            captionAbove |= rowHas(image, y, true);
        }
        // Holds only while no license has been applied in this JVM, since the caption test depends
        // on evaluation mode.
        assertTrue(LicenseVerifier.isEvaluation());
        assertTrue(captionAbove);
    }

    @Test
    void fixedSizeImageKeepsItsSizeAndDrawsTheCaptionBelow() {
        BarCodeBuilder builder = builder(Symbology.CODE39STANDARD, "ABC");
        builder.setAutoSize(false);
        builder.setGraphicsUnit(BarCodeBuilder.GRAPHICSUNIT_PIXEL);
        builder.setWidth(300);
        builder.setHeight(150);
        // The plain image comes from the same builder before the caption is set, so any extra dark
        // rows below the bars come from the caption alone.
        BufferedImage plain = (BufferedImage) builder.generateBarCodeImage();
        builder.setCaptionBelow(new Caption("BELOW"));
        BufferedImage captioned = (BufferedImage) builder.generateBarCodeImage();

        assertEquals(300, captioned.getWidth());
        assertEquals(150, captioned.getHeight());
        assertTrue(darkRowsBelowBars(captioned) > darkRowsBelowBars(plain));
    }

    @Test
    void rotatedFixedSizeImageKeepsItsSizeWhenDrawnAgain() {
        BarCodeBuilder builder = builder(Symbology.CODE39STANDARD, "ABC");
        builder.setAutoSize(false);
        builder.setRotationAngle(90);
        // Drawing twice checks that the rotation leaves no state behind that changes the size of
        // the next drawing.
        BufferedImage first = (BufferedImage) builder.generateBarCodeImage();
        BufferedImage second = (BufferedImage) builder.generateBarCodeImage();

        assertEquals(first.getWidth(), second.getWidth());
        assertEquals(first.getHeight(), second.getHeight());
    }

    @Test
    void symbologyParsesNamesIgnoringCase() {
        assertEquals(Symbology.QR, Symbology.parse("qr"));
        assertEquals(Symbology.Matrix2of5, Symbology.parse("matrix2of5"));
        assertThrows(BarCodeException.class, () -> Symbology.parse("NoSuchCode"));
    }

    private static int darkRowsBelowBars(BufferedImage image) {
        // Walks up from the bottom to the last row holding a blue pixel, stopping at row 0 when
        // none does; with height 150 and bars ending at row 100, rows 101 to 149 are then counted.
        int y = image.getHeight() - 1;
        while (y > 0 && !rowHas(image, y, false)) {
            y--;
        }
        int rows = 0;
        for (y++; y < image.getHeight(); y++) {
            rows += rowHas(image, y, true) ? 1 : 0;
        }
        return rows;
    }

    /** Whether the row holds a dark, non-blue pixel (dark = true) or a blue one (dark = false). */
    private static boolean rowHas(BufferedImage image, int y, boolean dark) {
        for (int x = 0; x < image.getWidth(); x++) {
            int rgb = image.getRGB(x, y);
            // Dark means all three channels are under 100; a bar pixel has blue above 128, so it
            // is never counted as dark and both classes stay apart.
            boolean black = ((rgb >> 16) & 0xff) < 100 && ((rgb >> 8) & 0xff) < 100 && (rgb & 0xff) < 100;
            if (dark ? black : isBlue(rgb)) {
                return true;
            }
        }
        return false;
    }
}
