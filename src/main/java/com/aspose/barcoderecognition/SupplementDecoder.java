/*
 * Decodes a symbol whose elements are either narrow or wide. Widths are classed against their
 * average and written as one digit per element. The digit string is mapped to characters and
 * looked up in the primary table.
 */
package com.aspose.barcoderecognition;

class SupplementDecoder extends CodeTableReader {
   static SupplementDecoder create(IntegerList pattern, IntegerList primary, int symbolLength) {
      return new SupplementDecoder(pattern, primary, symbolLength);
   }

   private SupplementDecoder(IntegerList pattern, IntegerList primary, int symbolLength) {
      super(pattern, primary, symbolLength);
   }

   /**
    * Returns the primary-table index, or -1 in three cases. These are a symbol running past the
    * line, an element under a quarter or over four times the average width, and a failed lookup.
    */
   int decodeRow(BitRow line, int start) {
      if (start + this.getSymbolLength() > line.getLength()) {
         return -1;
      } else {
         int val = 0;

         int j;
         for(j = 0; j < this.getSymbolLength(); ++j) {
            val += line.getBit(start + j);
         }

         // Average element width by integer division; a width equal to it still counts as narrow.
         j = val / this.getSymbolLength();
         int num = 0;
         int cc = 0;
         int minValue = Integer.MAX_VALUE;
         int minIndex = -1;

         // narrow elements count as 1, wide ones as 2, one decimal digit per element
         int k;
         for(k = 0; k < this.getSymbolLength(); ++k) {
            num *= 10;
            if ((float)line.getBit(start + k) < (float)j / 4.0F) {
               return -1;
            }

            if (line.getBit(start + k) <= j) {
               ++num;
            } else {
               if (line.getBit(start + k) > j * 4) {
                  return -1;
               }

               num += 2;
               ++cc;
               if (line.getBit(start + k) < minValue) {
                  minValue = line.getBit(start + k);
                  minIndex = k;
               }
            }
         }

         StringBuffer pattern;
         // with three wide elements, the narrowest of them is taken as narrow
         if (cc == 3) {
            // ii is 10 raised to the number of elements after the narrowest wide one, so
            // subtracting it turns that digit from 2 to 1; with five elements and minIndex 1 it is
            // 1000.
            int ii = 1;

            for(int p = 0; p < this.getSymbolLength() - minIndex - 1; ++p) {
               ii *= 10;
            }

            num -= ii;
         }

         pattern = new StringBuffer();
         pattern.append(num);
         StringBuffer ch = new StringBuffer();

         // Digit d becomes the character 112 + d, since 49 is the code of '1'.
         for(k = 0; k < pattern.length(); ++k) {
            ch.append((char)(113 + pattern.charAt(k) - 49));
         }

         int res = lookup(this.getPrimaryTable(), ch);
         if (res >= 0) {
            return res;
         } else {
            return -1;
         }
      }
   }
}
