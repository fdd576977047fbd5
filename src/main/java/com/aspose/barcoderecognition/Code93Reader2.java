/*
 * Built the same way as Code39Reader but with its own seven arrays: a private constructor fills an
 * ElementList and passes table 0 to the base init, and getReadType reports codabarMask.
 */
package com.aspose.barcoderecognition;

class Code93Reader2 extends AbstractPatternShape {

	private static Code93Reader2 instance = null;

	/**
	 * Because the constructor is private, this lazy getter is the only way to obtain the object,
	 * and it creates it once on the first call.
	 */
	static Code93Reader2 getInstance() {
		if (instance == null)
			instance = new Code93Reader2();

		return instance;
	}

	private ElementList tables = null;

	ElementList getTables() {
		return tables;
	}

	private Code93Reader2() {
		int code[][] = new int[][] { { 23, 7, 2, 3, 3, 3, 3, 3 },
				new int[] { -1363198729, -1363198501, -778149141, -778148913, -776183061, -776182833, -644455701,
						-644455473, 202885211, 203082047, 205048127, 336775487, 787738191, 787935027, 789901107,
						921628467 },
				new int[] { 47, 43, 53, 49, 51, 55, 57, 45, 46, 52, 56, 36, 58, 48, 54, 50 },
				new int[] { -644258865, 336972095, 921825075, 923791155 }, new int[] { 68, 65, 67, 66 },
				new int[] { -644258865, 336972095, 921825075, 923791155 }, new int[] { 68, 65, 67, 66 } };

		tables = new ElementList();

		for (int i = 0; i < 7; i++) {
			tables.addItem(new IntegerList());
			tables.getOrCreate(i).AddInts(code[i]);
		}

		// Passes the same three numeric arguments that Code39Reader uses.
		super.init(tables.getOrCreate(0), 6.0f, 1.8f, 3.2f);
	}

	@Override
	long getReadType() {

		return com.aspose.barcoderecognition.BarCodeReadType.codabarMask;
	}
}
