/*
 * Static accessors that each return what a class's static getInstance supplies (getInstance2 for
 * SingletonKind). Callers such as UpcReader fetch their tables and readers here.
 */
package com.aspose.barcoderecognition;

class ServiceLocator {

	static Code39Table getSymbolTable() {
		return com.aspose.barcoderecognition.Code39Table.getInstance();
	}

	static Ean13Reader getFormatInfo() {
		return com.aspose.barcoderecognition.Ean13Reader.getInstance();
	}

	static SingletonKind getAppConfig() {
		return SingletonKind.getInstance2();
	}

	static PatternTableReader2 getLicenseInfo() {
		return PatternTableReader2.getInstance();
	}

	static PatternTableReader getDataMatrixInfo() {
		return PatternTableReader.getInstance();
	}

	static PatternTableB getBarcodeInfo() {
		return PatternTableB.getInstance();
	}

	/**
	 * Code93Reader2 and Code39Reader build their tables when first asked, so the first call to
	 * either accessor runs that construction.
	 */
	static Code93Reader2 getCode93Reader() {
		return Code93Reader2.getInstance();
	}

	static EanPatternSet getEanReader() {
		return EanPatternSet.getInstance();
	}

	static Code39Reader getCode39Reader() {
		return Code39Reader.getInstance();
	}

	static RowScanParams getReaderConfig() {
		return RowScanParams.getInstance();
	}

	static PatternSpecB getCodabarReader() {
		return PatternSpecB.getInstance();
	}

	static UpcaTable getRegistry() {
		return UpcaTable.getInstance();
	}

	static PatternSpecA getStatistics() {
		return PatternSpecA.getInstance();
	}
}
