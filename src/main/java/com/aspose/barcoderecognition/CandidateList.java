/*
 * ArrayList of ReadResult entries, read back by index with a cast.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

class CandidateList extends ArrayList
{
    ReadResult getCandidate(int index)
    {
        return (ReadResult) super.get(index);
    }
}
