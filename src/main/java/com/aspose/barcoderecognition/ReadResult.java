/*
 * Result built only through create from a RecognizedSymbol. The read type comes from the symbol's
 * offset via BarCodeReadType.fromValue, and the text and point list are taken from the symbol. A
 * BarCodeRegion is made only when the list has at least one point; otherwise getRegion returns
 * null. create also copies groupIndices, matchText, matchIndex and marked into bits, rawData,
 * errorCount and checksumValid. lengthHint and next keep their defaults of -1 and null.
 */
package com.aspose.barcoderecognition;

class ReadResult
{
    private com.aspose.barcoderecognition.BarCodeReadType readType;
    private com.aspose.barcoderecognition.PointList2 decodeSet;
    private com.aspose.barcoderecognition.BarCodeRegion region;
    private java.lang.String text;
    com.aspose.barcoderecognition.BarCodeReadType getReadType()
    {
        return this.readType;
    }


    com.aspose.barcoderecognition.BarCodeRegion getRegion()
    {
        return this.region;
    }


    java.lang.String getText()
    {
        return this.text;
    }


    static com.aspose.barcoderecognition.ReadResult create(com.aspose.barcoderecognition.RecognizedSymbol symb)
    {
        com.aspose.barcoderecognition.ReadResult result = new ReadResult();

        result.readType = com.aspose.barcoderecognition.BarCodeReadType.fromValue(symb.offset);
        result.decodeSet = symb.getPoints();
        result.text = symb.getText();

        if (null != result.decodeSet && result.decodeSet.pointCount() > 0)
        {
            result.region = new com.aspose.barcoderecognition.BarCodeRegion(result.decodeSet.toPointArray());
        }

        result.bits = symb.groupIndices;
        result.rawData = symb.matchText;
        result.errorCount = symb.matchIndex;
        result.checksumValid = symb.marked;
        return result;
    }

    private ReadResult()
    {
    }

    int lengthHint = -1;
    int[] bits = null;
    int errorCount = -1;
    String rawData = null;
    boolean checksumValid = false;
    com.aspose.barcoderecognition.ReadResult next = null;
}
