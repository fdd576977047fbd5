/*
 * Builds the decoding handler sequence from the region's flags. Bit 512, or neither 512 nor 256,
 * puts a histogram stage first, while bit 256 alone puts grayscale conversion first. Bit 4096 adds
 * a median filter, and seven fixed handlers then follow in the order added.
 */
package com.aspose.barcoderecognition;

class DecoderChain extends LicensingProcessor {

  DecoderChain(ScanRegion group) {

    if (group.hasFlag512()) {
      super.addHandler(new HistogramBuilder());
    } else if (group.hasFlag256()) {
      super.addHandler(new GrayscaleConverter());
    } else {
      super.addHandler(new HistogramBuilder());
    }

    if (group.hasFlag4096()) {
      super.addHandler(new MedianFilter());
    }

    super.addHandler(new PeakFinder());
    super.addHandler(new DecoderRegistry());
    super.addHandler(new DecodeStage());
    super.addHandler(new MissingTypeFilter());
    super.addHandler(new RssResultHandler());
    super.addHandler(new CodeRegionReader());
    super.addHandler(new ResultRefiner());
  }
}
