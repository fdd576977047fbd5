/*
 * Handler chain whose only stage is grayscale conversion.
 */
package com.aspose.barcoderecognition;

class DefaultPipeline extends LicensingProcessor {


  DefaultPipeline() {
    super.addHandler(new GrayscaleConverter());
  }
}
