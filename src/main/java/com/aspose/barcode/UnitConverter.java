package com.aspose.barcode;

class UnitConverter {
	/**
	 * Units display to document scale value by dpi over a divisor, and any other unit returns value
	 * unchanged. The cast truncates toward zero: points, dpi 144, value 10 gives 20.
	 */
	public static int toPixels(int unit, int dpi, float value) {

		float res = 0;

		switch (unit) {
			case BarCodeBuilder.GRAPHICSUNIT_DISPLAY:
				res = (value * dpi / 75);
				break;
			case BarCodeBuilder.GRAPHICSUNIT_INCH:
				res = (value * dpi);
				break;
			case BarCodeBuilder.GRAPHICSUNIT_MILIMETER:
				res = (value * dpi / 25.4f);
				break;
			case BarCodeBuilder.GRAPHICSUNIT_POINT:
				res = (value * dpi / 72);
				break;
			case BarCodeBuilder.GRAPHICSUNIT_DOCUMENT:
				res = (value * dpi / 300);
				break;
			default:
				res = (value);
				break;
		}

		return (int) res;
	}
}
