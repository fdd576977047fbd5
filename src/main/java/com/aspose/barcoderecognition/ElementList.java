/*
 * An ArrayList of IntegerList rows that grows on demand, so getOrCreate can index any non-negative
 * position.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class ElementList extends ArrayList {
    IntegerList getOrCreate(int position) {
        // With size 2 and position 4, growTo adds three empty lists, giving size 5.
        growTo(position);
        return (IntegerList)super.get(position);
    }

    private void growTo(int position) {
        if (position >= super.size()) {
            int grow_to = position - super.size();
            for (int i = 0; i <= grow_to; ++i) {
                super.add(new IntegerList());
            }
        }
    }

    boolean addItem(IntegerList res) {
        return add(res);
    }
}
