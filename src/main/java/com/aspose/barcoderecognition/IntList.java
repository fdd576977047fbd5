/*
 * Wraps a raw ArrayList of boxed Integers with int-typed helpers for adding, reading, searching,
 * replacing, removing and copying out.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class IntList extends ArrayList {

	int count() {
		return this.size();
	}

	void addInt(int x) {
		super.add(new Integer(x));
	}

	int getInt(int x) {
		return ((Integer) super.get(x)).intValue();
	}

	/**
	 * Any failure, such as an array too short for the list, is rethrown as
	 * BarCodeRecognitionException with the cause's message appended, and the elements copied
	 * before it stay written.
	 */
	void copyIntoAt(int[] anArray, int startIndex) {
		try {
			for (int i = 0; i < this.size(); i++) {
				anArray[startIndex + i] = getInt(i);
			}
		} catch (Exception exc) {
			throw new BarCodeRecognitionException("Len limited." + exc.getMessage());
		}
	}

	void copyInto(int[] anArray) {
		copyIntoAt(anArray, 0);
	}

	void reset() {
		this.clear();
	}

	boolean containsValue(int x) {
		return this.contains(new Integer(x));
	}

	Object setValue(int x, int y) {
		return this.set(x, new Integer(y));
	}

	/**
	 * The int argument picks remove(int), so x is a position, not a value.
	 */
	void removeAt(int x) {
		this.remove(x);
	}

	int[] toIntArray() {
		int[] result = new int[count()];
		copyInto(result);
		return result;
	}
}
