package com.aspose.barcoderecognition;

import java.util.ArrayList;

class ResultList extends ArrayList
{
    int count()
    {
        return super.size();
    }

    /**
     * Assumes every stored item is a RecognizedSymbol; anything else throws ClassCastException.
     */
    RecognizedSymbol getElement(int idx)
    {
        return (RecognizedSymbol) get(idx);
    }

    void addAllFrom(ResultList _bcVal)
    {
        addAll(_bcVal);
    }

    Object set2(int index, Object newItem)
    {
        return set(index, newItem);
    }
}
