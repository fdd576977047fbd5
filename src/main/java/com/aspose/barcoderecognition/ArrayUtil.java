/*
 * Static helpers for int and short arrays: range checking, unchecked copying, zeroing a checked
 * range and in-place ascending sorts. clear calls checkRange first, so bad arguments throw before
 * any element changes.
 */
package com.aspose.barcoderecognition;

/// Helper methods for integer and short arrays.
class ArrayUtil
{
    private ArrayUtil()
    {
    } 

    static void checkRange(int[] vs, int ofs, int len)
    {
        if (len < 0)
            throw new IndexOutOfBoundsException("length");
        if (ofs < 0)
            throw new IndexOutOfBoundsException("offset");
        // Written as ofs > vs.length - len so that a large ofs plus len cannot overflow int and
        // slip past the check.
        if (ofs > vs.length - len)
            throw new StringIndexOutOfBoundsException("offset + length");
    } 

    /**
     * Performs no bounds or null checks and copies from low to high index, so a bad range throws
     * only after the earlier elements are already written.
     */
    static void copy(int[] src, int srcofs, int[] dst, int dstofs, int len)
    {
        for (int z = 0;
            z < len; ++z)
            dst[dstofs + z] = src[srcofs + z];
    } 

    static
    void clear(int[] vs, int ofs, int len)
    {
        if (vs == null)
            throw new NullPointerException("src");
        checkRange(vs, ofs, len);
        for (int z = 0;
            z < len && ofs + z < vs.length; ++z)
            vs[ofs + z] = 0;
    } 

    static void sort(int[] a)
    {
        // Exchange sort, quadratic in length: {3,1,2} becomes {1,3,2} after i = 0 and {1,2,3}
        // after i = 1.
        for (int i = 0; i < a.length; i++)
        {
            for (int j = (i + 1); j < a.length; j++)
            {
                if (a[i] > a[j])
                {
                    int n = a[i];
                    a[i] = a[j];
                    a[j] = n;
                } 
            } 
        } 
    } 

    static void sort(short[] a)
    {
        for (int i = 0; i < a.length; i++)
        {
            for (int j = (i + 1); j < a.length; j++)
            {
                if (a[i] > a[j])
                {
                    short n = a[i];
                    a[i] = a[j];
                    a[j] = n;
                } 
            } 
        } 
    } 

    /**
     * Resolves this class by name once, caches it in arrayUtilClass, and stores the inverse of its
     * desired assertion status.
     */
    final static boolean assertionsDisabled = !(ArrayUtil.arrayUtilClass == null ? (ArrayUtil.arrayUtilClass = loadClass("com.aspose.barcoderecognition.ArrayUtil")) : ArrayUtil.arrayUtilClass).desiredAssertionStatus();
    static Class arrayUtilClass;
    

    static Class loadClass(String className)
    {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        } 
    } 
}
