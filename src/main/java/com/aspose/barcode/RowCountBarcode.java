package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * SSCC-18: 17 data digits and their GS1 check digit, drawn as EAN-14 draws its 13 (the
 * recognition side's SSCC-18 reader keeps Code 128 results of exactly 18 chars).
 */
class RowCountBarcode extends Ean14Barcode {

    public RowCountBarcode(String codeText
        , Font codeTextFont
        , Color codeTextColor
        , boolean codeTextVisible
        , int xDimension
        , int barHeight)
    {
        super(codeText, codeTextFont, codeTextColor, codeTextVisible, xDimension, barHeight);
        quietZone = 17;
    }

}
