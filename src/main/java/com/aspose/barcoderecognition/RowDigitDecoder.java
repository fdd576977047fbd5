/*
 * Turns a symbol's run widths into integer module counts and looks the counts up in the primary
 * table. Each width is multiplied by scale and divided by the sum of the raw widths, and each
 * rounding error is carried to the neighbour. decodeRow tries four passes in order: forward
 * rounding, forward with the largest residual rounded the other way, backward, and backward with
 * the largest residual rounded the other way. It stops at the first result that is an index within
 * the table.
 */
package com.aspose.barcoderecognition;

// Decodes a symbol from its run widths, retrying with different rounding strategies.
class RowDigitDecoder extends CodeTableReader 
{
    private int scale;
    
    private RowDigitDecoder(IntegerList valueTable,IntegerList valuationTable, int symbolLength, int bitRatio) 
    {
        super(valueTable, valuationTable, symbolLength);
       scale = bitRatio;
    }
    
        static RowDigitDecoder create(IntegerList valueTable, IntegerList valuationTable, int symbolLength, int bitRatio)
    {
           return new RowDigitDecoder(valueTable, valuationTable, symbolLength, bitRatio);
    }
        
    int decodeRow(BitRow row, int startOffset) 
    {
        if (startOffset + getSymbolLength() > row.getLength()) return -1;
        	int total = 0; 
        	// These buffers hold ten entries, so symbolLength must not exceed 10.
        	int[] paste = new int[10];
        	int len = 0;
        	int[] str = new int[10];
        	int[] str2 = new int[10];
        	for (int i = 0; i < getSymbolLength(); ++i) 
        	{
        		paste[i] = row.getBit(startOffset + i) * scale;
        		total += row.getBit(startOffset + i);
        	}
        	// str2 receives this pass's residuals, and refineMaxError reads them to choose the
        	// position it reverses. refineBackward likewise writes str2 before
        	// refineBackwardMaxError reads it, so the pass order matters.
        	len = refineForward(str, getSymbolLength(), paste, total, str2);
        	if (len < 0 || len >= getPrimaryTable().getLength()) 
                {
            	len = refineMaxError(str2, getSymbolLength(), str, paste, total);
            	if (len < 0 || len >= getPrimaryTable().getLength()) 
                {
                	len = refineBackward(getSymbolLength(), str, paste, total, str2);
                	if (len < 0 || len >= getPrimaryTable().getLength()) 
                        {
                    	len = refineBackwardMaxError(getSymbolLength(), str2, str, paste, total);
                	}
            	}
        	}
      return len;
    }

    private int refineForward(int[] r0, int len,int[] t0,int t1, int[] r) 
    {
        int k = 0; 
	int n = 0; 
        for (int i4 = 0; i4 < len; ++i4) 
        {
            r0[i4] = t0[i4];
        }
        for (int i5 = 0; i5 < len; ++i5) 
        {
            k = r0[i5] / t1;
            n = r0[i5] % t1;
            // A quotient of 0 is raised to 1 so that no run gets zero modules, and a remainder
            // over half rounds up, leaving a negative carry. Example: total 10 and scaled widths
            // 14 and 27: 14 gives k 1 and carry 4, then 31 gives k 3 and carry 1.
            if (k == 0 || n > t1 / 2) 
            {
                ++k;
                n -= t1;
            }
            r[i5] = n;

            if (i5 < len - 1) 
            {
                r0[i5 + 1] += n;
            }
            r0[i5] = k;
        }
        return matchDigits(len, r0);
    }

 
    private int refineMaxError(int[] r,int len,int[] r0,int[] t0,int t1) 
    {
        int maxpos = 0;
        	int i7 = Math.abs(r[0]); 
         // Starts from index 0 and scans 1 to len - 2, so the last element is never chosen.
         for (int i8 = 1; i8 < len - 1; ++i8) 
         {
        	 if (Math.abs(r[i8]) > i7) 
                 {
                maxpos = i8;
                i7 = Math.abs(r[i8]);
        	 }
         }
         for (int i9 = 0; i9 < len; ++i9) 
         {
             r0[i9] = t0[i9];
         }
       int k = 0; int n = 0; 
       for (int j = 0; j < len; ++j) 
       {
        	k = r0[j] / t1;
        	n = r0[j] % t1;
        	if (k == 0) 
                {
            	++k;
            	n -= t1;
        	}
                else
                    
                    if (j == maxpos) 
                    {
                        // At the largest-error position the rounding is reversed: a remainder up
                        // to half rounds up, and one above half is kept as a positive carry.
                        if (n <= t1 / 2) 
                        {
                            ++k;
                            n -= t1;
                        }
                    }
                    else 
                        if (n > t1 / 2) 
                        {
                            ++k;
                            n -= t1;
                        }
        	if (j < len - 1) 
                {
            	r0[j + 1] += n;
            }
        	r0[j] = k;
        }
        return matchDigits(len, r0);
    } 

    private int refineBackward(int n, int[] r,int[] t0,int t1,int[] r0)
    {
        for (int i = 0; i < n; ++i) 
        {
            r[i] = t0[i];
        }
        for (int j = n - 1; j >= 0; --j) 
        {
            int k = r[j] / t1;
            int m = r[j] % t1;
            if (k == 0 || m > t1 / 2) 
            {
                ++k;
                m -= t1;
            }
            r0[j] = m;

            if (j > 0) 
            {
                r[j - 1] += m;
            }
            r[j] = k;
        }
        return matchDigits(n, r);
    }

    private int refineBackwardMaxError(int n,int[] r,int[] r0,int[] t0,int t1) 
    {
        int maxpos = n - 1;
        int k = Math.abs(r[n - 1]); int m = 0, i4;
        // Scans from n - 1 down to 1, so index 0 is never chosen.
        for (i4 = n - 1; i4 > 0; --i4) 
        {
             if (Math.abs(r[i4]) > k) 
            {
                maxpos = i4;
                k = Math.abs(r[i4]);
            }
        }
        for (i4 = 0; i4 < n; ++i4) 
        {
            r0[i4] = t0[i4];
        }
        for (i4 = n - 1; i4 >= 0; --i4) 
        {
            k = r0[i4] / t1;
            m = r0[i4] % t1;
            if (k == 0) 
                    {
                    ++k;
                    m -= t1;
            }
             else if (i4 == maxpos) 
            {
                if (m <= t1 / 2) 
                {
                    ++k;
                    m -= t1;
                }
            }
            else 
                if (m > t1 / 2) 
                {
                    ++k;
                    m -= t1;
                }
            if (i4 > 0) 
            {
                r0[i4 - 1] += m;
            }
            r0[i4] = k;
        }
        return matchDigits(n, r0);
    } 
    
    /**
     * Encodes each count as the character 113 plus the count, and returns the lookup result, or -1
     * when it is negative. decodeRow still rejects results at or past the table length.
     */
    private int matchDigits(int len, int[] r)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; ++i) 
        {
            buf.append((char) (113 + r[i]));
        }
        int i1 = lookup(getPrimaryTable(), buf);
        if (i1 >= 0) 
        {
            return i1;
        }
        return -1;
    } 
}
