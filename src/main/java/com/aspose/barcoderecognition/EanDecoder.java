/*
 * Decodes one symbol from a row of element widths by turning each width into a whole number of
 * modules and looking the result up in the primary code table. decodeRow scales the widths by the
 * expected module count and can shift them by an ink-spread offset set through setOffset. It then
 * tries shape checks tied to one- or three-entry tables, and falls through rounding strategies in
 * a fixed order until one hits the table. checkValue separately scores how much of a six-element
 * window sits on its even positions.
 */
package com.aspose.barcoderecognition;

class EanDecoder extends CodeTableReader {
   /**
    * Expected module count of one symbol; widths are multiplied by it so that dividing by the raw
    * width total gives module counts, and the rounding strategies aim for this total.
    */
   private int unit;
   /**
    * Ink-spread correction in thirds of a width unit, applied by decodeRow; it starts at 0, which
    * leaves the widths unshifted.
    */
   private int offset;
   /**
    * Per-index factors read by lookupWidth; index must fall inside this table even when a one- or
    * three-entry secondary table overrides the result.
    */
   private static int[] widthTable = new int[]{6, 6, 6, 6, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 4, 4, 4, 6, 6, 6, 6, 6, 6, 4, 6, 6, 6, 4, 4, 6, 6, 6, 8, 8, 8, 6, 6, 6, 6, 6, 6, 6, 6, 8, 8, 8, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6, 4, 4, 6, 6, 6, 6, 4, 4, 4, 4, 4, 6, 6, 6, 8, 8, 4, 6, 6, 6, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 8, 8, 8, 6, 6, 4, 4, 4};
   private static int[] singleTable = new int[]{5};
   /**
    * Factors used instead when the secondary table has three entries, so index must then be 0 to
    * 2.
    */
   private int[] tableC = new int[]{4, 6, 5};

   private EanDecoder(IntegerList tssp, IntegerList ttsp, int symLenIn, int unitIn) {
      super(tssp, ttsp, symLenIn);
      this.unit = unitIn;
      this.offset = 0;
   }

   /**
    * Static factory that only forwards to the private constructor; the offset starts at 0.
    */
   static EanDecoder create(IntegerList tssp, IntegerList ttsp, int symLenIn, int unitIn) {
      return new EanDecoder(tssp, ttsp, symLenIn, unitIn);
   }

   /**
    * Sums widths at positions 0, 2 and 4 of the six-element window at start, and subtracts
    * width/11 of the window total, where width comes from lookupWidth(index). For example, six
    * widths of 2 give a total of 12 and an even-position sum of 6. With a factor of 6, 12*6/11 is
    * 6 by integer division, so the result is 0. A positive result means the even positions are
    * wider than expected.
    */
   int checkValue(int index, BitRow line, int start) {
      int lsum = 0;
      int width = this.lookupWidth(index);
      int sum = 0;

      int i;
      for(i = 0; i < 6; ++i) {
         sum += line.getBit(start + i);
      }

      for(i = 0; i < 6; i += 2) {
         lsum += line.getBit(start + i);
      }

      return lsum - sum * width / 11;
   }

   /**
    * Picks the factor for checkValue: widthTable by default, the single fixed value with a
    * one-entry secondary table, or tableC with a three-entry one.
    */
   private int lookupWidth(int index) {
      int width = widthTable[index];
      if (this.getSecondaryTable().getLength() == 1) {
         width = singleTable[0];
      } else if (this.getSecondaryTable().getLength() == 3) {
         width = this.tableC[index];
      }

      return width;
   }

   /**
    * Takes effect on every later decodeRow call until it is set again.
    */
   void setOffset(int offset) {
      this.offset = offset;
   }

   /**
    * Same as the three-argument form with inverse false, so the shape checks tied to the primary
    * table size run first.
    */
   int decodeRow(BitRow line, int start) {
      return this.decodeRow(line, start, false);
   }

