/*
 * Represents a set of barcode symbologies as bit flags in one long, with a named constant for each
 * single type plus Empty and AllSupportedTypes. Instances come only from fromValue, and value
 * changes only while fromValue or append builds a fresh instance, so returned objects never change
 * afterwards. append combines sets by OR, parse maps a name case-insensitively to a constant,
 * toString maps a value back to a name, and equals and hashCode compare value alone. The
 * package-level mask fields repeat the constant bits for code that tests raw read-type longs, as
 * the decoder handlers do.
 */
package com.aspose.barcoderecognition;

public final class BarCodeReadType {

	/**
	 * Bit set of types; 0 means no type.
	 */
	private long value = 0;

	/**
	 * These masks are filled by the static block below, which runs after every constant is built
	 * because static initializers run in textual order; until then each mask reads 0.
	 */
	static long code39StandardMask;
	static long code39ExtendedMask;
	static long bookLandEanMask;
	static long ean13Mask;
	static long codabarMask;
	static long code11Mask;
	static long code128Mask;
	static long code93ExtendedMask;
	static long code93StandardMask;
	static long ean128Mask;
	static long ean8Mask;
	static long interleaved2Of5Mask;
	static long itf14Mask;
	static long msiMask;
	static long patchCodeMask;
	static long standard2of5Mask;
	static long upcaMask;
	static long upceMask;
	static long supplementMask;
	static long matrix2of5Mask;
	static long qrMask;
	static long dataMatrixMask;
	static long postnetMask;
	static long planetMask;
	static long oneCodeMask;
	static long australiaPostMask;
	static long pdf417Mask;
	static long macroPdf417Mask;
	static long ean14Mask;
	static long sscc18Mask;
	/**
	 * Holds the same bit as supplementMask.
	 */
	static long supplementAliasMask;
	/**
	 * The allSupportedBits value is negative, so toString tests it explicitly before the
	 * positive-only Combinate case.
	 */
	public static final BarCodeReadType AllSupportedTypes = BarCodeReadType.fromValue(allSupportedBits());
	public static final BarCodeReadType Empty = BarCodeReadType.fromValue(0);
	public static final BarCodeReadType AustraliaPost = BarCodeReadType.fromValue(17179869184L);
	public static final BarCodeReadType BooklandEAN = BarCodeReadType.fromValue(268435456);
	public static final BarCodeReadType Codabar = BarCodeReadType.fromValue(1);
	public static final BarCodeReadType Code11 = BarCodeReadType.fromValue(2);
	public static final BarCodeReadType Code128 = BarCodeReadType.fromValue(4);
	public static final BarCodeReadType Code39Standard = BarCodeReadType.fromValue(16777216L);
	public static final BarCodeReadType Code39Extended = BarCodeReadType.fromValue(16);
	public static final BarCodeReadType Code93Standard = BarCodeReadType.fromValue(33554432L);
	public static final BarCodeReadType Code93Extended = BarCodeReadType.fromValue(32);
	public static final BarCodeReadType DataMatrix = BarCodeReadType.fromValue(64);
	public static final BarCodeReadType EAN128 = BarCodeReadType.fromValue(536870912);
	/**
	 * A long literal, so only bit 31 is set (an int literal 0x80000000 would sign-extend).
	 */
	public static final BarCodeReadType EAN14 = BarCodeReadType.fromValue(0x80000000L);
	public static final BarCodeReadType EAN13 = BarCodeReadType.fromValue(128);
	public static final BarCodeReadType EAN8 = BarCodeReadType.fromValue(256);
	public static final BarCodeReadType Interleaved2Of5 = BarCodeReadType.fromValue(512);
	public static final BarCodeReadType ITF14 = BarCodeReadType.fromValue(1024);
	public static final BarCodeReadType MacroPdf417 = BarCodeReadType.fromValue(32768);
	public static final BarCodeReadType MSI = BarCodeReadType.fromValue(67108864);
	public static final BarCodeReadType PatchCode = BarCodeReadType.fromValue(2048);
	public static final BarCodeReadType OneCode = BarCodeReadType.fromValue(8589934592L);
	public static final BarCodeReadType Planet = BarCodeReadType.fromValue(8192);
	public static final BarCodeReadType Pdf417 = BarCodeReadType.fromValue(4096);
	public static final BarCodeReadType Postnet = BarCodeReadType.fromValue(16384);
	public static final BarCodeReadType QR = BarCodeReadType.fromValue(131072);
	public static final BarCodeReadType SSCC18 = BarCodeReadType.fromValue(4294967296L);
	public static final BarCodeReadType Standard2of5 = BarCodeReadType.fromValue(134217728);
	public static final BarCodeReadType UPCA = BarCodeReadType.fromValue(4194304);
	public static final BarCodeReadType UPCE = BarCodeReadType.fromValue(8388608);
	public static final BarCodeReadType Supplement = BarCodeReadType.fromValue(8796093022208L);
	public static final BarCodeReadType Matrix2of5 = BarCodeReadType.fromValue(17592186044416L);

