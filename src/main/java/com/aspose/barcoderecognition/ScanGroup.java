/*
 * Keeps its owning ScanRegion and a list of pattern sources that addListener appends in call
 * order.
 */
package com.aspose.barcoderecognition;

class ScanGroup extends ReaderBase2
{
	/**
	 * @param Owner
	 */
	ScanGroup( ScanRegion Owner) {
		this.owner = Owner;
	}

	ResultList2 listeners = new ResultList2();
	
	/**
	 * @param result
	 */
	void addListener(AbstractPatternSource result) {
		listeners.add(result);
	}
   
	
	private ScanRegion owner;
		
}
