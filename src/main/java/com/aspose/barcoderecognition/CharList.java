/*
 * A growable list of chars held as boxed Character objects, with index access, appending, length
 * and conversion to a plain char array.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class CharList extends ArrayList {

	char charAt(int index) {
		return ((Character)super.get(index)).charValue();
	}


	void append(char c) {
		super.add(new Character(c));
	}

	char[] toCharArray() {
		char[] result = new char[size()];
		for(int i = 0; i < result.length; i++) {
			result[i] = charAt(i);
		}
		return result;
	}

	int length() {
		return size();
	}

	public String toString() {
		return super.toString();
	}
}
