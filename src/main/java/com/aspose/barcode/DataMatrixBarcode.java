package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Data Matrix (ECC 200). zxing's writer builds the module matrix, which is written as rows of
 * modules the way the Aztec encoder (Pdf417Encoder) writes them: 1 dark, 5 light, 7 ends a row.
 */
class DataMatrixBarcode extends BarcodeBase {

    /**
     * mode is the builder's DATAMATRIXMODE_* value, kept in moduleWidth.
     */
    DataMatrixBarcode(String data, Font font, Color foreground, boolean showText, int moduleSize,
            int rowHeight, int mode) {
        super(data, font, foreground, showText, moduleSize, rowHeight, mode);
    }

    /**
     * Runs once per instance. zxing offers no forced ASCII or full 8-bit encodation: AUTO and
     * ASCII use its automatic choice, which starts in ASCII and leaves it only where another
     * encodation is shorter; FULL asks for its minimal encodation over all encodations. Symbols
     * are square, the shapes the recognition package's DataMatrix reader reads.
     */
    void encode() {
        if (bars != null) {
            return;
        }
        bars = new ByteBuffer();
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.DATA_MATRIX_COMPACT, moduleWidth == BarCodeBuilder.DATAMATRIXMODE_FULL);
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        try {
            BitMatrix matrix = new DataMatrixWriter().encode(data, BarcodeFormat.DATA_MATRIX, 0, 0, hints);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    bars.writeByte((byte) (matrix.get(x, y) ? 1 : 5));
                }
                bars.writeByte((byte) 7);
            }
        } catch (IllegalArgumentException e) {
            // text that fits no symbol size
            bars.rewind();
        }
    }
}
