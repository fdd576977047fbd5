package com.aspose.barcoderecognition;

class ResultTypeDecoder extends UpcEanReader {

    static ResultTypeDecoder create2() {
        return new ResultTypeDecoder();
    }

    BarcodeResult createResult(BarcodeRow row, int index) {
        BarcodeResult t = super.createResult(row, index);
        // Only a successful parent result is retagged; a null result passes through unchanged.
        if (t != null) {
            t.readType = BarCodeReadType.BOOKLAND_EAN_MASK;
            return t;
        }
        return null;
    }
}
