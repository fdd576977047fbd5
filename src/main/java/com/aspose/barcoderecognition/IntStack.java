package com.aspose.barcoderecognition;

import java.util.Stack;

/**
 * Stack of boxed ints. PopInt on an empty stack throws, as Stack.pop does.
 */
class IntStack extends Stack 
{
	/**
	 * @param  value
	 * @return  Object
	 */
	Object PushInt(int value)
	{
		return super.push(new Integer(value));
	} //PushInt

	/**
	 * @return  int
	 */
	int PopInt()
	{
		return ((Integer)super.pop()).intValue();
	} //PopInt

	} //end IntStack
