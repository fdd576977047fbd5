package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

/**
 * QR Code. zxing's encoder builds the module matrix, which is written as rows of modules the
 * way the Aztec encoder (Pdf417Encoder) writes them: 1 dark, 5 light, 7 ends a row.
 */
class QrBarcode extends BarcodeBase {

    /**
     * errorLevel is the builder's QRERRORLEVEL_* value, kept in moduleWidth.
     */
    QrBarcode(String data, Font font, Color foreground, boolean showText, int moduleSize,
            int rowHeight, int errorLevel) {
        super(data, font, foreground, showText, moduleSize, rowHeight, errorLevel);
    }

    /**
     * Runs once per instance. Text that fits no QR version leaves bars empty.
     */
    void encode() {
        if (bars != null) {
            return;
        }
        bars = new ByteBuffer();
        try {
            // The builder's levels 0 to 3 are L, M, Q and H, the order of zxing's levels.
            ByteMatrix matrix = Encoder.encode(data, ErrorCorrectionLevel.values()[moduleWidth]).getMatrix();
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    bars.writeByte((byte) (matrix.get(x, y) == 1 ? 1 : 5));
                }
                bars.writeByte((byte) 7);
            }
        } catch (WriterException e) {
            // text that fits no version
            bars.rewind();
        }
    }
}
