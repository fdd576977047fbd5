/*
 * ArrayList subclass adding no members; serialization warnings are suppressed.
 */
package com.aspose.barcoderecognition;

import java.util.ArrayList;

@SuppressWarnings("serial")
class ResultList2 extends ArrayList {

}
