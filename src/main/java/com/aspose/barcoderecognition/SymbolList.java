package com.aspose.barcoderecognition;

import java.util.ArrayList;

/**
 * Untyped list holding the ReadStage children of a CompositeHandler. getSymbol casts, so any other
 * element throws ClassCastException.
 */
class SymbolList extends ArrayList
{
    ReadStage getSymbol(int index)
    {
        return (ReadStage) get(index);
    }

    boolean addSymbol(ReadStage stage)
    {
        return add(stage);
    }
}
