/*
 * Holds a 3×3 projective matrix for 2D points and builds the matrix that maps one quadrilateral
 * onto another. mapQuadToQuad joins a quad-to-unit-square map, taken as the adjugate of
 * squareToQuad, with a unit-square-to-quad map. transform then applies the result in place to
 * packed x,y pairs.
 */
package com.aspose.barcoderecognition;

class PerspectiveTransform2 extends PointTransform
{
	/**
	 * The fields are row-major, mRC being row R and column C, and the third row gives the
	 * homogeneous divisor.
	 */
	private float m00, m10, m20;
	private float m01, m11, m21;
	private float m02, m12, m22;

	PerspectiveTransform2(float m00, float m01, float m02,
		float m10, float m11, float m12,
		float m20, float m21, float m22)
	{
		this.m00 = m00;
		this.m10 = m10;
		this.m20 = m20;
		this.m01 = m01;
		this.m11 = m11;
		this.m21 = m21;
		this.m02 = m02;
		this.m12 = m12;
		this.m22 = m22;
	}

	static PerspectiveTransform2 mapQuadToQuad(float x0, float y0,
		float x1, float y1,
		float x2, float y2,
		float x3, float y3,
		float x0p, float y0p,
		float x1p, float y1p,
		float x2p, float y2p,
		float x3p, float y3p)
	{

		PerspectiveTransform2 tr1 = quadToSquare(x0, y0, x1, y1, x2, y2, x3, y3);
		PerspectiveTransform2 tr2 = squareToQuad(x0p, y0p, x1p, y1p, x2p, y2p, x3p, y3p);

		// multiply returns this × trans, so tr1 acts on a point first: the source quad goes to the
		// unit square, then the square goes to the target quad.
		return tr2.multiply(tr1);
	}

	PerspectiveTransform2 adjugate()
	{
		// These are the transposed cofactors, which equal the determinant times the inverse; that
		// scale cancels in the division by w.
		return new PerspectiveTransform2((m11 * m22) - (m21 * m12), (m21 * m02) - (m01 * m22), (m01 * m12) - (m11 * m02),
			(m20 * m12) - (m10 * m22), (m00 * m22) - (m20 * m02), (m10 * m02) - (m00 * m12),
			(m10 * m21) - (m20 * m11), (m20 * m01) - (m00 * m21), (m00 * m11) - (m10 * m01));
	}

	PerspectiveTransform2 multiply(PerspectiveTransform2 trans)
	{
		return new PerspectiveTransform2((m00 * trans.m00) + (m01 * trans.m10) + (m02 * trans.m20),
			(m00 * trans.m01) + (m01 * trans.m11) + (m02 * trans.m21),
			(m00 * trans.m02) + (m01 * trans.m12) + (m02 * trans.m22),
			(m10 * trans.m00) + (m11 * trans.m10) + (m12 * trans.m20),
			(m10 * trans.m01) + (m11 * trans.m11) + (m12 * trans.m21),
			(m10 * trans.m02) + (m11 * trans.m12) + (m12 * trans.m22),
			(m20 * trans.m00) + (m21 * trans.m10) + (m22 * trans.m20),
			(m20 * trans.m01) + (m21 * trans.m11) + (m22 * trans.m21),
			(m20 * trans.m02) + (m21 * trans.m12) + (m22 * trans.m22));
	}

	void transform(float[] points)
	{
		// points holds x,y pairs, and each becomes (m00·x + m01·y + m02)/w and (m10·x + m11·y +
		// m12)/w with w = m20·x + m21·y + m22.
		int n = points.length;
		float a00 = m00;
		float a01 = m10, a02 = m20, a10 = m01;
		float a11 = m11;
		float a12 = m21;
		float a20 = m02;
		float a21 = m12;
		float a22 = m22;
		for (int i = 0; i < n; i += 2)
		{
			float a = points[i];
			float b = points[i + 1];
			float w = a02 * a + a12 * b + a22;
			points[i] = (a00 * a + a10 * b + a20) / w;
			points[i + 1] = (a01 * a + a11 * b + a21) / w;
		}
	}

	static PerspectiveTransform2 squareToQuad(float x0, float y0,
		float x1, float y1,
		float x2, float y2,
		float x3, float y3)
	{
		// Corners (0,0), (1,0), (1,1) and (0,1) map to points 0 to 3; dx3 and dy3 are zero for a
		// parallelogram, where x3 = x0 - x1 + x2 and an affine matrix is enough.
		float dx3 = x0 - x1 + x2 - x3;
		float dy3 = y0 - y1 + y2 - y3;
		if (dx3 == 0.0F && dy3 == 0.0F)
		{
			return new PerspectiveTransform2(x1 - x0, x2 - x1, x0, y1 - y0, y2 - y1, y0, 0.0f, 0.0f, 1.0f);
		}
		else
		{
			// a and b set the bottom row so that (1,0) lands on (x1,y1) and (0,1) on (x3,y3); for
			// (1,0), x becomes (x1 - x0 + a·x1 + x0)/(a + 1) = x1.
			float dx1 = x1 - x2;
			float dx2 = x3 - x2;
			float dy1 = y1 - y2;
			float dy2 = y3 - y2;
			float denominator = dx1 * dy2 - dx2 * dy1;
			float a = (dx3 * dy2 - dx2 * dy3) / denominator;
			float b = (dx1 * dy3 - dx3 * dy1) / denominator;
			return new PerspectiveTransform2(x1 - x0 + a * x1, x3 - x0 + b * x3, x0,
				y1 - y0 + a * y1, y3 - y0 + b * y3, y0,
				a, b, 1.0f);
		}
	}

	private static PerspectiveTransform2 quadToSquare(float x0, float y0,
		float x1, float y1,
		float x2, float y2,
		float x3, float y3)
	{
		// The adjugate stands in for the inverse because a projective matrix only matters up to
		// scale.
		return squareToQuad(x0, y0, x1, y1, x2, y2, x3, y3).adjugate();
	}
}
