package com.aspose.barcoderecognition;

import java.util.ArrayList;

/**
 * Growable list of boxed ints read as a BitRow. Reads and writes past the end pad with zeros.
 */
class IntegerList extends ArrayList implements BitRow
{
	IntegerList()
	{
	}

	/**
	 * @param  capacity
	 */
	IntegerList(int capacity)
	{
		super(capacity);
	} //IntegerList

	/**
	 * @param  index
	 * @return  int
	 */
	public int getBit(int index)
	{
		// Reading past the end grows the list.
		EnsureIndex(index);
		return ((Integer)get(index)).intValue();
	}

	/**
	 * @param  index
	 */
	private void EnsureIndex(int index)
	{
		// Pads up to index. With size 3 and index 5, three zeros are added.
		if (index >= size())
		{
			int missing = index - size() + 1;
			for (int i = 0; i < missing; i++)
			{				
				add(new Integer(0));
			}
		}
	} //EnsureIndex

	/**
	 * @param  index
	 * @param  value
	 */
	void setValue(int index, int value)
	{
		EnsureIndex(index);
		set(index, new Integer(value));
	} //setValue

	/**
	 * @return  int
	 */
	int count()
	{
		return (size());
	} //count

	/**
	 * @param  ints
	 */
	void AddInts(int []ints)
	{
		for (int i = 0; i < ints.length; i++)
		{
			int value = ints[i];
			add(new Integer(value));
		}
	} //AddInts

	/**
	 * @param  vref   
	 * @param  value
	 * @return  int
	 */
	private static int BinarySearch(IntegerList vref, int value)
	{
		// Needs ascending order. Returns the match index or -(insertion point + 1), so searching
		// [1,3,5] for 4 gives -3.
		int low = 0;
		int high = vref.count() - 1;

		while (low <= high)
		{
			int mid = (low + high)/2;
			int midVal = vref.getBit(mid);

			if (midVal < value)
			{
				low = mid + 1;
			}
			else if (midVal > value)
			{
				high = mid - 1;
			}
			else
			{
				return mid;
			}
		}

		return -(low + 1);
	} //BinarySearch

	/**
	 * @param  value
	 * @return  int
	 */
	int Search(int value)
	{
		return BinarySearch(this, value);
	} //Search

	/**
	 * @return  int
	 */
	public int getLength()
	{
		return size();
	}

	/**
	 * @param  value
	 */
	void AddValue(int value)
	{
		add(new Integer(value));
	} //AddValue

	/**
	 * @return  int[]
	 */
	int[] ToArray()
	{
		int[] array = new int[size()];
		for (int i = 0; i < size(); i++)
		{
			array[i] = getBit(i);
		}
		return (array);
	} //ToArray

	/**
	 * @param  value
	 */
	void AppendValue(int value)
	{
		add(new Integer(value));
	} //AppendValue

	/**
	 * @param  index
	 * @param  value
	 */
	void Increment(int index, int value)
	{
		// An index past the end counts as 0 before adding.
		setValue(index, getBit(index) + value);
	} //Increment
	} //end IntegerList
