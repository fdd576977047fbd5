package com.aspose.barcoderecognition;

import java.awt.Image;

/**
 * Reads the barcodes of the requested read type out of an image. The first call of read runs the
 * recognition; each call moves to the next result and returns false after the last one.
 */
public class BarCodeReader
{
	private Image image;
	private BarCodeReadType readType;
	private int timeout = 0;
	private CandidateList results;
	private int current = -1;

	public BarCodeReader(Image image, BarCodeReadType readType)
	{
		this.image = image;
		this.readType = readType;
	}

	Image bo()
	{
		return image;
	}

	long bq()
	{
		return readType.getValue();
	}

	/**
	 * Hint flags; none are set, so every scan direction and the default stages are used.
	 */
	long bp()
	{
		return 0;
	}

	/**
	 * Time limit of a read in milliseconds; 0 means none. When it passes, scanning stops and the
	 * results found so far are kept.
	 */
	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public boolean read()
	{
		if (results == null)
		{
			ResultList out = new ResultList();
			ScanRegion region = new ScanRegion(new ReaderAdapter(this), out);
			try
			{
				new DecoderChain(region).process(region);
			}
			finally
			{
				synchronized (region.lock)
				{
					if (region.timer != null)
						region.timer.cancel();
				}
			}
			results = new CandidateList();
			for (int i = 0; i < out.count(); i++)
				results.add(ReadResult.create(out.getElement(i)));
		}
		current++;
		return current < results.size();
	}

	public String getCodeText()
	{
		return results.getCandidate(current).getText();
	}

	public BarCodeReadType getReadType()
	{
		return results.getCandidate(current).getReadType();
	}

	/**
	 * Null when the result has no outline points.
	 */
	public BarCodeRegion getRegion()
	{
		return results.getCandidate(current).getRegion();
	}
}
