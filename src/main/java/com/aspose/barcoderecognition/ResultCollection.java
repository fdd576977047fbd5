/*
 * ArrayList of CodeRecord entries; getRecord casts, so any other element type throws
 * ClassCastException.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class ResultCollection extends ArrayList
{
	CodeRecord getRecord(int index)
	{
		return (CodeRecord)super.get(index);
	}
	int count()
	{
		return this.size();
	}
}
