/*
 * Runs the barcode locator over the image only when the data-matrix bit is among the requested
 * read types, and adds each distinct text once. It falls back to MatrixCodeReader when the locator
 * added nothing and the scan was not cancelled.
 */
package com.aspose.barcoderecognition;

class DecodeStage extends ReadStage
{
	private static ResultList collectAll(ScanSource source, ResultList results)
	{
		BarcodeLocator locator = new BarcodeLocator();
		ResultList raw = new ResultList();
		locator.findBarcodes(source, 128, (ScanRegion) source, raw);
		ObjectTable found = new ObjectTable();
		for (int i = 0; i < raw.count(); i++)
		{
			// keep only the first result for each text
			if (!found.containsInt(raw.getElement(i).textHashCode()))
			{
				found.putResult(raw.getElement(i).textHashCode(), raw.getElement(i));
				results.add(raw.getElement(i));
			}
		}
		return results;
	}

	void process(ScanSource image)
	{
		if ((image.getReadTypes() & BarCodeReadType.dataMatrixMask) > 0)
		{
			int beginning = image.getResults().count();
			collectAll(image, image.getResults());
			if (!image.isCancelled() && image.getResults().count() == beginning)
			{
				new MatrixCodeReader().process(image);
			}
		}
	}
}
