/*
 * Turns a drawn image into a zxing BinaryBitmap and decodes it with the given reader; tests in
 * this package read their symbols back this way.
 */
package com.aspose.barcode;

import java.awt.Image;
import java.awt.image.BufferedImage;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Test support: zxing's readers as the oracle for the 2D symbols the builder draws.
 */
final class ZxingDecode {

    static BinaryBitmap bitmap(Image image) {
        // Only a BufferedImage is accepted; any other Image throws ClassCastException here.
        BufferedImage img = (BufferedImage) image;
        int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        // The ARGB pixels are read row by row and handed to a HybridBinarizer.
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)));
    }

    static Result read(Image image, Reader reader) throws Exception {
        return reader.decode(bitmap(image));
    }
}
