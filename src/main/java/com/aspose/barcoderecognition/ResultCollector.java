package com.aspose.barcoderecognition;

import java.awt.Point;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.PDF417ResultMetadata;

/**
 * Finds and reads the PDF417 symbols of a region. Locating the rows, reading the clusters and the
 * GF(929) error correction are handed to the zxing PDF417 reader; a symbol with a macro control
 * block is reported as MacroPdf417, any other as Pdf417, each only when that type was asked for.
 */
class ResultCollector
{
	void collect(ScanSource data, ResultList result)
	{
		int width = data.getIndexA();
		int height = data.getIndexB();
		short[] pixels = data.getPixels();
		byte[] gray = new byte[width * height];
		for (int i = 0; i < gray.length; i++)
		{
			gray[i] = (byte) pixels[i];
		}
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false)));
		Result[] found;
		try
		{
			found = new PDF417Reader().decodeMultiple(bitmap);
		}
		catch (NotFoundException e)
		{
			return;
		}
		for (Result symbol : found)
		{
			PDF417ResultMetadata macro = (PDF417ResultMetadata) symbol.getResultMetadata()
					.get(ResultMetadataType.PDF417_EXTRA_METADATA);
			long type = macro != null && macro.getFileId() != null ? BarCodeReadType.macroPdf417Mask
					: BarCodeReadType.pdf417Mask;
			if ((data.getReadTypes() & type) == 0)
			{
				continue;
			}
			RecognizedSymbol read = new RecognizedSymbol(symbol.getText(), type);
			// zxing gives the start pattern's top and bottom, then the stop pattern's top and bottom
			// (absent when no stop pattern was found).
			ResultPoint[] corners = symbol.getResultPoints();
			int[] order = { 0, 2, 3, 1 };
			for (int i : order)
			{
				if (corners[i] != null)
				{
					read.getPoints().addPoint(new Point((int) corners[i].getX(), (int) corners[i].getY()));
				}
			}
			result.add(read);
		}
	}
}
