package com.aspose.barcode;

/**
 * Class covers margins for drawings barcode.
 */
public class Margins
{
	/**
	 * Initilizes class with default values.
	 */
    public Margins()
    {
        // Every constructor ends up here, so the field initializers of 10 are always replaced by
        // 6.
        this(6,6,6,6);
    }
    
	/**
	 * Initilizes class with specified values.
	 * @param left Left side margins 
	 * @param right Right side margins
	 * @param top Top side margins
	 * @param bottom Bottom side margins
	 */
	public Margins(float left, float right, float top, float bottom)
	{
    	setBottom(bottom);
        setLeft(left);
        setRight(right);
        setTop(top);
	}

    private float top = 10;   
    /**
     * Gets/sets top side margins.
     */
    public float getTop()
    {
    	return top;
    }
    
    /**
     * Zero and negative values are stored as 0, so a margin is never negative.
     */
    public void setTop(float value)
    {
    	if (value <= 0)
    		top = 0;
    	else
    		top = value;
    }

    private float bottom = 10;
    /**
     * Gets/sets bottom side margins.
     */
    public float getBottom()
    {
    	return bottom;
    }
    
    public void setBottom(float value)
    {
    	if (value <= 0)
    		bottom = 0;
    	else
    		bottom = value;
    }
    
    private float left = 10;
    /**
     * Gets/sets left side margins.
     */
    public float getLeft()
    {
    	return left;
    }
    
    public void setLeft(float value)
    {
    	if (value <= 0)
    		left = 0;
    	else
    		left = value;
    }
    
    private float right = 10;
    /**
     * Gets/sets right side margins.
     */
    public float getRight()
    {
    	return right;
    }
    
    public void setRight(float value)
    {
    	if (value <= 0)
    		right = 0;
    	else
    		right = value;
    }
    
    /**
     * Resets all margins to zero.
     */
    public void reset()
    {
        // Writes the fields directly, bypassing the setters; zero is their lower bound anyway.
        this.top = 0;
        this.right = 0;
        this.left = 0;
        this.bottom = 0;
    }
}
