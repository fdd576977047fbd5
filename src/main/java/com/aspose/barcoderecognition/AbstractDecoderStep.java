package com.aspose.barcoderecognition;

/// Base class for read stages that belong to a decoder registry.
abstract class AbstractDecoderStep extends ReadStage
{
    /**
     * The registry that steps add their decoders to.
     */
    DecoderRegistry owner;
    AbstractDecoderStep(DecoderRegistry owner)
    {
        this.owner = owner;
    } 
}
