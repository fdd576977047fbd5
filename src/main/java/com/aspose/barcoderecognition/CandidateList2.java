/*
 * Raw ArrayList holding BarLine candidates; getCandidate casts on every read, so a stored element
 * that is not a BarLine fails there with ClassCastException.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class CandidateList2 extends ArrayList
{
    void reset()
    {
        clear();
    }

    boolean addCandidate(BarLine value)
    {
        return add(value);
    }

    int getCount()
    {
        return size();
    }

    BarLine getCandidate(int index)
    {
        BarLine line = (BarLine)get(index);
        return line;
    }

    /**
     * Appends every element of list in its iteration order and returns false only when list is
     * empty.
     */
    boolean addAllFrom(CandidateList2 list)
    {
        CandidateList2 lists = list;
        return addAll(lists);
    }
}
