package com.aspose.barcoderecognition;

/**
 * Unchecked exception a caller of BarCodeReader gets, e.g. from the evaluation check or for an
 * image format that cannot be read.
 */
public class BarCodeRecognitionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public BarCodeRecognitionException(String message)
	{
		super(message);
	}

	public BarCodeRecognitionException(Throwable innerException)
	{
		super(innerException);
	}
}
