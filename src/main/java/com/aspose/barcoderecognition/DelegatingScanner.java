/*
 * A line decoder whose position, point and advance calls all forward to a wrapped ScanPosition;
 * the ScanSource it is given is only stored.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class DelegatingScanner extends AbstractLineDecoder {
	ScanSource source;
	ScanPosition delegate;


	public DelegatingScanner(ScanPosition delegate, ScanSource source) {
		super();
		this.source = source;
		this.delegate = delegate;
	}

	public Point getPoint() {
		return delegate.getPoint();
	}

	public boolean hasNext() {
		return delegate.hasNext();
	}


	public void advance() {
		delegate.advance();
	}
}
