package com.aspose.barcoderecognition;

class StringUtils {

	/**
	 * Equal strings return source unchanged. Otherwise each pass replaces the first match and
	 * searches again from the start.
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
						
			startIndexOf = replaceString.indexOf(oldString);
		}
		return replaceString.toString();
	}
	
	static String emptyString() { return ""; }

}
