/*
 * Names each supported barcode type with a long constant and maps a case-insensitive name back to
 * its constant. The constants are matched by equality, here and in BarcodeFactory, not tested as
 * bit flags, so each value must stay distinct; several are sums, e.g. BOOKLANDEAN = 524288 + 16
 * and EAN128 = 1048576 + 4.
 */
package com.aspose.barcode;

public class Symbology
{
    /**
     * The first fifteen are single powers of two, 1 through 16384; because values are compared
     * whole, a new constant needs a value equal to none of these.
     */
    public final static long CODABAR = 1;
    public final static long CODE11 = 2;
    public final static long CODE128 = 4;
    public final static long DATAMATRIX = 8;
    public final static long EAN13 = 16;
    public final static long EAN8 = 32;
    public final static long INTERLEAVED2OF5 = 64;
    public final static long ITF14 = 128;
    public final static long PDF417 = 256;
    public final static long PLANET = 512;
    public final static long QR = 1024;
    public final static long POSTNET = 2048;
    public final static long UPCA = 4096;
    public final static long UPCE = 8192;
    public final static long CODE39STANDARD = 16384;
    /**
     * 16384*3 = 49152, and 65536*3 below is 196608; neither equals another constant.
     */
    public final static long CODE39EXTENDED = 16384*3;
    public final static long CODE93STANDARD = 65536;
    public final static long CODE93EXTENDED = 65536*3;
    public final static long MSI = 131072;
    public final static long STANDARD2OF5 = 262144;
    public final static long BOOKLANDEAN = 524304;
    public final static long EAN128 = 1048580;
    public final static long EAN14 = 2097156;
    public final static long SSCC18 = 4194308;
    public final static long AZTEC = 8388608;
    /**
     * Built on PDF417: 16777216 + 256 = 16777472.
     */
    public final static long MACROPDF417 = 16777216 + PDF417;
    public final static long ONECODE = 33554432;
    public final static long AustraliaPost = 134217728;
    public final static long Matrix2of5 = 268435456;


    /**
     * Compares the name with equalsIgnoreCase against every constant's own name, all 29 of them,
     * so "qr" and "QR" both give 1024; a null name throws NullPointerException at the first
     * comparison.
     */
    public static long parse(String name){
       // -1 equals no constant, so it can mark a name that matched nothing.
       long result = -1;
        // The order of branches does not matter, because each name can match at most one of them.
        if (name.equalsIgnoreCase("AZTEC"))
            result = AZTEC;

        else if (name.equalsIgnoreCase("BOOKLANDEAN"))
            result = BOOKLANDEAN;

        else if (name.equalsIgnoreCase("AustraliaPost"))
            result = Symbology.AustraliaPost;

        else if (name.equalsIgnoreCase("CODABAR"))
            result = CODABAR;

        else if (name.equalsIgnoreCase("CODE11"))
            result = CODE11;

        else if (name.equalsIgnoreCase("CODE128"))
            result = CODE128;

        else if (name.equalsIgnoreCase("CODE39EXTENDED"))
            result = Symbology.CODE39EXTENDED;

        else if (name.equalsIgnoreCase("CODE39STANDARD"))
            result = Symbology.CODE39STANDARD;

        else if (name.equalsIgnoreCase("CODE93STANDARD"))
            result = Symbology.CODE93STANDARD;

        else if (name.equalsIgnoreCase("CODE93EXTENDED"))
            result = CODE93EXTENDED;

        else if (name.equalsIgnoreCase("DATAMATRIX"))
            result = DATAMATRIX;

        else if (name.equalsIgnoreCase("EAN128"))
            result = EAN128;

        else if (name.equalsIgnoreCase("EAN13"))
            result = EAN13;

        else if (name.equalsIgnoreCase("EAN14"))
            result = EAN14;

        else if (name.equalsIgnoreCase("EAN8"))
            result = EAN8;

        else if (name.equalsIgnoreCase("INTERLEAVED2OF5"))
            result = INTERLEAVED2OF5;

        else if (name.equalsIgnoreCase("ITF14"))
            result = ITF14;

        else if (name.equalsIgnoreCase("MACROPDF417"))
            result = MACROPDF417;

        else if (name.equalsIgnoreCase("MSI"))
            result = MSI;

        else if (name.equalsIgnoreCase("ONECODE"))
            result = Symbology.ONECODE;

        else if (name.equalsIgnoreCase("PDF417"))
            result = PDF417;

        else if (name.equalsIgnoreCase("PLANET"))
            result = PLANET;

        else if (name.equalsIgnoreCase("POSTNET"))
            result = POSTNET;

        else if (name.equalsIgnoreCase("QR"))
            result = QR;

        else if (name.equalsIgnoreCase("SSCC18"))
            result = SSCC18;

        else if (name.equalsIgnoreCase("STANDARD2OF5"))
            result = STANDARD2OF5;

        else if (name.equalsIgnoreCase("UPCA"))
            result = UPCA;

        else if (name.equalsIgnoreCase("UPCE"))
            result = UPCE;

        else if (name.equalsIgnoreCase("Matrix2of5"))
            result = Matrix2of5;

        // Any unrecognised name ends here, so callers never receive -1.
        if (result == -1)
            throw new BarCodeException("Unvalid symbology name");

        // Always one of the constants above.
        return result;

    }

}
