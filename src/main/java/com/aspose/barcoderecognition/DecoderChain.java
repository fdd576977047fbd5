package com.aspose.barcoderecognition;

class DecoderChain extends LicensingProcessor {

  /**
   * Stages run in the order added. Flag 512 takes precedence over 256; with neither set,
   * HistogramBuilder is used. Flag 4096 puts MedianFilter before PeakFinder.
   */
  DecoderChain(ScanRegion group) {

    if (group.hasFlag512()) {
      super.b(new HistogramBuilder());
    } else if (group.hasFlag256()) {
      super.b(new GrayscaleConverter());
    } else {
      super.b(new HistogramBuilder());
    }

    if (group.hasFlag4096()) {
      super.b(new MedianFilter());
    }

    super.b(new PeakFinder());
    super.b(new DecoderRegistry());
    super.b(new DecodeStage());
    super.b(new MissingTypeFilter());
    super.b(new RssResultHandler());
    super.b(new CodeRegionReader());
    super.b(new ResultRefiner());
  }
}
