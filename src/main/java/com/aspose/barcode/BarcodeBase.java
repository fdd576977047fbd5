/*
 * Abstract barcode type that passes its drawing settings unchanged to BaseBarcode and additionally
 * stores a moduleWidth value for subclasses.
 */
package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

abstract class BarcodeBase extends BaseBarcode {
    int moduleWidth;

    BarcodeBase(String data, Font textFont, Color foreground,
            boolean drawText, int narrowModuleWidth, int height, int moduleWidth) {
        super(data, textFont, foreground, drawText, narrowModuleWidth, height);
        this.moduleWidth = moduleWidth;
    }

}
