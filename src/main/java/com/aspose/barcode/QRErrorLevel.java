package com.aspose.barcode;

/**
 * QR Error encoding level 
 */
public class QRErrorLevel
{
	/**
	 * Low level, about 7% or less errors can be corrected
	 */
	public static final int LEVEL_L = 0;
	
	/**
	 * Medium level, about 15% or less errors can be corrected
	 */
	public static final int LEVEL_M = 1;
	
	/**
	 * Quartile level, about 25% or less errors can be corrected
	 */
	public static final int LEVEL_Q = 2;
	
	/**
	 * High level, about 30% or less errors can be corrected
	 */
	public static final int LEVEL_H = 3;
}
