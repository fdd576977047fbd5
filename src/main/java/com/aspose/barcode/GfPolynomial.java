/*
 * Represents a polynomial whose coefficients are elements of a GaloisField, stored highest degree
 * first, with addition, multiplication, shifting by a monomial and long division. Each constructor
 * call strips leading zero coefficients, so the first entry is nonzero except for a zero
 * polynomial, and isZero, getDegree and the loop in divide depend on that. Arithmetic goes through
 * the field's addField, multiply, inverse and buildMonomial, and each result is a new polynomial
 * carrying this instance's field.
 */
package com.aspose.barcode;

class GfPolynomial {
    private final int[] coefficients;
    private final GaloisField field;

    /**
     * 
     * @param coefficients coefficients, starting with the highest degree coefficient.
     */
    GfPolynomial(int[] coefficients) {
        // Uses GaloisField.defaultField, so a polynomial over another field needs the two-argument
        // constructor.
        this(GaloisField.defaultField, coefficients);
    }

    /**
     * 
     * @param field the field whose arithmetic this polynomial uses
     * @param coefficients coefficients of this polynomial
     */
    GfPolynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        
        int len = coefficients.length;
        // A single-element array is kept even when it holds 0, which is how a length-one zero
        // polynomial stays valid. Example: {0, 0, 5, 7} gives firstNonZero 2 and stored
        // coefficients {5, 7}.
        if (len > 1 && coefficients[0] == 0) {
            // strip leading zeros
            int firstNonZero = 1;
            while (firstNonZero < len && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            // Every entry was zero, so the field's zero polynomial coefficients are reused rather
            // than an empty array, which keeps coefficients[0] readable for isZero.
            if (firstNonZero == len) {
                this.coefficients = field.getZero().coefficients;
            }
            else {
                this.coefficients = new int[len - firstNonZero];
                System.arraycopy(coefficients, 
                    firstNonZero,
                    this.coefficients, 
                    0, 
                    this.coefficients.length);
            }
        } else {
            // The caller's array is stored without a copy, so later changes to it also change this
            // polynomial.
            this.coefficients = coefficients;
        }
    }

    /**
     * Returns the internal array itself, highest degree first.
     */
    int[] getCoefficients() {
        return coefficients;
    }

    private int getDegree() {
        return coefficients.length - 1;
    }

    private boolean isZero() {
        return coefficients[0] == 0;
    }

    /**
     * Indexes from the end because storage is highest degree first: for {a, b, c}, degree 0 gives
     * c and degree 2 gives a.
     */
    private int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * Adds term by term after aligning both arrays at their low-order end, and the result goes
     * back through the constructor so leading terms that combine to zero are stripped. Example:
     * lengths 4 and 2 give lengthDiff 2; entries 0 and 1 are copied from the longer array and
     * entries 2 and 3 are combined with entries 0 and 1 of the shorter one.
     */
    private GfPolynomial add(GfPolynomial other) {
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // Copy high-order terms only found in higher-degree polynomial's
        // coefficients
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = GaloisField.addField(
                smallerCoefficients[i - lengthDiff],
                largerCoefficients[i]);
        }

        return new GfPolynomial(field, sumDiff);
    }

    GfPolynomial multiply(GfPolynomial other) {
        
        // Returning the field's zero here avoids building a product array from a zero operand.
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        
        int[] aCoefficients = this.coefficients;
        int aLen = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLen = bCoefficients.length;
        // Entry i + j collects every field product of the coefficient at index i with the one at
        // index j; lengths 2 and 3 give a degree 3 result of length 4.
        int[] product = new int[aLen + bLen - 1];
        for (int i = 0; i < aLen; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLen; j++) {
                product[i + j] = GaloisField.addField(product[i + j],
                        field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GfPolynomial(field, product);
    }

    /**
     * Multiplies each coefficient by coefficient and appends degree zero entries, raising every
     * power by degree. Example: {3, 1} with degree 2 gives a length 4 array holding the field
     * products of 3 and 1 with coefficient, followed by two zeros.
     */
    GfPolynomial multiplyByMonomial(int degree, int coefficient) {
        
        if (degree < 0) {
            throw new BarCodeException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }

        int size = coefficients.length;
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GfPolynomial(field, product);
    }

    /**
     * Long division returning {quotient, remainder}. Each pass scales other by remainder's leading
     * coefficient times the inverse of other's leading coefficient, shifts it by the degree gap,
     * records that monomial in the quotient and adds the shifted divisor to remainder.
     */
    GfPolynomial[] divide(GfPolynomial other) {
        GfPolynomial quotient = field.getZero();
        GfPolynomial remainder = this;

        int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        GfPolynomial term;
        
        // The loop ends once remainder's degree is below the divisor's or remainder is zero; a
        // lower degree can only come from the constructor stripping leading zeros after each add.
        while (remainder.getDegree() >= other.getDegree()
                && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            
            // This is just a division using pen & paper but we have to use the
            // field operations in order to get the correct results.
            
            int scale = field.multiply(remainder.getCoefficient(remainder
                    .getDegree()), inverseDenominatorLeadingTerm);
            
            term = other.multiplyByMonomial(degreeDifference, scale);
            GfPolynomial iterationQuotient = field.buildMonomial(
                            degreeDifference, scale);

            quotient = quotient.add(iterationQuotient);
            
            remainder = remainder.add(term);
        }

        return new GfPolynomial[] { quotient, remainder };
    }

}
