/*
 * Three shared instances with values 0, 1 and 2; the private constructor keeps them the only ones.
 */
package com.aspose.barcoderecognition;

class Mode
{
    static final Mode ZERO = new Mode(0);
    static final Mode ONE = new Mode(1);
    static final Mode TWO = new Mode(2);
    
    private Mode(int val)
    {
        value = val;
    }
    
	int value;
}
