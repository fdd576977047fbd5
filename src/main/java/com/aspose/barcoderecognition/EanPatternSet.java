/*
 * Keeps a single lazily created instance holding seven integer pattern rows, and passes row 0 with
 * three float parameters to the base shape initializer. The remaining getters return fixed
 * constants for the read type, the two quiet zones and the pattern length.
 */
package com.aspose.barcoderecognition;

// Pattern tables for a bar code symbology.

class EanPatternSet extends AbstractPatternShape 
{
    private static EanPatternSet instance = null;
    

    static EanPatternSet getInstance() 
    {
        if (instance == null) 
        {
            instance = new EanPatternSet();
        }
        return instance;
    }

    private ElementList patterns = null;

    ElementList getPatterns() {
        return patterns;
    }
    private EanPatternSet()
    {
        int[][] pats = {{ 17, 6, 1, 2, 2, 2, 2, 2 },
					{ -1518021597, -1518021370, -1518021369, -1515858682, 48062343, 48062344, 48062572, 50225032, 50225260, 2004377480, 2004377708 },
					{ 53, 45, 52, 54, 49, 57, 48, 51, 50, 56, 55 },
					{ 438293766 },
					{ 128 },
					{ 435213574 },
					{ 129 }
				};
    
        patterns = new ElementList();
        // Each of the seven rows of pats becomes its own IntegerList at the matching index, so
        // getOrCreate(i) returns row i.
        for (int i = 0; i < 7; ++i)
        {
            patterns.addItem(new IntegerList());
            patterns.getOrCreate(i).AddInts(pats [i]);
        }
        super.init(patterns. getOrCreate(0), 6.0f, 1.8f, 3.2f);
    }
    
    long getReadType()
    {
        return BarCodeReadType.code11Mask;
    } 
    
    int getEndQuietZone()
    {
        return 5;
    } 

    
    int getStartQuietZone()
    {
        return 6;
    } 

    int getPatternLength()
    {
        return 6;
    } 
}
