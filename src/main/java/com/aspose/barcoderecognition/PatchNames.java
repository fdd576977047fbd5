/*
 * Holds two static six-entry string arrays, one of four-character codes and one of names.
 */
package com.aspose.barcoderecognition;

class PatchNames
{
    private static String[] patchCodes = {
    		"1100",
    		"1001",
    		"1010",
    		"0110",
    		"0101",
    		"0011"
    	};
    
    static String[] patchNames = {
	    "Patch I",
	    "Patch II",
	    "Patch III",
	    "Patch IV",
	    "Patch T",
	    "Patch VI"
    };
}
