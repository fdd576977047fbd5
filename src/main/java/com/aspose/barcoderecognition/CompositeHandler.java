/*
 * Calls onNotify with the input, then runs each added stage in insertion order, skipping null
 * entries.
 */
package com.aspose.barcoderecognition;

class CompositeHandler extends ReadStage 
{

	/**
	 * @see ReadStage#process(ScanSource)
	 */
	void process(ScanSource input)
	{
		this.onNotify(input, null, null);
    	for(int i = 0; i < handlers.size();i++)
    	{
    		ReadStage r = handlers.getSymbol(i);
			if ( r != null)
    		{
    			r.process(input);
    		}
    	}
	}
		
	private SymbolList handlers = new SymbolList();
	/**
	 * @param stage
	 */
	void addHandler(ReadStage stage) {
		handlers.addSymbol(stage);
	}
}
