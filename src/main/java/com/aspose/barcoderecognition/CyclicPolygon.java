/*
 * Polygon whose equality ignores the starting vertex and the direction of travel: equals delegates
 * to matchesCyclic, which rejects on bounding rectangle, then vertex count, then compares vertex
 * sequences under a rotation.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.awt.Rectangle;

class CyclicPolygon extends RegionPolygon {

  CyclicPolygon(int[] xpoints, int[] ypoints, int npoints) {
    super(xpoints, ypoints, npoints);

  }

  @Override
  public boolean equals(Object obj) {
    return matchesCyclic(obj);
  }

  // same vertices in the same cyclic order, walked forwards or checked backwards
  boolean matchesCyclic(Object obj) {

    if (!(obj instanceof CyclicPolygon)) {
      return false;
    }
    CyclicPolygon other = (CyclicPolygon) obj;
    if (!other.getBoundingRect().equals(super.getBoundingRect())) {
      return false;
    }
    if (other.npoints != npoints) {
      return false;
    }
    // Finds where this polygon's first vertex sits in other; if it is nowhere, the shapes cannot
    // match.
    int i = 0;
    for (i = 0; i < npoints; i++) {
      if (other.xpoints[i] == xpoints[0] && other.ypoints[i] == ypoints[0]) {
        break;
      }
    }
    if (i == npoints) {
      return false;
    }


    int j;
    for (j = 1; j < npoints; j++) {
      // Wraps the index, e.g. npoints 4, i 2, j 3 gives k 1.
      int k = i + j;
      if (k >= npoints)
        k -= npoints;
      if (other.xpoints[k] != xpoints[j] || other.ypoints[k] != ypoints[j])
        break;
    }
    if (j != npoints) {
      for (j = npoints - 1; j >= 0; j--) {
        // Reverse walk, tried only when the forward walk fails, e.g. npoints 4, i 1, j 3 gives k
        // 2.
        int k = i - j;
        if (k < 0)
          k += npoints;
        if (other.xpoints[k] != xpoints[j] || other.ypoints[k] != ypoints[j])
          return false;
      }
    }
    return true;
  }

  boolean intersectsRect(Rectangle rect) {
    return super.getBoundingRect().intersects(rect);
  }
  
  boolean containsPoint(int x, int y) {
    return super.contains(new Point(x, y));
  }
}
