/*
 * A RecognizedSymbol built from a char array and a read-type mask, adding nothing.
 */
package com.aspose.barcoderecognition;

class WrappedCode
extends RecognizedSymbol {
    WrappedCode(char[] text, long type) {
        super(text, type);
    }
}
