/*
 * Growable byte array with an append end and a separate read cursor; SupplementEncoder fills one
 * with pattern bytes.
 */
package com.aspose.barcode;

class ByteBuffer implements BitStream
{
  private byte[] buffer;
  private int length;
  private int readPosition;
  private int capacity = 1000;

  ByteBuffer()
  {
    buffer = new byte[capacity];
    length = 0;
    readPosition = 0;
  }

  public void writeByte(byte data)
  {
    // Growth triggers at length+1 >= capacity, so the array is enlarged before it is ever full: at
    // capacity 1000, writing the 1000th byte triggers it.
    if ((length + 1) >= capacity) {
      grow();
    }
    buffer[length++] = data;
  }

  public void write(byte[] data)
  {
    if ((length + data.length) >= capacity) {
      grow();
    }
    for (int i = 0; i < data.length; i++) {
      buffer[length++] = data[i];
    }
  }

  // returns -1 once all written bytes have been read
  public byte readByte()
  {
    if (readPosition >= length) {
      return -1;
    }
    return buffer[readPosition++];
  }

  public void rewind() {
    readPosition = 0;
  }

  public int getPosition() {
    return readPosition;
  }

  public int getLength()
  {
    return length;
  }

  // enlarges the capacity tenfold
  private void grow()
  {
    capacity *= 10;
    byte[] newBuffer = new byte[capacity];
    for (int i = 0; i < buffer.length; i++) {
      newBuffer[i] = buffer[i];
    }
    buffer = newBuffer;
  }

  public String toString()
  {
    StringBuffer text = new StringBuffer();

    for (int i = 0; i < length; i++) {
        // Appends each byte's decimal value with no separator: 1, 5, 1, 1 gives "1511".
        text.append(buffer[i]);
    }
    return text.toString();
  }
}