   /**
    * Returns the index of the matched pattern in the primary table. It returns -1 when the symbol
    * runs past the end of line or when no strategy finds a match.
    */
   int decodeRow(BitRow line, int start, boolean inverse) {
      if (start + this.getSymbolLength() > line.getLength()) {
         return -1;
      } else {
         int sum = 0;
         // In scaled units one width unit equals unit, so this shifts elements by offset/3 width
         // units; with offset 3 and unit 7 it is 7, one whole width unit.
         int unitOffset = this.offset * this.unit / 3;
         int[] unitTrace = new int[this.getSymbolLength()];

         int left;
         for(left = 0; left < this.getSymbolLength(); ++left) {
            // Scaling by unit makes unitTrace[i] / sum the element's size in modules: with unit 7,
            // widths summing to 14 and an element of width 4, 28 / 14 gives 2.
            unitTrace[left] = line.getBit(start + left) * this.unit;
            sum += line.getBit(start + left);
            // Even positions shrink and odd positions grow by unitOffset; an even element only
            // shrinks when it is larger than the shift, so it stays positive.
            if (unitOffset != 0) {
               if (left % 2 == 0 && unitTrace[left] > unitOffset) {
                  unitTrace[left] -= unitOffset;
               }

               if (left % 2 == 1) {
                  unitTrace[left] += unitOffset;
               }
            }
         }

         left = -1;
         // classify and matchFirst also demand a matching secondary table size and return -1
         // otherwise; inverse skips this first pass entirely.
         if (!inverse) {
            if (this.getPrimaryTable().getLength() == 3) {
               left = this.classify(this.getSymbolLength(), line, start, sum, unitTrace);
            } else if (this.getPrimaryTable().getLength() == 1) {
               left = this.matchFirst(this.getSymbolLength(), line, start, sum, unitTrace);
            }
         }

         // matchFirst runs again so that inverse calls and other primary table sizes still get the
         // one-entry shape check.
         if (left < 0) {
            left = this.matchFirst(this.getSymbolLength(), line, start, sum, unitTrace);
         }

         // fall back through several rounding strategies until one yields a known pattern
         int[] slack = new int[this.getSymbolLength()];
         // slack and guess are shared scratch arrays. tryForward leaves its carried errors in
         // guess for tryMiddle, and tryBackward refills guess for tryReverse, so these calls must
         // keep this order.
         int[] guess = new int[this.getSymbolLength()];
         if (left < 0) {
            left = this.tryNearest(this.getSymbolLength(), sum, this.unit, slack, unitTrace);
         }

         if (left < 0) {
            left = this.tryForward(this.getSymbolLength(), sum, slack, unitTrace, guess);
         }

         if (left < 0) {
            left = this.tryMiddle(this.getSymbolLength(), sum, slack, guess, unitTrace);
         }

         if (left < 0) {
            left = this.tryBackward(this.getSymbolLength(), sum, slack, unitTrace, guess);
         }

         if (left < 0) {
            left = this.tryReverse(this.getSymbolLength(), sum, guess, slack, unitTrace);
         }

         if (left < 0) {
            left = this.tryAdjust(this.getSymbolLength(), sum, this.unit, slack, guess, unitTrace);
         }

         return left;
      }
   }

   /**
    * Rounds each element on its own to the nearest module count, never below 1. It remembers the
    * element rounded down most (largest remainder) and the one rounded up most (most negative
    * remainder). A total one short of unit adds a module to the first; a total one over removes a
    * module from the second. Only totals within one of unit, with an even module sum at positions
    * 0, 2 and 4, reach the lookup.
    */
   private int tryNearest(int symLen, int totalWidth, int unit, int[] tmpWidth, int[] unitTrace) {
      int midValue = Integer.MIN_VALUE;
      int midIndex = -1;
      int sWidth = 0;
      int bWidth = Integer.MAX_VALUE;
      int bIndex = -1;

      int value;
      int digIndex;
      for(digIndex = 0; digIndex < symLen; ++digIndex) {
         tmpWidth[digIndex] = unitTrace[digIndex];
      }

      for(digIndex = 0; digIndex < symLen; ++digIndex) {
         value = tmpWidth[digIndex] / totalWidth;
         int err = tmpWidth[digIndex] % totalWidth;
         // A remainder above half rounds up and turns negative: with a raw total of 14, a scaled
         // 21 gives 1 with remainder 7, which is not above 7, so it stays 1.
         if (value == 0 || err > totalWidth / 2) {
            ++value;
            err -= totalWidth;
         }

         tmpWidth[digIndex] = value;
         sWidth += value;
         if (err > midValue) {
            midValue = err;
            midIndex = digIndex;
         }

         if (err < bWidth) {
            bWidth = err;
            bIndex = digIndex;
         }
      }

      if (Math.abs(unit - sWidth) <= 1) {
         if (sWidth == unit - 1) {
            ++tmpWidth[midIndex];
         } else if (sWidth == unit + 1) {
            --tmpWidth[bIndex];
         }

         if ((tmpWidth[0] + tmpWidth[2] + tmpWidth[4]) % 2 == 0) {
            return this.lookupPattern(symLen, tmpWidth);
         }
      }

      return -1;
   }

