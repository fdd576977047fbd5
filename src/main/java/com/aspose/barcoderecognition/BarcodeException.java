/*
 * Exception type for barcode reading that carries a message, a cause, or the default text "General
 * Exception".
 */
package com.aspose.barcoderecognition;

class BarcodeException extends BarCodeRecognitionException
{
	BarcodeException()
	{
		super("General Exception");
	}

	BarcodeException(String message)
	{
		super(message);
	}

	BarcodeException(Throwable innerException)
	{
		super(innerException);
	}
}
