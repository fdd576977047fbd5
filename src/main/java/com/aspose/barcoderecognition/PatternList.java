package com.aspose.barcoderecognition;

import java.util.ArrayList;

/**
 * Raw list of FinderCandidate2 groups. getPattern casts, so any other element type fails there.
 */
@SuppressWarnings("serial")
class PatternList extends ArrayList
{
    FinderCandidate2 getPattern(int i) {
        return (FinderCandidate2)super.get(i);
    }
}
