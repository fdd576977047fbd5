package com.aspose.barcode;

/**
 * 
 * Specify PDF417 compacting mode
 */
public class PDF417CompactMode
{
	
	/**
	 * Don't know what mode barcode is
	 */
	public static final int AUTO = 0;
	
	/**
	 * Text mode
	 */
	public static final int TEXT = 1;
	
	/**
	 * Numeric mode
	 */
	public static final int NUMERIC = 2;
	
	/**
	 * Binary mode
	 */
	public static final int BINARY = 3;
}
