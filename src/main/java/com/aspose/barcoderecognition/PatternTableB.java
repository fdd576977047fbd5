/*
 * Lazily created single instance holding seven integer rows for the UPC-E read type. Row 0 and
 * three float parameters initialise the base shape, while rows 1 to 6 hold twenty entries each.
 * The even rows are permutations of 0 to 19, 100 to 119 and 120 to 139. Quiet-zone counts are 7
 * for the start and 10 for the end.
 */
package com.aspose.barcoderecognition;

class PatternTableB extends AbstractPatternShape
{

    static PatternTableB getInstance()
    {
        if (instance == null)
            instance = new PatternTableB();
        return instance;
    }
    private static PatternTableB instance  = null;

    ElementList getTable()
    {
        return table;
    }
    private ElementList table = null;

    private PatternTableB()
    {
        int table2[][] =
        {
            {33, 4, 1, 3, 4, 6, 7, 9},
            {-1536752876, -1536687341, -1125508642, -743302690, -743237155, -743171620, -352940423, 29265529, 29331064, 29396599, 419627796, 1192196015, 1213077982, 1213143517, 1595283934, 1595349469, 1595415004, 1595480539, 1985646201, 1985711736},
            {5, 17, 6, 7, 12, 9, 10, 15, 1, 18, 4, 13, 8, 19, 3, 14, 0, 16, 11, 2},
            {-1986595345, -1227473675, -1227408138, -1227080453, -1227014916, -1093583626, -1093190404, -1093124875, -959300363, -959234826, -825410314, -420511405, -420445868, -286621356, 1501409681, 1501802903, 1501868432, 1635692944, 1635758481, 1769582993},
            {106, 105, 113, 103, 115, 117, 114, 101, 100, 118, 116, 108, 110, 119, 104, 107, 111, 112, 102, 109},
            {-2047466164, -871544680, -804502511, -728547310, -589221860, -376025961, -93703141, -68206574, 427312145, 432416076, 448021521, 499458381, 515063826, 675758098, 927934931, 943540376, 1210257751, 1225863196, 1731273037, 1751982413},
            {122, 120, 134, 123, 125, 136, 137, 128, 139, 121, 132, 135, 127, 126, 138, 129, 133, 124, 130, 131}
        };

        table = new ElementList();
        // The loop bound 7 must match the row count of table2; each new list is filled right after
        // it is added.
        for (int i = 0; i < 7; i++)
        {
            table.addItem(new IntegerList());
            table.getOrCreate(i).AddInts(table2[i]);
        }

        // Only row 0 and the three float parameters go to init.
        super.init(table.getOrCreate(0), 4F, 1.7F, 5.2F);
    }

    long getReadType()
    {
        return BarCodeReadType.upceMask;
    }

    int getStartQuietZone()
    {
        return 7;
    }

    int getEndQuietZone()
    {
        return 10;
    }
}
