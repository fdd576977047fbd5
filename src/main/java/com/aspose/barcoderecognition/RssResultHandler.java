/*
 * When either PDF417 mask bit is set, gathers results through a ResultCollector into a new list
 * and appends them all to the input's results.
 */
package com.aspose.barcoderecognition;

class RssResultHandler extends ReadStage 
{

	
	/**
	 * @param data
	 */
	private static ResultList buildResult(ScanSource data) {
		
		ResultList result = new ResultList();
		ResultCollector builder = new ResultCollector(); 
		builder.collect(data, result);
		return result;
	}
	
	/**
	 * @see ReadStage#process(ScanSource)
	 */
	void process(ScanSource input)
	{
		
		    if ((input.getReadTypes() & BarCodeReadType.pdf417Mask) > 0
		        || (input.getReadTypes() & BarCodeReadType.macroPdf417Mask) > 0)
		    {
		        ResultList results = buildResult(input);
		        
		        input.getResults().addAll(results);
		    }
		}
}
