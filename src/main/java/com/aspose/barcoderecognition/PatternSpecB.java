/*
 * Provides one shared pattern shape whose read type is msiMask, with a quiet zone of 2 at the
 * start and 3 at the end. The first call to getInstance builds it, and later calls return the same
 * object. The constructor copies seven data rows into element lists and initializes the base shape
 * from list 0 with the factors 6.0, 1.8 and 3.2.
 */
package com.aspose.barcoderecognition;

class PatternSpecB extends AbstractPatternShape
{
    static PatternSpecB getInstance()
    {
        if (instance == null)
        {
            instance = new PatternSpecB();
        }
        return instance;
    }

    private PatternSpecB()
    {
        int[][] mSpecBData = new int[][] {
            {13, 8, 4, 4, 1, 1, 1, 1},
            {-1098453424, -1096487116, -1096421581, -325885205, -323918897, -323853362, 1173539136, 1173604671,
                1181433307, 1181498842},
            {57, 51, 49, 56, 50, 48, 54, 52, 55, 53},
            {-839272498},
            {128},
            {-1337219772},
            {129}
        };

        elements = new ElementList();

        // Row 0 has eight values, rows 1 and 2 have ten each, and rows 3 to 6 have one each. Lists
        // are added in order, so getOrCreate(i) returns the list that was just added for row i.
        for (int i = 0; i < 7; i++)
        {
            elements.addItem(new IntegerList());
            elements.getOrCreate(i).AddInts(mSpecBData[i]);
        }

        super.init(elements.getOrCreate(0), 6.0f, 1.8f, 3.2f);
    }

    long getReadType()
    {
        return BarCodeReadType.msiMask;
    }

    int getStartQuietZone()
    {
        return 2;
    }

    int getEndQuietZone()
    {
        return 3;
    }

    private static PatternSpecB instance = null;

    private ElementList elements = null;
}
