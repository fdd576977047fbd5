/*
 * Mutable holder for one int, printed as its decimal value.
 */
package com.aspose.barcoderecognition;

class IntBox {
    int value;

    IntBox(int value) {
        this.value = value;
    }

    public String toString() {
        return "" + this.value;
    }
}
