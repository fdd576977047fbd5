/*
 * Read stage that runs a second linear decode when a requested postal read type has no result yet.
 * isTypeAbsent compares each result's offset field with the whole mask value, not single bits. The
 * decoded results are appended to the source's results without any duplicate check.
 */
package com.aspose.barcoderecognition;

class MissingTypeFilter extends ReadStage
{
    /**
     * Returns an empty list when LinearScanner.decode gives null or no results, so the caller can
     * always append the list.
     */
    private static ResultList copyExistingResults(ScanSource ss)
    {
        ResultList existingResults = new ResultList();

        ResultList newResults = LinearScanner.decode(ss);
        if (newResults != null && newResults.count() > 0)
            existingResults.addAll(newResults);

        return existingResults;
    }

    void process(ScanSource ss)
    {
        // Each mask counts only when the requested read types share a bit with it; the tests
        // short-circuit, so at most one extra decode runs per call.
        if (((ss.getReadTypes() & BarCodeReadType.postnetMask) > 0 && isTypeAbsent(ss, BarCodeReadType.postnetMask))
            || ((ss.getReadTypes() & BarCodeReadType.planetMask) > 0 && isTypeAbsent(ss, BarCodeReadType.planetMask))
            || ((ss.getReadTypes() & BarCodeReadType.oneCodeMask) > 0 && isTypeAbsent(ss, BarCodeReadType.oneCodeMask))
            || ((ss.getReadTypes() & BarCodeReadType.australiaPostMask) > 0 && isTypeAbsent(ss, BarCodeReadType.australiaPostMask))
        )
        {
            // a requested type has no result yet, so decode again
            ResultList copy = copyExistingResults(ss);
            // merge with base results
            ss.getResults().addAll(copy);
        }
    }


    static boolean isTypeAbsent(ScanSource ss, long type)
    {
        for (int i = 0; i < ss.getResults().count(); i++)
            if (ss.getResults().getElement(i).offset == type)
                return false;
        return true;
    }


}
