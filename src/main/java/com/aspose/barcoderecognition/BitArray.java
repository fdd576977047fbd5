/*
 * Fixed-length set of bits packed 32 to an int, with bit n stored at position n % 32 of word n /
 * 32. The length is set once by the constructor, and get and set throw BarcodeException for any
 * index outside 0 to length - 1.
 */
package com.aspose.barcoderecognition;

class BitArray
{
    private int[] bits;
    private int m_length;
    private final int defaultCapacity = 256;
    private int modCount;

    BitArray(int length)
    {
        this(length, false);
    }

    BitArray(int length, boolean fill)
    {
        if (length < 0)
            throw new BarcodeException("length");

        // Rounds up to whole words, so 33 bits need (33 + 31) / 32 = 2 ints.
        bits = new int[(length + 31) / 32];
        m_length = length;

        // A true fill also sets the padding bits past length in the last word, but the range check
        // keeps them unreadable.
        int value = fill ? 0xffffffff : 0;
        for (int i = 0; i < bits.length; i++)
            bits[i] = value;
        modCount = 0;
    }

    boolean get(int index)
    {
        return getBit(index);
    }

    void set(int index, boolean value)
    {
        setBit(index, value);
    }

    private boolean getBit(int index)
    {
        if (index < 0 || index >= m_length)
            throw new BarcodeException("index");

        // For index 37 this reads word 1, bit 5.
        return ((int) (bits[(int) (index / 32)] & (1 << (int) (index % 32))) != 0);
    }

    private void setBit(int index, boolean value)
    {
        if (index < 0 || index >= m_length)
            throw new BarcodeException("index");

        if (value)
            bits[index / 32] |= (1 << (index % 32));
        else
            bits[index / 32] &= ~(1 << (index % 32));
        modCount++;
    }

    int getSize()
    {
        return m_length;
    }

}
