/*
 * Abstract decoding step that reads from a BitStream and writes text into a StringBuffer.
 */
package com.aspose.barcoderecognition;

abstract class DecodeStep
{
    abstract int decodeInto(BitStream stream, IntBox intBox, StringBuffer sb, int val);

}
