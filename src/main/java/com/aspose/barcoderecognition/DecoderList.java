/*
 * ArrayList of AbstractScanner2 decoders with a count and typed get and add; add returns
 * ArrayList's result, which is always true.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class DecoderList extends ArrayList
{
    int count()
    {
        return size();
    }

    AbstractScanner2 getDecoder(int index)
    {
        return (AbstractScanner2) super.get(index);
    }

    boolean addDecoder(AbstractScanner2 decoder)
    {
        return super.add(decoder);
    }
}
