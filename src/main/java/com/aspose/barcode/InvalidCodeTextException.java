package com.aspose.barcode;

/**
 * This exception indicates the code text is invalid.
 * 
 */

public class InvalidCodeTextException extends BarCodeException {

    private static final long serialVersionUID = 1L;

    /**
     * Uses a fixed default message.
     */
    public InvalidCodeTextException() {
        super("Code text is invalid");
    }

    public InvalidCodeTextException(String string) {
        super(string);
    }

}
