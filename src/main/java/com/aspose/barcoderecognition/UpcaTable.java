/*
 * A lazily created singleton that builds a seven-entry element list from a fixed integer table. It
 * passes entry 0 with factors 6.0, 2.0 and 6.0 to the base init, and reports the matrix 2 of 5
 * mask, a start quiet zone of 6 and an end quiet zone of 5.
 */
package com.aspose.barcoderecognition;

class UpcaTable extends AbstractPatternShape {
	private static UpcaTable instance = null;

	static UpcaTable getInstance() {
		if (instance == null) {
			instance = new UpcaTable();
		}
		return instance;
	}

	private ElementList table = null;

	ElementList getTable() {
		return table;
	}

	private UpcaTable() {
		int[][] tempCodePatterns = new int[][]{ {17, 6, 2, 2, 1, 1, 1, 1},{-1518021597, -1518021369, -1515858682, 48062343, 50225032, 
				50225260, 438293766, 2004377480, 2004377708, 2006540395}, {53, 52, 54, 49, 51, 50, 48, 56, 55, 57}, {48062344}, {128}, {44982152}, {129}};
		table = new ElementList();
		int i;
		// Entry i of the list holds row i of the table. CheckedCodeReader reads entries 1 through
		// 6 as its data, start-guard and end-guard pairs, so this order must be kept.
		for (i = 0; i < 7; i++) {
			table.addItem(new IntegerList());
			table.getOrCreate(i)
					.AddInts(tempCodePatterns[i]);
		}
		// init runs only after the table is fully filled, because it receives entry 0 of that
		// table.
		super.init(table.getOrCreate(0), 6.0f, 2.0f, 6.0f);
	}

	long getReadType() {
		return BarCodeReadType.matrix2of5Mask;
	}

	int getEndQuietZone() {
		return 5;
	}

	int getStartQuietZone() {
		return 6;
	}
}
