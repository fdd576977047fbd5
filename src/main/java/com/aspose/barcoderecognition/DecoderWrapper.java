package com.aspose.barcoderecognition;

/// Filter holding a reference to a decoder state.
class DecoderWrapper extends Decoder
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
