package com.aspose.barcode;

/**
 * It contains resolution for image created from barcode.
 */
public class Resolution
{

	/**
	 * Both axes keep the 96 DPI default.
	 */
	public Resolution()
	{
	}

	/**
	 * Create new resolution object.
	 * 
	 * @param dpiX
	 *            X DPI resolution for object.
	 * @param dpiY
	 *            Y DPI resolution for object.
	 */
	public Resolution( int dpiX, int dpiY)
	{
		setDpi( dpiX, dpiY);
	}

	/**
	 * Create new square resolution object.
	 * 
	 * @param dpi
	 *            X and Y DPI resolution for object.
	 */
	public Resolution( int dpi)
	{
		// A non-positive dpi leaves the 96 default in place.
		setDpiX( dpi);
		setDpiY( dpi);
	}

	/**
	 * Default is 96 DPI on each axis.
	 */
	int dpiX=96;

	/**
	 * X DPI resolution for object.
	 */
	public int getDpiX()
	{
		return dpiX;
	}

	/**
	 * X DPI resolution for object.
	 * 
	 * @param dpiX
	 *            set value.
	 */
	public void setDpiX( int dpiX)
	{
		// Zero or negative values are ignored and the previous value is kept.
		if ( dpiX > 0)
			this.dpiX = dpiX;
	}

	int dpiY=96;

	/**
	 * Y DPI resolution for object.
	 */
	public int getDpiY()
	{
		return dpiY;
	}

	/**
	 * Y DPI resolution for object.
	 * 
	 * @param dpiY
	 *            set value.
	 */
	public void setDpiY( int dpiY)
	{
		if ( dpiY > 0)
			this.dpiY = dpiY;
	}

	/**
	 * Set same X and Y DPI resolution for object.
	 * 
	 * @param dpi
	 *            DPI resolution.
	 */
	public void setDpi( int dpi)
	{
		setDpiX( dpi);
		setDpiY( dpi);
	}

	/**
	 * Set DPI resolution for object.
	 * 
	 * @param dpiX
	 *            X DPI resolution.
	 * @param dpiY
	 *            Y DPI resolution.
	 */
	public void setDpi( int dpiX, int dpiY)
	{
		setDpiX( dpiX);
		setDpiY( dpiY);
	}

}
