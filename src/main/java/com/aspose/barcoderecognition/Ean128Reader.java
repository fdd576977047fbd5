/*
 * Restricts Code 128 results to those whose first decoded char is the 'f' marker. Such results get
 * the EAN-128 read type with the marker removed; every other result is discarded as null.
 */
package com.aspose.barcoderecognition;

class Ean128Reader extends Code128Reader{

	static Ean128Reader create3() {
		return new Ean128Reader();
	}

	CodeRecord createResult(ScanLineSource context, int row) {
		CodeRecord result = super.createResult(context, row);
		if(result != null) {
			if(result.getChars().length > 0 && result.getChars()[0] == fnc1Marker) {
				result.offset = BarCodeReadType.ean128Mask;
				result.setText(result.getText().substring(1));
			}
			else {
				DebugLog.log("C18 bushi E128");
				result = null;
			}
		}
		return result;
	}

	private final char fnc1Marker = 'f';
}