   /**
    * Rounds left to right, carrying each element's rounding error into the next so that errors do
    * not pile up. Each carried error is recorded in buffer. The pattern is looked up only if
    * positions 0, 2 and 4 sum to an even module count.
    */
   private int tryForward(int symLen, int totalWidth, int[] tmpWidth, int[] unitTrace, int[] buffer) {
      int digIndex;
      for(digIndex = 0; digIndex < symLen; ++digIndex) {
         tmpWidth[digIndex] = unitTrace[digIndex];
      }

      for(digIndex = 0; digIndex < symLen; ++digIndex) {
         int value = tmpWidth[digIndex] / totalWidth;
         int delta = tmpWidth[digIndex] % totalWidth;
         if (value == 0 || delta > totalWidth / 2) {
            ++value;
            delta -= totalWidth;
         }

         buffer[digIndex] = delta;
         if (digIndex < symLen - 1) {
            tmpWidth[digIndex + 1] += delta;
         }

         tmpWidth[digIndex] = value;
      }

      if ((tmpWidth[0] + tmpWidth[2] + tmpWidth[4]) % 2 == 0) {
         return this.lookupPattern(symLen, tmpWidth);
      } else {
         return -1;
      }
   }

   /**
    * Repeats the left-to-right carry but flips the rounding of the element with the largest
    * carried error from tryForward. That element is searched among positions 0 to 4, and ties keep
    * the lower position. An element that rounds to 0 modules is still raised to 1.
    */
   private int tryMiddle(int symLen, int totalWidth, int[] tmpWidth, int[] buffer, int[] unitTrace) {
      int digIndex = 0;
      int middleValue = Math.abs(buffer[0]);

      int delta;
      for(delta = 1; delta < 6 - 1; ++delta) {
         if (Math.abs(buffer[delta]) > middleValue) {
            middleValue = Math.abs(buffer[delta]);
            digIndex = delta;
         }
      }

      for(delta = 0; delta < 6; ++delta) {
         tmpWidth[delta] = unitTrace[delta];
      }

      for(delta = 0; delta < 6; ++delta) {
         int value = tmpWidth[delta] / totalWidth;
         int err = tmpWidth[delta] % totalWidth;
         if (value == 0) {
            ++value;
            err -= totalWidth;
         } else if (delta == digIndex) {
            if (err <= totalWidth / 2) {
               ++value;
               err -= totalWidth;
            }
         } else if (err > totalWidth / 2) {
            ++value;
            err -= totalWidth;
         }

         if (delta < 6 - 1) {
            tmpWidth[delta + 1] += err;
         }

         tmpWidth[delta] = value;
      }

      if ((tmpWidth[0] + tmpWidth[2] + tmpWidth[4]) % 2 == 0) {
         return this.lookupPattern(symLen, tmpWidth);
      } else {
         return -1;
      }
   }

   /**
    * Same carry scheme as tryForward but right to left, so errors flow towards position 0; buffer
    * keeps each element's error for tryReverse.
    */
   private int tryBackward(int symLen, int totalWidth, int[] tmpWidth, int[] unitTrace, int[] buffer) {
      int digIndex;
      for(digIndex = 0; digIndex < symLen; ++digIndex) {
         tmpWidth[digIndex] = unitTrace[digIndex];
      }

      for(digIndex = symLen - 1; digIndex >= 0; --digIndex) {
         int value = tmpWidth[digIndex] / totalWidth;
         int err = tmpWidth[digIndex] % totalWidth;
         if (value == 0 || err > totalWidth / 2) {
            ++value;
            err -= totalWidth;
         }

         buffer[digIndex] = err;
         if (digIndex > 0) {
            tmpWidth[digIndex - 1] += err;
         }

         tmpWidth[digIndex] = value;
      }

      if ((tmpWidth[0] + tmpWidth[2] + tmpWidth[4]) % 2 == 0) {
         return this.lookupPattern(symLen, tmpWidth);
      } else {
         return -1;
      }
   }

