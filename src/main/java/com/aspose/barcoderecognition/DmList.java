/*
 * A raw list of FinderCandidate objects with typed accessors and an in-place exchange sort.
 * sortDescending swaps whenever compareModuleSize ranks item i at or above item j, so each
 * position ends with the lowest-ranked remaining candidate; ties swap too.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

@SuppressWarnings("serial")
class DmList extends ArrayList
{
    int count() {
        return super.size();
    }
    FinderCandidate itemAt(int i) {
        return (FinderCandidate)super.get(i);
    }
    Object replaceAt(int i, FinderCandidate fp) {
        return super.set(i, fp);
    }
    void sortDescending()
    {
        int count = count();
        for (int i = 0; i < count; ++i)
        {
            for (int j = i + 1; j < count; j++)
            {
                if (itemAt(i).compareModuleSize(itemAt(j)) >= 0)
                {
                    FinderCandidate tmp = itemAt(i);
                    replaceAt(i, itemAt(j));
                    replaceAt(j, tmp);
                }
            }
        }
    }
}
