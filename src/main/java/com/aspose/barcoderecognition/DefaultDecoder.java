/*
 * Decoder whose constructor registers one GrayscaleConverter handler with its parent processor.
 */
package com.aspose.barcoderecognition;

class DefaultDecoder extends LicensingProcessor {
    DefaultDecoder() {
        super.addHandler(new GrayscaleConverter());
    }
}
