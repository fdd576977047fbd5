/*
 * Counts a pixel value below 128 as dark, so 127 is dark and 128 is light.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class PixelTester {

	static boolean isDark(Point p, ScanSource region) {
		return region.getPixel(p.x, p.y) < 128;
	}
}
