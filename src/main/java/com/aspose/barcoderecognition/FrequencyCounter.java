/*
 * Counts occurrences of values in an ObjectTable and reports the most frequent one. The mode is
 * recomputed lazily, only after an add has marked the counter dirty. Ties go to whichever key the
 * table enumerates first, since only a strictly larger count replaces the mode.
 */
package com.aspose.barcoderecognition;

import java.util.Enumeration;

class FrequencyCounter
{
	private boolean dirty = false;
	private Object mode = null;
	private int modeCount = -1;
	private ObjectTable counts = new ObjectTable();

	void addLong(long value)
	{
		this.add(new Long(value));
	}

	void addInt(int value)
	{
		this.add(new Integer(value));
	}

	void addChar(char character)
	{
		this.add(new Character(character));
	}

	void add(Object value)
	{
		Object count = counts.get(value);
		if (count == null)
		{
			counts.putIntByObject(value, 1);
		}
		else
		{
			counts.putIntByObject(value, ( (Integer)count).intValue() + 1);
		}
		dirty = true;
	}

	/**
	 * Adds count, but any count of zero or less adds 1 instead.
	 */
	void addCount(Object value, int count)
	{
		int addition = (count > 0) ? count : 1;
		Object oldCount = counts.get(value);
		if (oldCount == null)
		{
			counts.putIntByObject(value, addition);
		}
		else
		{
			counts.putIntByObject(value, ( (Integer)oldCount).intValue() + addition);
		}
		dirty = true;
	}

	/**
	 * A counter that was never added to is not dirty, so it returns null here and getModeCount
	 * returns -1 instead of throwing.
	 */
	Object getMode()
	{
		if (dirty)
		{
			if (counts.size() == 0)
				throw new BarcodeException();
			Enumeration enumerator = counts.keys();
			Object k;
			int i;
			modeCount = -1;
			while (enumerator.hasMoreElements())
			{
				k = enumerator.nextElement();
				i = ((Integer)counts.get(k)).intValue();
				if (i > modeCount)
				{
					modeCount = i;
					mode = k;
				}
			}
			dirty = false;
		}

		return mode;
	}

	int getModeCount()
	{
		if (dirty)
			getMode();
		return modeCount;
	}
}
