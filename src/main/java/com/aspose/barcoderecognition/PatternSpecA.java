/*
 * Lazily created single instance holding seven integer rows for PatternReaderA. Row 0 goes to the
 * base init together with three float parameters, and the other rows are fetched by index as code
 * and value lists. It also reports the standard 2 of 5 read type and quiet-zone counts of 6 for
 * the start and 5 for the end.
 */
package com.aspose.barcoderecognition;

class PatternSpecA extends AbstractPatternShape
{

    static PatternSpecA getInstance()
    {
        if (instance == null)
            instance = new PatternSpecA();
        return instance;
    }
    private static PatternSpecA instance = null;
    
    ElementList getTable()
    {
        return table;
    }
    private ElementList table  = null;
    
    private PatternSpecA()
    {
        int tmpTable[][] =
        {
            {21, 10, 2, 2, 2, 2, 2, 2},
            {-2073729557, -2073729529, -2073721969, -1092498597, -1092491009, -1092490981, -507645617, -507638029, -507638001, 1636392375},
            {49, 53, 52, 51, 54, 50, 56, 48, 55, 57},
            {-1518021597},
            {128},
            {44982151},
            {129}
        };
        table = new ElementList();
        // The loop bound 7 must match the number of rows in tmpTable; getOrCreate(i) reads back
        // the list that was just added.
        for (int i = 0; i < 7; i++)
        {
            table.addItem(new IntegerList());
            table.getOrCreate(i).AddInts(tmpTable[i]);
        }
        super.init(table.getOrCreate(0), 6F, 1.8F, 3.5F);
    }

    long getReadType()
    {
        return BarCodeReadType.standard2of5Mask;
    }

    int getEndQuietZone()
    {
        return 5;
    }
    
    int getStartQuietZone()
    {
        return 6;
    }
}
