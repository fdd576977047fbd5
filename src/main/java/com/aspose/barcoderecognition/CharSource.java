package com.aspose.barcoderecognition;

/**
 * Adds no behaviour; both constructors pass their arguments to RecognizedSymbol.
 */
class CharSource extends RecognizedSymbol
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