   /**
    * Right-to-left counterpart of tryMiddle: it flips the rounding of the element with the largest
    * error left by tryBackward. That element is searched from position 5 down to 1, and ties keep
    * the higher position.
    */
   private int tryReverse(int symLen, int totalWidth, int[] buffer, int[] tmpWidth, int[] unitTrace) {
      int digIndex = 5;
      int middleValue = Math.abs(buffer[5]);

      int pos;
      for(pos = 5; pos > 0; --pos) {
         if (Math.abs(buffer[pos]) > middleValue) {
            middleValue = Math.abs(buffer[pos]);
            digIndex = pos;
         }
      }

      for(pos = 0; pos < 6; ++pos) {
         tmpWidth[pos] = unitTrace[pos];
      }

      for(pos = 5; pos >= 0; --pos) {
         int value = tmpWidth[pos] / totalWidth;
         int err = tmpWidth[pos] % totalWidth;
         if (value == 0) {
            ++value;
            err -= totalWidth;
         } else if (pos == digIndex) {
            if (err <= totalWidth / 2) {
               ++value;
               err -= totalWidth;
            }
         } else if (err > totalWidth / 2) {
            ++value;
            err -= totalWidth;
         }

         if (pos > 0) {
            tmpWidth[pos - 1] += err;
         }

         tmpWidth[pos] = value;
      }

      if ((tmpWidth[0] + tmpWidth[2] + tmpWidth[4]) % 2 == 0) {
         return this.lookupPattern(symLen, tmpWidth);
      } else {
         return -1;
      }
   }

   /**
    * Rounds each element on its own, keeping module counts in buffer and remainders in tmpWidth,
    * and sums even and odd positions separately. If the total misses unit by exactly one, one
    * element moves by a module. The result goes to the lookup without the parity test the other
    * strategies apply.
    */
   private int tryAdjust(int symLen, int totalWidth, int unit, int[] buffer, int[] tmpWidth, int[] unitTrace) {
      int evenWidth = 0;
      int oddWidth = 0;

      int index;
      for(index = 0; index < symLen; ++index) {
         int wid = unitTrace[index] / totalWidth;
         int err = unitTrace[index] % totalWidth;
         if (wid == 0 || err > totalWidth / 2) {
            ++wid;
            err -= totalWidth;
         }

         buffer[index] = wid;
         tmpWidth[index] = err;
         if (index % 2 == 0) {
            evenWidth += wid;
         } else {
            oddWidth += wid;
         }
      }

      // the module count may be off by one; widen or narrow the element with the largest rounding error
      index = unit - evenWidth - oddWidth;
      if (index != 1 && index != -1) {
         return -1;
      } else {
         int error = Integer.MIN_VALUE;
         int idx = -1;
         int middleValue;
         switch(index) {
         case -1:
            // An odd even-position sum sends the change to an even position, which makes that sum
            // even; otherwise an odd position is used when the odd-position sum is even. Here the
            // total is one too many, so the element rounded up most (most negative remainder)
            // loses a module.
            if (evenWidth % 2 == 1) {
               error = tmpWidth[0];
               idx = 0;

               for(middleValue = 2; middleValue < symLen; middleValue += 2) {
                  if (tmpWidth[middleValue] < error) {
                     error = tmpWidth[middleValue];
                     idx = middleValue;
                  }
               }
            } else if (oddWidth % 2 == 0) {
               error = tmpWidth[1];
               idx = 1;

               for(middleValue = 1; middleValue < symLen; middleValue += 2) {
                  if (tmpWidth[middleValue] < error) {
                     error = tmpWidth[middleValue];
                     idx = middleValue;
                  }
               }
            }

            --buffer[idx];
            break;
         case 1:
            // With the total one module short, the element rounded down most (largest remainder)
            // gains a module, using the same parity choice.
            if (evenWidth % 2 == 1) {
               error = tmpWidth[0];
               idx = 0;

               for(middleValue = 2; middleValue < symLen; middleValue += 2) {
                  if (tmpWidth[middleValue] > error) {
                     error = tmpWidth[middleValue];
                     idx = middleValue;
                  }
               }
            } else if (oddWidth % 2 == 0) {
               error = tmpWidth[1];
               idx = 1;

               for(middleValue = 1; middleValue < symLen; middleValue += 2) {
                  if (tmpWidth[middleValue] > error) {
                     error = tmpWidth[middleValue];
                     idx = middleValue;
                  }
               }
            }

            ++buffer[idx];
         }

         return this.lookupPattern(symLen, buffer);
      }
   }

   /**
    * Encodes each module count as one character, 113 plus the count, and returns the index that
    * lookup finds in the primary table, or -1.
    */
   private int lookupPattern(int symLen, int[] buffer) {
      StringBuffer ch = new StringBuffer();

      int res;
      for(res = 0; res < symLen; ++res) {
         ch.append((char)(113 + buffer[res]));
      }

      res = lookup(this.getPrimaryTable(), ch);
      if (res >= 0) {
         return res;
      } else {
         return -1;
      }
   }

