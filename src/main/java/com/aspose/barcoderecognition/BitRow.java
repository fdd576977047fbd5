/*
 * Read-only sequence of integers, such as run widths, indexed from 0 to getLength.
 */
package com.aspose.barcoderecognition;

interface BitRow
{
	int getLength();
	int getBit(int value);
}
