package com.aspose.barcoderecognition;

  /// <summary> Reed-Solomon error correction over GF(256).
  /// Codewords are corrected in place.
  /// </summary>
  
  class ReedSolomonDecoder 
  {
    /// <summary> Block layout per table entry</summary>
    private static int[] dataCodewordTable = new int[] {5, 7, 10, 12, 14, 18, 20, 24, 28, 36, 42, 48, 56, 
                                                         68, 42, 56, 36, 48, 56, 68, 56, 68, 62, 62, 7, 11, 14, 18, 24, 28};
    private static int[] eccBlockTable = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2,  
                                                      2, 4, 4, 4, 4, 6, 6, 8, 10, 1, 1, 1, 1, 1, 1};
    private static int[] eccCodewordTable = new int[] {3, 5, 8, 12, 18, 22, 30, 36, 44, 62, 86, 114,  
                                                           144, 174, 102, 140, 92, 114, 144, 174, 136, 175,  
                                                           163, 156, 5, 10, 16, 22, 32, 49};

    private static int fieldSize = 0x100;
    /**
     * Row stride of matrix and capacity of the error arrays, so error counts must not exceed 37.
     */
    private static int dimension = 37;
    private int primitive; // primitive polynomial
    private int firstRoot = 1; // the code's roots are the powers of 2 from firstRoot on

    private int[] syndromes;
    private int[] work;
    private int[] expTable; // exponent table
    private int[] logTable; // logarithm table
    private int[] matrix; // for error correction
    private int[] errorLocations;
    private int[] errorValues;
    private int rows;

    ReedSolomonDecoder(long readType)
    {
      // build tables for the given primitive polynomial
        syndromes = new int[fieldSize];
        work = new int[fieldSize];
        matrix = new int[dimension * (dimension + 10)];
        errorValues = new int[dimension];
        errorLocations = new int[dimension];

        if (readType == BarCodeReadType.dataMatrixMask)
            primitive = 301;
        else if (readType == BarCodeReadType.qrMask)
        {
            primitive = 285;
            firstRoot = 0;
        }
        
        expTable = new int[fieldSize - 1];
        logTable = new int[fieldSize];
        // logTable[0] stays 0 even though zero has no logarithm, so callers must handle zero
        // operands separately.
        for (int i = 0; i < fieldSize; i++)
        {
            logTable[i] = 0;
        }
        int x = 1;
        // The nonzero elements form a cycle of 255 powers of 2, so exponents wrap at 255
        // throughout this class.
        for (int i = 0; i < 255; i++)
        {
            expTable[i] = x;
            logTable[x] = i;
            x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
            if (x > 255)
            {
                // Clears the overflow bit by reducing modulo the field polynomial.
                x ^= primitive;
            }
        }
    }

    /// <summary> Computes the syndromes of one interleaved block and puts them
    /// into the matrix for the error locator computation.
    /// </summary>
    /// <param name="received">The data and error-correction codewords
    /// </param>
    /// <param name="count">The number of codewords in the block
    /// </param>
    /// <param name="half">Half the number of error-correction codewords
    /// </param>
    /// <param name="stride">Distance between codewords of the block
    /// </param>
    /// <param name="block">Index of the first codeword of the block
    /// </param>
    private void  computeSyndromes(int[] received, int count, int half, int stride, int block)
    {
      // Evaluate R(x) at x = a^i for i in [firstRoot,2t+firstRoot)
        
        for (int i = 0; i < count; i++)
        {
            // 0xff marks a zero codeword, which has no logarithm. Codeword i is weighted by power
            // count - i.
            int x = (received[block + i * stride] == 0 ? 0xff : logTable[received[block + i * stride]]);
            if (x != 0xff)
            {
                x = x + firstRoot * (count - i); if (x > 0xfe) x = x - 0xff;
            }
            work[i] = x;
        }
        
        for (int i = 0; i < (half)*2; i++)
        {
            syndromes[i] = 0;
            for (int j = 0; j < count; j++)
            {
                if (work[j] != 0xff)
                {
                    syndromes[i] ^= expTable[work[j]];
                    // Adding the weight again after each use makes syndrome i the received word
                    // evaluated at the (i + firstRoot)th power of 2.
                    int x = work[j] + (count - j); if (x > 0xfe) x = x - 0xff;
                    work[j] = x;
                }
            }
        }

    // Put them in vandermonde matrix for computation
    int a = 0, row1 = 0;

    // Row r gets syndromes r through r + half; the last column is the right-hand side for
    // gaussianEliminate.
    while (a < (dimension) * (half))
    {
      for (int col1 = 0; col1 <= (half); col1++)
      {
        matrix[a + col1] = syndromes[row1 + col1];
      }
      a += dimension; row1++;

    }

    }

    private void  buildVandermonde(int twoS)
    {
      int[] start = new int[dimension];
      int[] multipliers = new int[dimension];

      for (int i = 0; i < twoS; i++)
      {
        start[i] = errorLocations[i];
        multipliers[i] = firstRoot * errorLocations[i];
      }


      // put them in vandermonde matrix
      for (int row = 0; row < twoS; row++)
        {
        int col ;
          for (col = 0; col < twoS; col++)
          {
            // Row r holds each location raised to power r + firstRoot, with the syndrome as right-hand
            // side, so solving it gives the error magnitudes.
            matrix[col + row*(dimension)] = expTable[multipliers[col]];
            multipliers[col] += start[col]; if (multipliers[col] > 0xfe) multipliers[col] = multipliers[col] - 0xff;
          }
        matrix[col + row * (dimension)] = syndromes[row];
        } // for row
        
    } // buildVandermonde

    // determine error locations
    private int findErrorLocations(int twoS)
    {
      // Tests each position 1 to rows as a root of the locator polynomial, whose coefficients
      // errorValues holds in reverse. Returns 0 unless twoS roots are found.
      int found = 0;
      int[] tmp = new int[dimension];
       
      // convert to logArithm and store
      for (int i = 0; i < twoS; i++)
      {
        int log;
        log = (errorValues[twoS - 1 - i] == 0 ? 0xff : logTable[errorValues[twoS - 1 - i]]);

        tmp[i] = log;
      }

      for (int i = 1; i <= rows; i++)
        {
          int value = 1;
          for (int j = 0; j < twoS; j++)
          {          
            // Subtracting j + 1 at each step moves the evaluation point one power further.
            if (tmp[j] == 0xff) continue;
            tmp[j] -= (j + 1);
            if (tmp[j] < 0) tmp[j] += 0xff;
            value ^= expTable[tmp[j]];
          }

          if (value == 0)
          {
            // Position 255 is stored as 0 and read back as 0xff when correcting.
            errorLocations[found] = (i < 0xff ? i : 0);
            found++;

            if (found >= twoS) break;
          }

        } // for i <= rows

          return (found < twoS) ? 0 : 1;
    } // findErrorLocations

    /**
     * Block i uses codewords i, i + strlen, and so on. Returns -1 as soon as one block fails,
     * leaving earlier blocks already corrected in codes.
     */
    private int decodeBlocks(int[] codes, int block)
    {
      int rows = eccCodewordTable[block];
      int twoS = dataCodewordTable[block];

      int strlen = eccBlockTable[block];
      int actualRows = rows; 

      // decode each interleaved block
      int err = 0;
      for (int i = 0; i < strlen; i++)
      {
        // From the ninth block on, blocks are one codeword shorter; the decrement happens once and
        // persists.
        if (i == 8)
          --actualRows;

        // findErrorLocations reads this field as the search length.
        this.rows = (actualRows + twoS);
        computeSyndromes(codes, this.rows, twoS / 2, strlen, i);
        int errors = gaussianEliminate(twoS / 2);

        if (errors > 0) // Error correction required?
        {
          // A zero first pivot gives no usable locator.
          if (matrix[0] == 0)
            {
              return -1;
        }
          solveErrorValues(errors);

          // Put the error locations into the array corresponding to each index
          if (findErrorLocations(errors) == 0) return -1;

          buildVandermonde(errors);
          int err2 = gaussianEliminate(errors);
          if (err2 != errors) return -1;

          solveErrorValues(errors);

          // OK, now we correct the codes based on the error locations and values computed above
          // (The array codes will be modified in place)
          for (int j = 0; j < errors; j++)
          {
            // Example: rows 20, location 3, stride 1 and block 0 give index 17.
            int pos = i + (this.rows - (errorLocations[j] == 0 ? 0xff : errorLocations[j])) * strlen;
           codes[pos] ^= errorValues[j];
          }
        }
        err += errors;
      } // for i < strlen

      return err;
    } // decodeBlocks

    /// <summary> Multiplies two field elements using the logarithm and exponent tables
    /// </summary>
    /// <param name="a">First operand
    /// </param>
    /// <param name="b">Second operand
    /// </param>
    /// <returns> the product
    /// </returns>
    private int gfMultiply(int a, int b)
    {
      // Adds logarithms modulo 255; for example, 254 + 3 wraps to 2. Zero operands bypass the
      // tables.
      if (a != 0 && b != 0)
      {
        int x = logTable[a] + logTable[b];
        if (x > 0xfe) x = x - 0xff;
        return expTable[x];
      }
      else
        return 0;
    }

    /**
     * Back substitution on the reduced matrix. The first call yields locator coefficients, the
     * second yields error magnitudes.
     */
    private void solveErrorValues(int twoS)
    {
      for (int i = twoS - 1; i >= 0; i--)
        {
          int x = matrix[twoS + i * dimension];

          for (int j = twoS - 1; j > i; j--)
          {
            x = x ^ gfMultiply(errorValues[j], matrix[j + i * dimension]);
          }
          errorValues[i] = gfDivide(x, matrix[i+i*dimension]);

      } // for i
    } // solveErrorValues

    /**
     * Forward elimination over the field, where subtraction is XOR, with column twoS as right-hand
     * side. Returns the number of pivot rows, taken as the error count.
     */
    private int gaussianEliminate(int twoS)
    {
      
      int row = 0;
      int i = 0;
      while ( i < twoS )
      {
        if (matrix[i + row * dimension] == 0)
        {
          int ip;
          for (ip = row + 1; ip < twoS; ip++)
          {
            if (matrix[i + ip * dimension] != 0)
            {
              // found a non-zero element, now swap rows
              for (int k = i; k <= twoS; k++)
              {
                int tmp = matrix[k + ip * dimension];
                matrix[k + ip * dimension] = matrix[k + row * dimension];
                matrix[k + row * dimension] = tmp;

              } // k

              break;
            }

          } // for ip

          if (ip == twoS) // did not find a row with non-zero, try next column
            {
              // Combined with the increment below, row is unchanged and only the column advances.
              row--; // backup and

            i++;  // try next column
            row++;
            continue; // start the loop again

          }

        }

        for (int ip = row + 1; ip < twoS; ip++)
          {
            if (matrix[i + ip * dimension] != 0)
            {
              int v = gfDivide(matrix[i + ip * dimension], matrix[i + row * dimension]);

              matrix[i + ip * dimension] = 0;
              for (int k = i + 1; k <= twoS; k++)
              {
                matrix[k + ip * dimension] ^= gfMultiply(v, matrix[k + row * dimension]);
              }
            } // if

        } // for ip
        row++;
        i++;
      } // while i

      return row;
    } // gaussianEliminate

    /**
     * Corrects the codewords in place, using the block layout of the given table entry.
     * @param codes data and error-correction codewords
     * @param block index into the block layout tables
     * @return the number of corrected errors, or -1 if correction failed
     */
    int decode(int[] codes, int block)
    {
      return decodeBlocks(codes, block);
    }

    /**
     * Divides two numbers in GF(256), using the log and exponent tables.
     * @param a the numerator of the division
     * @param b the denominator of the division 
     * @return a/b
     */
    private int gfDivide(int a, int b)
    {
      // A zero divisor yields 0 instead of failing. Otherwise logs 3 and 5 give -2, wrapped to
      // 253.
      if (b == 0)
      {
        return 0;
      }
      if (a == 0)
      {
        return 0;
      }
      int x = logTable[a] - logTable[b];
      if (x < 0)
        x += 0xff;
      if (x > 0xfe)
        x -= 0xff;
      return expTable[x];
    }

    /**
     * Corrects a single block of offset data and twoS error-correction codewords in place.
     * @return the number of corrected errors, or -1 if correction failed
     */
    int decodeSingle(int[] datacodes, int offset, int twoS)
    {
      // Same steps as decodeBlocks for one block with stride 1.
      int nBlocks = 1,
        actualOffset = offset,
        nErrors = 0;

      for (int i = 0; i < nBlocks; i++)
      {
        if (i == 8) --actualOffset;

        rows = actualOffset + twoS;

        computeSyndromes(datacodes, rows, twoS / 2, nBlocks, i);

        // Reed-Solomon Gauss reduction.
        // We transform syndromes from vector 
        // to matrix and reduce it to obtain error locator polynomial. 

        int nrErrors = gaussianEliminate(twoS / 2);

        if (nrErrors > 0) // Error correction required?
          {

            if (matrix[0] == 0)
            {                
              return -1;
            }

            solveErrorValues(nrErrors);

            // Put the error locations into the array corresponding to each index
            if (findErrorLocations(nrErrors) == 0) return -1;

            buildVandermonde(nrErrors);

            // Calculate error value by gaussian erasure decoding
            if (gaussianEliminate(nrErrors) != nrErrors) return -1;

            solveErrorValues(nrErrors);

            // OK, now we correct the codes based on the error 
            // locations and values computed above
            // (The array datacodes will be modified in place)
            for (int j = 0; j < nrErrors; j++)
            {
              int pos = i + (rows - (errorLocations[j] == 0 ? 0xff : errorLocations[j])) * nBlocks;
              datacodes[pos] ^= errorValues[j];
            }
          }

        nErrors += nrErrors;
      }

      return nErrors;
    } // decodeSingle
  };
