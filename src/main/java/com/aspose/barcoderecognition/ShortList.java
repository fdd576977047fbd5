/*
 * Stores boxed Short values in an ArrayList. getShort casts, so an element added through the
 * inherited add that is not a Short throws ClassCastException.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

/// List of short values.
class ShortList extends ArrayList
{
    short  getShort(int index)
    {
        return (Short)(super.get(index));
    } 

    boolean addShort(short object)
    {
        return super.add(new Short(object));
    } 

    short[] toShortArray()
    {
        short[] shorts = new short[size()];
        for (int i = 0; i < size(); ++i)
            shorts[i] = getShort(i);
        return shorts;
    } 
}