   /**
    * Shape test used only with a one-entry secondary table; it reads elements 0 to 6, so the
    * symbol needs at least seven. It returns 0 when four conditions hold: no raw width reaches a
    * third of the total, and every raw width exceeds a twenty-fourth of it. Elements 1 and 2 must
    * also be at least as wide as elements 0 and 6, which in turn must be at least as wide as
    * elements 3 to 5. Otherwise it returns -1.
    */
   private int matchFirst(int symLen, BitRow line, int start, int totalWidth, int[] unitTrace) {
      if (this.getSecondaryTable().getLength() != 1) {
         return -1;
      } else {
         int max = Integer.MIN_VALUE;
         int min = Integer.MAX_VALUE;

         int miDigit;
         for(miDigit = 0; miDigit < symLen; ++miDigit) {
            if (line.getBit(start + miDigit) > max) {
               max = line.getBit(start + miDigit);
            }

            if (line.getBit(start + miDigit) < min) {
               min = line.getBit(start + miDigit);
            }
         }

         miDigit = -1;
         if (max < totalWidth / 3 && min > totalWidth / 24 && unitTrace[1] >= unitTrace[0] && unitTrace[1] >= unitTrace[6] && unitTrace[2] >= unitTrace[0] && unitTrace[2] >= unitTrace[6]) {
            if (unitTrace[0] >= unitTrace[3] && unitTrace[0] >= unitTrace[4] && unitTrace[0] >= unitTrace[5] && unitTrace[6] >= unitTrace[3] && unitTrace[6] >= unitTrace[4] && unitTrace[6] >= unitTrace[5]) {
               miDigit = 0;
            }

            return miDigit;
         } else {
            return -1;
         }
      }
   }

   /**
    * Shape test used only with a three-entry secondary table. It reads elements 0 to 5 and
    * requires raw widths under half and above a twentieth of the total. It returns 2 when element
    * 3 is strictly wider than 0 and 5, and 0 when element 5 is strictly wider than 0 and 3. It
    * returns 1 when element 4 is at least as wide as 0, 3 and 5. Each case also needs the other
    * elements of 0, 3 and 5 to be at least as wide as elements 1, 2 and 4 (only 1 and 2 in the
    * last case). Otherwise it returns -1.
    */
   private int classify(int symLen, BitRow line, int start, int totalWidth, int[] unitTrace) {
      if (this.getSecondaryTable().getLength() != 3) {
         return -1;
      } else {
         int max = Integer.MIN_VALUE;
         int min = Integer.MAX_VALUE;

         int mtbit;
         for(mtbit = 0; mtbit < symLen; ++mtbit) {
            if (line.getBit(start + mtbit) > max) {
               max = line.getBit(start + mtbit);
            }

            if (line.getBit(start + mtbit) < min) {
               min = line.getBit(start + mtbit);
            }
         }

         mtbit = -1;
         if (max < totalWidth / 2 && min > totalWidth / 20) {
            if (unitTrace[3] > unitTrace[0] && unitTrace[3] > unitTrace[5] && unitTrace[0] >= unitTrace[1] && unitTrace[0] >= unitTrace[2] && unitTrace[0] >= unitTrace[4] && unitTrace[5] >= unitTrace[1] && unitTrace[5] >= unitTrace[2] && unitTrace[5] >= unitTrace[4]) {
               mtbit = 2;
            } else if (unitTrace[5] > unitTrace[0] && unitTrace[5] > unitTrace[3] && unitTrace[0] >= unitTrace[1] && unitTrace[0] >= unitTrace[2] && unitTrace[0] >= unitTrace[4] && unitTrace[3] >= unitTrace[1] && unitTrace[3] >= unitTrace[2] && unitTrace[3] >= unitTrace[4]) {
               mtbit = 0;
            } else if (unitTrace[4] >= unitTrace[0] && unitTrace[4] >= unitTrace[3] && unitTrace[4] >= unitTrace[5] && unitTrace[0] >= unitTrace[1] && unitTrace[0] >= unitTrace[2] && unitTrace[3] >= unitTrace[1] && unitTrace[3] >= unitTrace[2] && unitTrace[5] >= unitTrace[1]) {
               if (unitTrace[5] >= unitTrace[2]) {
                  mtbit = 1;
               }
            }

            return mtbit;
         } else {
            return -1;
         }
      }
   }
}
