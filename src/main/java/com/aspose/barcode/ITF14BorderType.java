package com.aspose.barcode;

/**
 *         Enumeration for Border type on ITF14 barcode
 */
public class ITF14BorderType {

    /**
     * No border is drawn
     */
    public static final int NONE = 0;
    /**
     * Border is drawn like the other bars
     */
    public static final int BAR = 1;
    /**
     * Border is drawn like rectangle around the barcode
     */
    public static final int FRAME = 2;

}
