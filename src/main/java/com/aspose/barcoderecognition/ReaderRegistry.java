/*
 * A single shared registry that maps read types to reader plugins. Types are kept in insertion
 * order in readTypes, and their handlers are looked up in readerByType.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;
import java.util.Hashtable;

class ReaderRegistry {

	private ReaderRegistry() {}

	static ReaderRegistry instance = new ReaderRegistry();

	static {
		readerByType = new Hashtable ();
		readTypes = new ArrayList ();
	}

	static ReaderRegistry getInstance() { return instance; }


	/**
	 * Walks readTypes in order and adds a listener for each type whose value shares a bit with
	 * mask. Types without a handler, or whose handler is not a ReaderPlugin, are skipped; empty
	 * tables give a group with no listeners.
	 */
	ScanGroup buildReaders(long mask, ScanRegion region) {
		ScanGroup result = new ScanGroup(region);
		for(int i = 0; i < readTypes.size(); i++) {
			if((mask & ((BarCodeReadType)readTypes.get(i)).getValue()) != 0) {
				Object handler = readerByType.get(readTypes.get(i));
				if(handler != null && handler instanceof ReaderPlugin) {
					result.addListener((ReaderPlugin)handler);
				}
			}
		}
		return result;
	}


	static Hashtable readerByType;
	static ArrayList readTypes;
}
