package com.aspose.barcoderecognition;

class StringUtils {

	/**
	 * Equal strings return source unchanged. Otherwise each pass replaces a match and searches
	 * again after the inserted text, so "ab" with "" replaced by "x" gives "xaxbx".
	 */
	static String replace(String source, String oldString, String newString) {
		
		if (oldString.equals(newString)) return source;
				
		StringBuffer replaceString;
		StringBuffer result;
		int startIndexOf;
		
		replaceString = new StringBuffer(source);
		result = new StringBuffer();
					
		startIndexOf = replaceString.indexOf(oldString);
		
		while (startIndexOf >= 0)
		{
			result.setLength(0);
			result.append(replaceString.substring(0,startIndexOf));
			result.append(newString);
			result.append(replaceString.substring(startIndexOf + oldString.length()));
			
			replaceString.setLength(0);
			replaceString.append(result);
						
			int from = startIndexOf + newString.length() + (oldString.length() == 0 ? 1 : 0);
			startIndexOf = from > replaceString.length() ? -1 : replaceString.indexOf(oldString, from);
		}
		return replaceString.toString();
	}
	
	static String emptyString() { return ""; }

}
