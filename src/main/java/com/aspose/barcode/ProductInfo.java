/*
 * Supplies fixed product name and version strings through static getters.
 */
package com.aspose.barcode;

class ProductInfo {
  static String getProduct() {
    return "Aspose.BarCode for Java";
  }

  static String getVersion() {
    return "2008.07.19";
  }
}
