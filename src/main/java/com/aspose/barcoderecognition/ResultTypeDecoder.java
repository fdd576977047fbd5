/*
 * Reuses the parent's result creation and, on success, sets the record's offset to the
 * bookLandEanMask read type; a null result stays null.
 */
package com.aspose.barcoderecognition;

class ResultTypeDecoder extends UpcEanReader {

    static ResultTypeDecoder create2() {
        return new ResultTypeDecoder();
    }

    CodeRecord createResult(ScanLineSource row, int index) {
        CodeRecord t = super.createResult(row, index);
        if (t != null) {
            t.offset = BarCodeReadType.bookLandEanMask;
            return t;
        }
        return null;
    }
}
