/*
 * Copies count bytes from input at sourceIndex into dest at destIndex in ascending index order,
 * and copies nothing when count is zero or less.
 */
package com.aspose.barcoderecognition;

class ByteArrayCopier
{
    static void copyBytes(byte[] input, int sourceIndex, byte[] dest, int destIndex, int count)
    {
        for (int index = 0; index < count; index++)
        {
            dest[destIndex + index] = input[sourceIndex + index];
        }
    }
}
