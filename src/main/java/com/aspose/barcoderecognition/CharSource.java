package com.aspose.barcoderecognition;

/**
 * Adds no behaviour; both constructors pass their arguments to ResultText.
 */
class CharSource extends ResultText
{
    CharSource(char[] text, long type)
    {
        super(text, type);
    } 

    CharSource(String text, long type)
    {
        super(text, type);
    } 
}
