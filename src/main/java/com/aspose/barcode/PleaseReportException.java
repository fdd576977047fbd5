package com.aspose.barcode;

/**
 * Thrown on an internal error that should be reported.
 */
public class PleaseReportException extends BarCodeException
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs new exception according to the error.
	 * 
	 * @param error
	 *            Error which have been occured.
	 */
	public PleaseReportException( String error)
	{
		super( error);
	}

	/**
	 * Constructs new exception with a default message.
	 */
	public PleaseReportException()
	{
		// Fixed message for callers that have no detail to pass.
		super( "error, please report");
	}

}
