/*
 * A Hashtable wrapper with typed put and get helpers that box int, long and char keys and values.
 * Keys of different boxed types never match, so an entry stored under an Integer cannot be found
 * under a Long or a Character. Typed getters throw BarCodeRecognitionException when the entry is
 * missing or has the wrong type.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

class ObjectTable {

	private Hashtable map;


	ObjectTable() {
		super();
		map = new Hashtable ();
	}

	Object getByLong(long key) { return map.get(new Long (key)); }

	int getInt(int key) {
		Object tmp = map.get(new Integer (key));
		// A missing key or a non-Integer value raises the exception instead of returning a
		// default.
		if(tmp != null && tmp instanceof Integer) return (Integer)tmp;
		throw new BarCodeRecognitionException("UnExpected table i value.");
	}

	int getIntByKey(String key) {
		Object tmp = map.get(key);
		if(tmp != null && tmp instanceof Integer) return (Integer)tmp;
		throw new BarCodeRecognitionException("UnExpected table i value.");
	}

	Object get(Object key) {
		return map.get(key);
	}

	Object getByChar(char key) { return map.get(new Character (key)); }

	public Object putInt(Object key, int val) {
		return map.put(key, new Integer (val));
	}


	public Object putObject(int key, Object val) {
		return map.put(new Integer (key), val);
	}


	int size() { return map.size(); }

	Enumeration keys() { return map.keys(); }


	Object putChar(String key, char c) {
		return map.put(key, new Character (c));
	}

	Object putIntPair(int key, int val) {
		return map.put(new Integer (key),  new Integer (val));
	}


	Object putCharPair(char key, char val) {
		return map.put(new Character (key),  new Character (val));
	}

	boolean containsChar(char key) {
		return map.containsKey(new Character (key));
	}


	boolean containsKey(String key) {
		return map.containsKey(key);
	}


	Object putIntByObject(Object key, int val) {
		return map.put(key, new Integer (val));
	}


	void removeInt(int keyVal) {
		map.remove(new Integer (keyVal));
	}


	/**
	 * Writes Integer keys into h from offset in Hashtable enumeration order, which has no defined
	 * sequence. i advances for every key, so a non-Integer key leaves its slot untouched. The
	 * exception fires when a key would land past the end of h; slots written before that keep
	 * their values.
	 */
	void copyKeys(int [] h, int offset) {
		Enumeration ef = map.keys();
		int i = 0;
		while(ef.hasMoreElements()) {
			Object tmp = ef.nextElement();
			if(tmp != null && tmp instanceof Integer) {
				if((offset + i) < h.length) {
					h[(offset + i)] = ((Integer)tmp).intValue();
				}
				else {
					throw new BarCodeRecognitionException("Not enough int bk in dest.");
				}
			}
			i++;
		}
	}


	boolean containsInt(int key) {
		return map.containsKey(new Integer (key));
	}


	Object putResult(int key, RecognizedSymbol result) {
		return map.put(new Integer (key),  result);
	}


	/**
	 * Hashtable rejects null, so a null arg throws NullPointerException.
	 */
	Object putPoint(Point point, Integer arg) {
		return map.put(point, arg);
	}


	boolean containsPoint(Point point) {
		return map.containsKey(point);
	}


	void clear() { map.clear(); }


	Object replaceIntPair(int key, int val) {
		return map.put(new Integer (key), new Integer (val));
	}


	Object putCharacter(String key, Character i) {
		return map.put(key, i);
	}



}
