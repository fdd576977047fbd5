package com.aspose.barcode;

/**
 * QR Code Encode Mode
 */
public final class QREncodeMode
{

    /// <summary>
    /// The barcode engine can automatic change encode type between numeric, alphabet
    /// and binary 
    /// </summary> 
	public static final short Auto = 0;
    
	/// <summary>
    /// The barcode encode mode is Numeric 
    /// </summary> 
	public static final short Numeric = 1;
	
	/// <summary>
    /// The barcode is compact, the alphabets and numbers are encoded together 
    /// </summary> 
	public static final short AlphaNumber = 2;

	/// <summary>
    /// The barcode encode mode is Binary 
    /// </summary>
	public static final short Binary = 4;

}
