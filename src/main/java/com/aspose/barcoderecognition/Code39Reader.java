/*
 * Builds one lazily created reader whose constructor copies seven fixed int arrays into an
 * ElementList of IntegerLists. It then initialises the AbstractPatternShape base with the first of
 * those lists. getTables exposes the whole list, and getReadType reports code39StandardMask.
 */
package com.aspose.barcoderecognition;

class Code39Reader extends AbstractPatternShape {

	private static Code39Reader instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static Code39Reader getInstance() {
		if (instance == null)
			instance = new Code39Reader();

		return instance;
	}

	private ElementList tables = null;

	ElementList getTables() {
		return tables;
	}

	protected Code39Reader() {
		int code[][] = new int[][] { { 29, 9, 3, 3, 3, 3, 3, 3 },
				new int[] { -2128903253, -2076446385, -2076438797, -2076438769, -2062064149, -2062064121, -2062056561,
						-1997183509, -1997183481, -1997175921, -1221211301, -1221203713, -1221203685, -1080833189,
						-1080825601, -1080825573, -1015952549, -1015944961, -1015944933, -636358321, -636350733,
						-636350705, -495980209, -495972621, -495972593, -431099569, -431091953, 67591607, 142705579,
						207586219, 652436971, 652436999, 652444559, 725975979, 1507679671, 1633667931, 1633675519,
						1633675547, 1648057783, 1712938423, 2092525035, 2092525063, 2092532623 },

				new int[] { 36, 82, 84, 81, 65, 69, 68, 85, 89, 88, 51, 54, 50, 67, 70, 66, 87, 90, 86, 56, 48, 55, 72,
						74, 71, 46, 45, 83, 37, 47, 75, 79, 78, 43, 57, 77, 80, 76, 73, 32, 49, 53, 52 },
				new int[] { -431091981 }, new int[] { 42 }, new int[] { -431091981 }, new int[] { 42 } };

		tables = new ElementList();

		// The count of 7 matches the rows of code, and each row lands at the same index it has in
		// the array, so index 0 holds the first row.
		for (int i = 0; i < 7; i++) {
			tables.addItem(new IntegerList());
			tables.getOrCreate(i).AddInts(code[i]);
		}

		// init receives only table 0; the other six lists stay reachable only through getTables.
		super.init(tables.getOrCreate(0), 6.0f, 1.8f, 3.2f);
	}

	@Override
	long getReadType() {

		return BarCodeReadType.code39StandardMask;
	}

}
