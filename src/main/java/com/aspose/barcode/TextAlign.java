/*
 * Integer codes for three text alignments, compared as plain ints.
 */
package com.aspose.barcode;

public class TextAlign
{
    public static final int LEFT   = 0;
    public static final int RIGHT  = 1;
    public static final int CENTER = 2;
}
