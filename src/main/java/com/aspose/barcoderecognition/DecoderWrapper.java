package com.aspose.barcoderecognition;

/// Filter holding a reference to a decoder state.
class DecoderWrapper extends AbstractBarCodeFilter
{
    private ScanState decoder;

    /**
     * Keeps the given state by reference.
     */
    DecoderWrapper(ScanState decoder)
    {
        this.decoder = decoder;
    } 
}
