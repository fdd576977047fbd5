package com.aspose.barcode;

/**
 * Unchecked, so callers need not declare it (save, Symbology.parse and the Galois field code throw it).
 */
public class BarCodeException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	public BarCodeException()
	{
		super("General Exception");
	}

	public BarCodeException(String message)
	{
		super(message);
	}

	public BarCodeException(Throwable innerException)
	{
		super(innerException);
	}
}
