/*
 * Checks the evaluation restriction on a scan region, then attaches the readers built for its read
 * types.
 */
package com.aspose.barcoderecognition;

import com.aspose.barcode.License;

class LicensingProcessor extends CompositeHandler {

	static void checkLicense(ScanRegion region) {
		// Throws only when the region is not inverted, License.lcie() is true and the read types
		// differ from exactly code39StandardMask.
		if (!region.isInverted() && License.lcie() && region.getReadTypes() != BarCodeReadType.code39StandardMask) {
			throw new BarCodeRecognitionException(
					"Evaluation version of Aspose.BarCode only allow recognition of Code39 barcode");
		}
	}

	void onNotify(ScanSource region, AbstractBarCodeStage stage, Object parameter) {
		ScanRegion r = (ScanRegion) region;
		// The check runs before buildReaders, so a rejected region gets no processor.
		checkLicense(r);
		r.setProcessor(ReaderRegistry.getInstance().buildReaders(r.getReadTypes(), r));
	}
}
