/*
 * Packs a fixed number of boolean flags into 32-bit ints, with flag i stored in word i >> 5 at bit
 * i & 31; the size is fixed at construction and must be at least 1.
 */
package com.aspose.barcode;

class BitArray {

  private int[] bits;
  private final int size;

  BitArray(int size) {
    if (size < 1) {
      throw new IllegalArgumentException("size must be at least 1");
    }

    this.size = size;
    this.bits = newBitArray(size);
  }

  int size() {
    return size;
  }

  private static int[] newBitArray(int size) {
    // Rounds up to whole words: size 33 gives 33 >> 5 = 1, plus 1 for the single leftover bit, so
    // 2 words.
    int arraySize =  size >> 5;
    if ((size & 0x1f) != 0) {
      arraySize++;
    }

    return new int[arraySize];
  }

  boolean getBit(int i) {
    return (bits[i >> 5] & (1 << (i & 0x1f))) != 0;
  }

  void set(int i, boolean value ) {
    if (value) {
      bits[i >> 5] |= 1 << (i & 0x1f);
    } else {
      bits[i >> 5] &= ~(1 << (i & 0x1f));
    }
  }

  void setAll(boolean value) {
    int fill = value ? 0xffffffff : 0;
    // Uses the same ceiling as newBitArray, so every word is filled, including the unused high
    // bits of the last word.
    int arraySize = (size + 32 - 1) / 32;
    for (int i = 0; i < arraySize; i++) {
      bits[i] = fill;
    }
  }
}