	static {
		// Reading from constants works only because this block follows their declarations; moved
		// above them, it would dereference null.
		code39StandardMask = Code39Standard.value;
		code39ExtendedMask = Code39Extended.value;
		bookLandEanMask = 268435456L;
		ean13Mask = 128L;
		codabarMask = 1L;
		code11Mask = 2L;
		code128Mask = 4L;
		code93ExtendedMask = 32L;
		code93StandardMask = 33554432L;
		ean128Mask = 536870912L;
		ean8Mask = 256L;
		interleaved2Of5Mask = 512L;
		itf14Mask = 1024L;
		msiMask = 67108864L;
		patchCodeMask = 2048L;
		standard2of5Mask = 134217728L;
		upcaMask = 4194304L;
		upceMask = 8388608L;
		supplementMask = 8796093022208L;
		matrix2of5Mask = 17592186044416L;
		qrMask = 131072L;
		dataMatrixMask = 64L;
		postnetMask = 16384L;
		planetMask = 8192L;
		oneCodeMask = 8589934592L;
		australiaPostMask = 17179869184L;
		pdf417Mask = 4096L;
		macroPdf417Mask = 32768L;
		// Equal to 0x80000000L, the EAN14 bit.
		ean14Mask = 2147483648L;
		sscc18Mask = 4294967296L;
		supplementAliasMask = 8796093022208L;
	}

    static long allSupportedBits() {
        return -1076166665L;
    }

	
	
	private BarCodeReadType() {
		
	}

    /**
     * Called only by append, on a freshly built copy.
     */
    private void addBits(long v) { this.value |= v; }

    private void setValue(long v) {
        this.value = v;
    }

    /**
     * The only place instances are created.
     */
    static BarCodeReadType fromValue(long v) {
        BarCodeReadType rt = new BarCodeReadType();
        rt.setValue(v);
        return rt;
    }

	/**
	 * Returns a new instance holding the OR of both sets, and neither operand changes; Codabar (1)
	 * appended with Code11 (2) gives 3, which toString reports as Combinate. A null argument
	 * throws NullPointerException.
	 */
	public BarCodeReadType append(BarCodeReadType rt) {

        BarCodeReadType newVal = BarCodeReadType.fromValue(this.value);
        newVal.addBits(rt.value);
        return newVal;
	}



