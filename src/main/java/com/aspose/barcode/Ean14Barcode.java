package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * Adds only a quietZone field of 13; all other behaviour comes from Ean128Barcode.
 */
class Ean14Barcode extends Ean128Barcode {

    protected int quietZone = 13;

    public Ean14Barcode(String codeText
        , Font codeTextFont
        , Color codeTextColor
        , boolean codeTextVisible
        , int xDimension
        , int barHeight)
    {
        super(codeText, codeTextFont, codeTextColor, codeTextVisible, xDimension, barHeight);
    }

}
