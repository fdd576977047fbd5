package com.aspose.barcode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PostalAndCode11Test {

    /**
     * The expected bars come from the USPS-B-3200 algorithm worked outside the library (it gives
     * the specification's own example symbols). This code's value needs a carry out of the low 16
     * bits while it is built.
     */
    @Test
    void oneCodeCarriesIntoTheHighBytes() {
        BarCodeBuilder builder = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_ONECODE, "42652443407718809635");
        builder.setCodeTextVisible(false);
        assertEquals("DDAFFAFTAATFDDDAFTTTDDDDDFAFFFDFTFAAFTDDAFDFDDFADAFAFADFDFTTFFDTF",
                barLetters((BufferedImage) builder.generateBarCodeImage()));
    }

    /** "1234567890" has the checks C = 1 and K = 9. */
    @Test
    void code11ChecksRestartTheirWeights() {
        BarCodeBuilder checked = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_CODE11, "1234567890");
        checked.setEnableChecksum(true);
        checked.setCodeTextVisible(false);
        BarCodeBuilder spelled = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_CODE11, "123456789019");
        spelled.setEnableChecksum(false);
        spelled.setCodeTextVisible(false);
        assertArrayEquals(pixels((BufferedImage) spelled.generateBarCodeImage()),
                pixels((BufferedImage) checked.generateBarCodeImage()));
    }

    /** A text shorter than the 8-digit id keeps the default id, 12345678, and adds no customer data. */
    @Test
    void australiaPostCustomerFormatTakesAShortText() {
        assertArrayEquals(pixels(australiaPost("12345678")), pixels(australiaPost("1234")));
    }

    private static BufferedImage australiaPost(String text) {
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.AustraliaPost, text);
        builder.setAustraliaPostFormatControlCode(59);
        builder.setCodeTextVisible(false);
        return (BufferedImage) builder.generateBarCodeImage();
    }

    static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /**
     * Reads the 65 four-state bars: the first pixel row crossing 65 bars runs through the
     * trackers, and each bar's extent up and down gives F (full), A (ascender), D (descender)
     * or T (tracker).
     */
    private static String barLetters(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            List<Integer> bars = new ArrayList<Integer>();
            for (int x = 0; x < image.getWidth(); x++) {
                if (dark(image, x, y) && (x == 0 || !dark(image, x - 1, y))) {
                    bars.add(x);
                }
            }
            if (bars.size() != 65) {
                continue;
            }
            int[] top = new int[65];
            int[] bottom = new int[65];
            int high = y;
            int low = y;
            for (int i = 0; i < 65; i++) {
                for (top[i] = y; dark(image, bars.get(i), top[i] - 1); top[i]--) {
                }
                for (bottom[i] = y; dark(image, bars.get(i), bottom[i] + 1); bottom[i]++) {
                }
                high = Math.min(high, top[i]);
                low = Math.max(low, bottom[i]);
            }
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < 65; i++) {
                letters.append(top[i] == high ? (bottom[i] == low ? 'F' : 'A') : (bottom[i] == low ? 'D' : 'T'));
            }
            return letters.toString();
        }
        return "";
    }

    private static boolean dark(BufferedImage image, int x, int y) {
        return (image.getRGB(x, y) & 0xff) < 128;
    }
}