	/**
	 * Matching is case-insensitive and covers the whole string; an unknown name returns Empty
	 * rather than failing, and a null name throws NullPointerException. Each name toString gives a
	 * single type parses back to the same constant, so BookLandEAN matches BooklandEAN.
	 */
	public static BarCodeReadType parse(String value) {
		if (value.equalsIgnoreCase("AllSupportType")) {
			return BarCodeReadType.AllSupportedTypes;
		}
		if (value.equalsIgnoreCase("AustraliaPost")) {
			return BarCodeReadType.AustraliaPost;
		}
		if (value.equalsIgnoreCase("BooklandEAN")) {
			return BarCodeReadType.BooklandEAN;
		}
		if (value.equalsIgnoreCase("Codabar")) {
			return BarCodeReadType.Codabar;
		}
		if (value.equalsIgnoreCase("Code11")) {
			return BarCodeReadType.Code11;
		}
		if (value.equalsIgnoreCase("Code128")) {
			return BarCodeReadType.Code128;
		}
		if (value.equalsIgnoreCase("Code39Extended")) {
			return BarCodeReadType.Code39Extended;
		}
		if (value.equalsIgnoreCase("Code39Standard")) {
			return BarCodeReadType.Code39Standard;
		}
		if (value.equalsIgnoreCase("Code93Extended")) {
			return BarCodeReadType.Code93Extended;
		}
		if (value.equalsIgnoreCase("Code93Standard")) {
			return BarCodeReadType.Code93Standard;
		}
		if (value.equalsIgnoreCase("Datamatrix")) {
			return BarCodeReadType.DataMatrix;
		}
		if (value.equalsIgnoreCase("EAN128")) {
			return BarCodeReadType.EAN128;
		}
		if (value.equalsIgnoreCase("EAN13")) {
			return BarCodeReadType.EAN13;
		}
		if (value.equalsIgnoreCase("EAN8")) {
			return BarCodeReadType.EAN8;
		}
		if (value.equalsIgnoreCase("Interleaved2Of5")) {
			return BarCodeReadType.Interleaved2Of5;
		}
		if (value.equalsIgnoreCase("ITF14")) {
			return BarCodeReadType.ITF14;
		}
		if (value.equalsIgnoreCase("MacroPdf417")) {
			return BarCodeReadType.MacroPdf417;
		}
		if (value.equalsIgnoreCase("OneCode")) {
			return BarCodeReadType.OneCode;
		}
		if (value.equalsIgnoreCase("Planet")) {
			return BarCodeReadType.Planet;
		}
		if (value.equalsIgnoreCase("Postnet")) {
			return BarCodeReadType.Postnet;
		}
		if (value.equalsIgnoreCase("QR")) {
			return BarCodeReadType.QR;
		}	
		if (value.equalsIgnoreCase("SSCC18")) {
			return BarCodeReadType.SSCC18;
		}

		if (value.equalsIgnoreCase("Standard2Of5")) {
			return BarCodeReadType.Standard2of5;
		}
		if (value.equalsIgnoreCase("UPCA")) {
			return BarCodeReadType.UPCA;
		}
		if (value.equalsIgnoreCase("UPCE")) {
			return BarCodeReadType.UPCE;
		}
		if (value.equalsIgnoreCase("MSI")) {
			return BarCodeReadType.MSI;
		}
		if (value.equalsIgnoreCase("PatchCode")) {
			return BarCodeReadType.PatchCode;
		}

		if (value.equalsIgnoreCase("Supplement")) {
			return BarCodeReadType.Supplement;
		}
		if (value.equalsIgnoreCase("Matrix2of5")) {
			return BarCodeReadType.Matrix2of5;
		}		
		if (value.equalsIgnoreCase("Pdf417")) {
			return BarCodeReadType.Pdf417;
		}
		if (value.equalsIgnoreCase("EAN14")) {
			return BarCodeReadType.EAN14;
		}
		return BarCodeReadType.Empty;
	}

	
	/**
	 * Only exact single-type values get a name; other positive values are Combinate and other
	 * negative values Unvalid.
	 */
	public String toString() {

		if (value == 0) 
			return "Empty";

		if (value == AustraliaPost.value)
			return "AustraliaPost";

		if (value == BooklandEAN.value)
			return "BookLandEAN";

		if (value == Codabar.value)
			return "Codabar";

		if (value == Code11.value)
			return "Code11";

		if (value == Code128.value)
			return "Code128";

		if (value == Code39Standard.value)
			return "Code39Standard";

		if (value == Code39Extended.value)
			return "Code39Extended";

		if (value == Code93Standard.value)
			return "Code93Standard";

		if (value == Code93Extended.value)
			return "Code93Extended";

		if (value == DataMatrix.value)
			return "DataMatrix";

		if (value == BarCodeReadType.EAN128.value)
			return "EAN128";

		if (value == BarCodeReadType.EAN14.value)
			return "EAN14";
		if (value == BarCodeReadType.EAN13.value)
			return "EAN13";

		if (value == BarCodeReadType.EAN8.value)
			return "EAN8";

		if (value == BarCodeReadType.Interleaved2Of5.value)
			return "Interleaved2Of5";

		if (value == BarCodeReadType.ITF14.value)
			return "ITF14";

		if (value == BarCodeReadType.MacroPdf417.value)
			return "MacroPdf417";

		if (value == BarCodeReadType.OneCode.value)
			return "OneCode";

		if (value == BarCodeReadType.Planet.value)
			return "Planet";

		if (value == BarCodeReadType.Postnet.value)
			return "Postnet";

		if (value == BarCodeReadType.Pdf417.value) {
			return "Pdf417";
		}

		if (value == BarCodeReadType.QR.value)
			return "QR";

		if (value == BarCodeReadType.SSCC18.value)
			return "SSCC18";

		if (value == BarCodeReadType.Standard2of5.value)
			return "Standard2Of5";

		if (value == BarCodeReadType.UPCA.value)
			return "UPCA";

		if (value == BarCodeReadType.UPCE.value)
			return "UPCE";
		
		// -1 (all bits set) is also reported as AllSupportType, although parse maps that name back
		// to AllSupportedTypes, which holds a different value.
		if (value == -1L || value == AllSupportedTypes.value)
			return "AllSupportType";	

		if (value == BarCodeReadType.MSI.value)
			return "MSI";

		if (value == BarCodeReadType.PatchCode.value)
			return "PatchCode";

		if (value == BarCodeReadType.Supplement.value)
			return "Supplement";
		if (value == BarCodeReadType.Matrix2of5.value)
			return "Matrix2of5";

		// Reached only when value matches no constant; for example, 3 gives Combinate.
		if (value > 0)
			return "Combinate";
		
		return "Unvalid";
	}

	

	
	/**
	 * Compares bits only, so separate instances holding the same set are equal.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof BarCodeReadType){
			long objValue = ((BarCodeReadType)obj).value;
			return this.value == objValue;
		}
		return false;
	}

	/**
	 * This overload is chosen at compile time when the argument's static type is BarCodeReadType,
	 * and it gives the same result as equals(Object).
	 */
	public boolean equals(BarCodeReadType rt) {
		if (rt != null) {
			long objValue = rt.value;
			return this.value == objValue;
		}

		return false;
	}
	/**
	 * Derived from value alone, which keeps it consistent with both equals methods.
	 */
	public int hashCode() {
		return Long.hashCode(value);
	}

	/**
	 * Raw bits for code in this package.
	 */
	long getValue() { return value; }
}
