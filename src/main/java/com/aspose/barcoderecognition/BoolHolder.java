package com.aspose.barcoderecognition;

/**
 * Mutable boolean holder, so a callee can hand a changed flag back to its caller.
 */
class BoolHolder {
    boolean value;

    BoolHolder(boolean value) {
        this.value = value;
    }
}
