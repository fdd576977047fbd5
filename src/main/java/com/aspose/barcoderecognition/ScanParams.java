/*
 * Holds one shared set of scan pattern data, along with the read type and quiet zones that go with
 * it. The first call to getInstance builds it, and later calls return the same object.
 */
package com.aspose.barcoderecognition;

/**
 * Singleton whose seven data rows become element lists 0..6. Row 0 is passed to init with
 * the three factors.
 */
class ScanParams extends AbstractPatternShape
{
    private ScanParams()
    {
       // Row 0 has eight values, and rows 1 to 6 have twenty each. Rows 5 and 6 repeat rows 1 and
       // 2.
       int[][] scanData = new int[][] {
            {33, 6, 1, 3, 6, 6, 7, 9},
            {-1898523614, -1898130392, -1898064863, -1507899203, -1125955395, -1125562173, -1125496644, -735330984,
                37237235, 58184737, 58250274, 440128545, 440194082, 440521767, 440587304, 830752956, 830818493,
                1603321175, 1603386712, 2014499874},
            {8, 5, 11, 14, 19, 17, 2, 0, 16, 15, 7, 10, 6, 13, 4, 1, 12, 18, 9, 3},
            {-1845432844, 76488240, 76553777, 76881462, 76946999, 210378289, 210771511, 210837040, 344661552,
                344727089, 478551601, 883450510, 883516047, 1017340559, 1642572182, 1642965404, 1643030933, 1776855445,
                1776920982, 1910745494},
            {106, 105, 113, 103, 115, 117, 114, 101, 100, 118, 116, 108, 110, 119, 104, 107, 111, 112, 102, 109},
            {-1898523614, -1898130392, -1898064863, -1507899203, -1125955395, -1125562173, -1125496644, -735330984,
                37237235, 58184737, 58250274, 440128545, 440194082, 440521767, 440587304, 830752956, 830818493,
                1603321175, 1603386712, 2014499874},
            {8, 5, 11, 14, 19, 17, 2, 0, 16, 15, 7, 10, 6, 13, 4, 1, 12, 18, 9, 3}
        };

        elements = new ElementList();

        // Lists are added in order, so getOrCreate(i) returns the list that was just added for row
        // i.
        for (int i = 0; i < 7; i++)
        {
            elements.addItem(new IntegerList());
            elements.getOrCreate(i).AddInts(scanData[i]);
        }

        super.init(elements.getOrCreate(0), 4.0f, 1.7f, 5.2f);
    }

    static ScanParams getInstance()
    {
        if (instance == null)
        {
            instance = new ScanParams();
        }
        return instance;
    }

    long getReadType()
    {
        // Reports supplementAliasMask, with a quiet zone of 7 at the start and 6 at the end.
        return BarCodeReadType.supplementAliasMask;
    }

    int getStartQuietZone()
    {
        return 7;
    }

    int getEndQuietZone()
    {
        return 6;
    }

    /**
     * Exposes all seven lists, while init receives only list 0.
     */
    ElementList getElements()
    {
        return elements;
    }

    private static ScanParams instance = null;
    private ElementList elements = null;
}
