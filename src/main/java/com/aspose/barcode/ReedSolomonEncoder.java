/*
 * Computes Reed-Solomon check values over GaloisField.defaultField and writes them into the tail
 * of an array. Generator polynomials are built lazily, cached by degree, and reused across calls
 * on the same encoder.
 */
package com.aspose.barcode;

import java.util.ArrayList;

class ReedSolomonEncoder {
    /**
     * Entry n is the generator of degree n; entry 0 is the constant 1.
     */
    private final ArrayList generatorPolynomials;
    private GaloisField field = GaloisField.defaultField;

    ReedSolomonEncoder() {
        generatorPolynomials = new ArrayList();
        generatorPolynomials.add(new GfPolynomial(new int[] { 1 }));
    }

    /**
     * Extends the cache from its last entry by multiplying in the two-term polynomial with
     * coefficients 1 and field.exp(i - 1) for each missing degree i, then returns the entry for
     * degree.
     */
    private GfPolynomial getGenerator(int degree) {
        if (degree >= generatorPolynomials.size()) {
            GfPolynomial lastPolynomial =
                    (GfPolynomial)
                            generatorPolynomials.get(generatorPolynomials.size() - 1);
            for (int i = generatorPolynomials.size(); i <= degree; ++i) {
                GfPolynomial nextPolynomial =
                        lastPolynomial.multiply(
                                new GfPolynomial(new int[] { 1, field.exp(i - 1) }));
                generatorPolynomials.add(nextPolynomial);
                lastPolynomial = nextPolynomial;
            }
        }
        return (GfPolynomial) generatorPolynomials.get(degree);
    }

    /**
     * The first length minus errorBytes entries are treated as data, and the last errorBytes
     * entries are overwritten in place. Each value is taken as a coefficient, the data is shifted
     * up by errorBytes, and the remainder after dividing by the generator becomes the check
     * values.
     */
    void appendChecksum(int[] arrToEncode, int errorBytes) {
        int dataBytes = arrToEncode.length - errorBytes;
        // Generate the error-correction bytes.
        GfPolynomial generator = getGenerator(errorBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(arrToEncode, 0, infoCoefficients, 0, dataBytes);
        GfPolynomial info = new GfPolynomial(field, infoCoefficients);
        info = info.multiplyByMonomial(errorBytes, 1);
        GfPolynomial[] divisionResult = info.divide(generator);
        GfPolynomial remainder = divisionResult[1];
        int[] coefficients = remainder.getCoefficients();
        // A remainder shorter than errorBytes is front-padded with zeros. For example, with length
        // 10, errorBytes 4 and a three-term remainder, index 6 becomes 0 and indexes 7 to 9 hold
        // the remainder.
        int numZeroCoefficients = errorBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; ++i) {
            arrToEncode[dataBytes + i] = 0;
        }
        System.arraycopy(
                coefficients, 0, arrToEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }
}
