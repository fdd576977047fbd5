/*
 * Read stage that runs QrSymbolDecoder over a new ScanLineIterator when any QR read-type bit is
 * requested. It collects the results into a new list and then appends them all to the source's
 * results.
 */
package com.aspose.barcoderecognition;

class SpecialTypeFilter extends ReadStage
{

    private static ResultList collectResults(ScanSource ss)
    {
        ResultList existingResults = new ResultList();

        QrSymbolDecoder.readBarCodes(new ScanLineIterator(ss), ss, existingResults);

        return existingResults;
    }

    void process(ScanSource ss)
    {
        if ((ss.getReadTypes() & BarCodeReadType.qrMask) > 0)
        {
            ResultList copy = collectResults(ss);
            // merge with base results
            ss.getResults().addAll(copy);
        }
    }


}
