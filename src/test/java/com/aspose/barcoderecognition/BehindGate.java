package com.aspose.barcoderecognition;

import java.awt.Image;

import com.aspose.barcode.BarCodeBuilder;

/**
 * Test support: runs the stages that DecoderChain adds, in its order, without its licence check
 * (the evaluation gate stays in force for BarCodeReader.read()).
 */
final class BehindGate {

	static Image draw(long symbology, String text) {
		return new BarCodeBuilder(symbology, text).generateBarCodeImage();
	}

	static ResultList read(Image image, BarCodeReadType type) {
		ResultList out = new ResultList();
		ScanRegion region = new ScanRegion(new ReaderAdapter(new BarCodeReader(image, type)), out);
		ReadStage[] stages = { new HistogramBuilder(), new PeakFinder(), new DecoderRegistry(), new DecodeStage(),
				new MissingTypeFilter(), new RssResultHandler(), new CodeRegionReader(), new ResultRefiner() };
		for (ReadStage stage : stages) {
			stage.process(region);
		}
		return out;
	}
}
