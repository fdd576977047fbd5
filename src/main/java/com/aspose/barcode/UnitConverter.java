package com.aspose.barcode;

class UnitConverter {
	/**
	 * Units 1 to 5 scale value by dpi over a divisor, and any other unit returns value unchanged.
	 * The cast truncates toward zero: unit 4, dpi 144, value 10 gives 20.
	 */
	public static int toPixels(int unit, int dpi, float value) {

		float res = 0;

		switch (unit) {
			case 1:
				res = (value * dpi / 75);
				break;
			case 2:
				res = (value * dpi);
				break;
			case 3:
				res = (value * dpi / 25.4f);
				break;
			case 4:
				res = (value * dpi / 72);
				break;
			case 5:
				res = (value * dpi / 300);
				break;
			default:
				res = (value);
				break;
		}

		return (int) res;
	}
}
