/*
 * Provides GF(256) arithmetic through exponent and logarithm tables built once per field. Addition
 * is XOR, and multiplication and inversion are table lookups. It also builds the zero polynomial
 * and single-term polynomials for GfPolynomial.
 */
package com.aspose.barcode;

class GaloisField {

    static final GaloisField defaultField = new GaloisField(0x11D);

    private final int[] expTable = new int[256];
    private final int[] logTable = new int[256];
    private final GfPolynomial zeroPoly;

    // builds the exponent and logarithm tables of GF(256) for the given primitive polynomial
    private GaloisField(int primitive) {
        // Each step multiplies by x and reduces by the primitive polynomial when the value leaves
        // eight bits, so expTable[i] is x to the power i.
        int x = 1;
        for (int i = 0; i < 256; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= 0x100) {
                x ^= primitive;
            }
        }
        for (int i = 0; i < 255; i++) {
            logTable[expTable[i]] = i;
        }
        
        zeroPoly = new GfPolynomial(this, new int[] {0});
    }

    GfPolynomial getZero() {
        return zeroPoly;
    }

    GfPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new BarCodeException();
        }
        if (coefficient == 0) {
            return zeroPoly;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GfPolynomial(this, coefficients);
    }

    static int addField(int a, int b) {
        return a ^ b;
    }

	int exp(int x) {
        return expTable[x];
    }

	int inverse(int x) {
        if (x == 0) {
            throw new ArithmeticException();
        }
        // The table's 256th entry wraps back to 1, so inverse(1) reads expTable[255] and gets 1.
        return expTable[255 - logTable[x]];
    }

	int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        if (a == 1) {
            return b;
        }
        if (b == 1) {
            return a;
        }
        // Example: multiply(2, 2) adds the logs 1 and 1 and returns expTable[2], which is 4.
        return expTable[(logTable[a] + logTable[b]) % 255];
    }
}
