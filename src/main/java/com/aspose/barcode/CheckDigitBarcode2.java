/*
 * Adds a check-digit switch and a checksum string, initially empty, to the base barcode; the
 * constructor argument overrides the field's true default.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

abstract class CheckDigitBarcode2 extends BaseBarcode {
	CheckDigitBarcode2(String data, Font font, Color foreground,
					   boolean showText, int narrowBarWidth, int barHeight, boolean checkDigitEnabled) {

		super(data, font, foreground, showText, narrowBarWidth, barHeight);		
		this.checkDigitEnabled = checkDigitEnabled;

	}

	boolean checkDigitEnabled = true;

	String checksum = "";

}
