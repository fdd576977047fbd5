/*
 * Round-trips a QR code and a Data Matrix symbol through BarCodeBuilder and zxing's readers via
 * ZxingDecode. For the QR code it also checks the error correction level that zxing reports.
 */
package com.aspose.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.qrcode.QRCodeReader;

class QrDataMatrixTest {

    @ParameterizedTest
    @CsvSource({ "3, H" })
    void qrReadsBackAtItsErrorLevel(int level, String levelName) throws Exception {
        BarCodeBuilder builder = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_QR, "QR code 2008, level test");
        builder.setQRErrorLevel(level);
        Result result = ZxingDecode.read(builder.generateBarCodeImage(), new QRCodeReader());
        assertEquals("QR code 2008, level test", result.getText());
        // zxing stores the level in the metadata as its name, so a String is compared.
        assertEquals(levelName, result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @ParameterizedTest
    @ValueSource(ints = { BarCodeBuilder.DATAMATRIXMODE_FULL })
    void dataMatrixReadsBackInFullMode(int mode) throws Exception {
        // The trailing e with an accent puts a character outside ASCII into the round trip.
        BarCodeBuilder builder = new BarCodeBuilder(BarCodeBuilder.SYMBOLOGY_DATAMATRIX, "Data Matrix 0123456789 caf\u00e9");
        builder.setDataMatrixMode(mode);
        builder.setXDimension(1.5f);
        builder.setCodeTextVisible(false);
        assertEquals("Data Matrix 0123456789 caf\u00e9",
                ZxingDecode.read(builder.generateBarCodeImage(), new DataMatrixReader()).getText());
    }
}
