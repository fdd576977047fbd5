/*
 * Turns a source image into one 8-bit gray level per pixel plus a histogram of those levels, and
 * stores both on the scan source. process first makes sure it has a BufferedImage, loading and
 * redrawing other Image kinds into an ARGB buffer, then records the size and picks a converter by
 * image type. Most converters read the raster's backing array directly, using the stride and
 * offset helpers to find each pixel, while integer RGB and unlisted types go through getRGB. Every
 * converter averages the color channels, clamps to 0..255, writes the pixels row-major and counts
 * each level.
 */
package com.aspose.barcoderecognition;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * Converts the source image to grayscale pixels and a 256-bin histogram.
 */
class GrayscaleConverter extends ReadStage 
{
	void process(ScanSource source) 
	{
		// Non-BufferedImage inputs are loaded and redrawn here, and any failure becomes a
		// BarCodeRecognitionException before anything is stored on the source.
		BufferedImage bi = getBufferedImage(source.getImage());
		source.setSize(bi.getWidth(), bi.getHeight());
        int type = bi.getType();
        
        // Width and height are read back from the context that setSize has just filled, so the
        // arrays below match the recorded size.
        int w = source.getContext().getWidth(), h = source.getContext().getHeight();
        
        // pixels is row-major with index y*w+x, and bits has one counter for each gray level
        // 0..255.
        short[] pixels = new short[w * h];
        long[] bits = new long[256];
        // TYPE_CUSTOM is 0 and TYPE_BYTE_INDEXED is 13, which spans the predefined BufferedImage
        // types; types outside that range, and TYPE_CUSTOM through the default branch, take the
        // generic getRGB path.
        if (type >= BufferedImage.TYPE_CUSTOM && type <= BufferedImage.TYPE_BYTE_INDEXED)
        {
        	switch (type)
        	{
        	// These integer-packed types go through getRGB, which returns default ARGB whatever
        	// the channel order in storage.
        	case BufferedImage.TYPE_INT_RGB:
        	case BufferedImage.TYPE_INT_ARGB:
        	case BufferedImage.TYPE_INT_ARGB_PRE:
        	case BufferedImage.TYPE_INT_BGR:
        		intRgbToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_BYTE_GRAY:
        		byteGrayToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_USHORT_GRAY:
        		ushortGrayToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_3BYTE_BGR:
        		bgrBytesToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_4BYTE_ABGR:
        	case BufferedImage.TYPE_4BYTE_ABGR_PRE:
        		argbBytesToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_USHORT_555_RGB:
        		rgb555ToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_USHORT_565_RGB:
        		rgb565ToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_BYTE_BINARY:
        		packedIndexedToGray(w, h, bi, pixels, bits);
        		break;
        	case BufferedImage.TYPE_BYTE_INDEXED:
        		indexedBytesToGray(w, h, bi, pixels, bits);
        		break;
        	default:
        		anyRgbToGray(w, h, bi, pixels, bits);
        	}
        }
        else
        {
        	anyRgbToGray(w, h, bi, pixels, bits);
        }
        source.setPixels(pixels);
        source.setBits(bits);
	}

	private void indexedBytesToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		// Each byte is a palette index, so the 256 palette entries are turned into gray values
		// once and each pixel then costs a single lookup.
		byte[] data = ((DataBufferByte)bi.getRaster().getDataBuffer()).getData();
		int[] grays = new int[256];
		ColorModel cm = bi.getColorModel();
		for (int i = 0; i < 256; i++)
		{
			grays[i] = (cm.getBlue(i) + cm.getGreen(i) + cm.getRed(i)) / 3;
		}
		int scanlineStride = scanlineStride(bi);
		int dataOffs = dataOffset(bi, scanlineStride, 1);
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				// Java bytes are signed, so index 200 reads as -56 and adding 256 restores it.
				int b = data[dataOffs + y * scanlineStride + x];
				if (b < 0) {
					b += 256;
				}
				int g = grays[b];
				// The clamp keeps every value a valid histogram index; the same pattern recurs in
				// each converter.
				pixels[y*w+x] = (g > 255) ? 255 : (g > 0) ? (short)g : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	private void packedIndexedToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		DataBuffer db = bi.getRaster().getDataBuffer();
		ColorModel cm = bi.getColorModel();
		// Pixels are pixelSize bits wide and packed into data-buffer elements of bitEltSize bits,
		// with the leftmost pixel in the highest bits.
		int pixelSize = cm.getPixelSize();
		// The loop makes colorTableSize 2^pixelSize, for example 4 entries for 2-bit pixels.
		int colorTableSize = 2;
		for (int i = 1; i < pixelSize; i++)
		{
			colorTableSize *= 2;
		}
		int[] grays = new int[colorTableSize];
		for (int i = 0; i < colorTableSize; i++)
		{
			grays[i] = (cm.getBlue(i) + cm.getGreen(i) + cm.getRed(i)) / 3;
		}
		int bitEltSize = DataBuffer.getDataTypeSize(db.getDataType());
		// log2 ends as log2(bitEltSize): for 8-bit elements the value halves 8, 4, 2 while log2
		// goes 1, 2, 3, so bitNum >> 3 picks the byte.
		int log2bitEltSize = bitEltSize;
		int log2 = 1;
		while ((log2bitEltSize >>= 1) > 1)
		{
			log2++;
		}
		int scanlineStride = scanlineStride(bi);
		WritableRaster raster = bi.getRaster();
		int xtra = raster.getSampleModelTranslateX();
		// offset measured in bits
		int bbbOffs = -raster.getSampleModelTranslateY() * scanlineStride * bitEltSize - xtra * pixelSize;
		// theShift and theMask pull out one pixel: with 1-bit pixels in bytes, x=10 gives bitNum
		// 10, element 1 of the row and shift 7-(10&7)=5, so the pixel is bit 5 of the row's second
		// byte.
		int theShift = bitEltSize - pixelSize;
		int theMask = (1 << pixelSize) - 1;
		int bitSelectionMask = bitEltSize - 1;
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int bitNum = bbbOffs + x * pixelSize;
				int theElt = db.getElem(y * scanlineStride + (bitNum >> log2));
				int ent = (theElt >> (theShift - (bitNum & bitSelectionMask))) & theMask;
				ent = grays[ent];
				pixels[y*w+x] = (ent > 255) ? 255 : (ent > 0) ? (short)ent : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	private void ushortGrayToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		short[] data = ((DataBufferUShort)bi.getRaster().getDataBuffer()).getData();
		int scanlineStride = scanlineStride(bi);
		int dataOffs = dataOffset(bi, scanlineStride, 1);
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				// Short samples are signed, so 0xFFFF reads as -1 and becomes 65535; the shift by
				// 8 then keeps the high byte, so 0xABCD gives 171.
				int r = data[dataOffs + y * scanlineStride + x];
				if (r < 0) {
					r += 65536;
				}
				r = r>>8;
				pixels[y*w+x] = (r > 255) ? 255 : (r > 0) ? (short)r : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	private static void byteGrayToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		byte[] data = ((DataBufferByte)bi.getRaster().getDataBuffer()).getData();
		int scanlineStride = scanlineStride(bi);
		int dataOffs = dataOffset(bi, scanlineStride, 1);
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int r = data[dataOffs + y * scanlineStride + x];
				if (r < 0) {
					r += 256;
				}
				pixels[y*w+x] = (r > 255) ? 255 : (r > 0) ? (short)r : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	private static void rgb555ToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		short[] data = ((DataBufferUShort)bi.getRaster().getDataBuffer()).getData();
		DirectColorModel cm = (DirectColorModel) bi.getColorModel();
		// Each table holds the color model's value for one 5-bit field, and shifting i into the
		// green and red field positions lets getGreen and getRed read it there.
		int[] bs = new int[1 << 5];
		int[] gs = new int[1 << 5];
		int[] rs = new int[1 << 5];
		for (int i = 0; i < (1 << 5); i++)
		{
			bs[i] = cm.getBlue(i);
			gs[i] = cm.getGreen(i << 5);
			rs[i] = cm.getRed(i << (5 + 5));
		}
		int scanlineStride = scanlineStride(bi);
		int dataOffs = dataOffset(bi, scanlineStride, 1);
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int r = data[dataOffs + y * scanlineStride + x];
				// The low five bits index blue, the next five green and the next five red, and the
				// three table values are averaged.
				int v = bs[r&((1<<5)-1)];
				r >>= 5;
				v += gs[r&((1<<5)-1)];
				r >>= 5;
				v += rs[r&((1<<5)-1)];
				v /= 3;
				pixels[y*w+x] = (v > 255) ? 255 : (v > 0) ? (short)v : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	private static void rgb565ToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		short[] data = ((DataBufferUShort)bi.getRaster().getDataBuffer()).getData();
		DirectColorModel cm = (DirectColorModel) bi.getColorModel();
		int[] bs = new int[1 << 5];
		// Green has six bits in 565, so its table has 64 entries and is filled in its own loop.
		int[] gs = new int[1 << 6];
		int[] rs = new int[1 << 5];
		for (int i = 0; i < (1 << 5); i++)
		{
			bs[i] = cm.getBlue(i);
			rs[i] = cm.getRed(i << (5 + 6));
		}
		for (int i = 0; i < (1 << 6); i++)
		{
			gs[i] = cm.getGreen(i << 5);
		}
		int scanlineStride = scanlineStride(bi);
		int dataOffs = dataOffset(bi, scanlineStride, 1);
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int r = data[dataOffs + y * scanlineStride + x];
				if (r < 0) {
					r += 65536;
				}
				// The sign fix matters here because the sixteenth bit belongs to the red field.
				int v = bs[r&((1<<5)-1)];
				r >>= 5;
				v += gs[r&((1<<6)-1)];
				r >>= 6;
				v += rs[r&((1<<5)-1)];
				v /= 3;
				pixels[y*w+x] = (v > 255) ? 255 : (v > 0) ? (short)v : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	private static void argbBytesToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		byte[] data = ((DataBufferByte)bi.getRaster().getDataBuffer()).getData();
		int scanlineStride = scanlineStride(bi);
		// Each pixel spans four bytes; +1 skips the first byte of the group and the next three are
		// averaged, so their channel order does not change the result.
		int dataOffs = dataOffset(bi, scanlineStride, 4);
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int bb = dataOffs + y * scanlineStride + x * 4 + 1;
				int r = data[bb+0];
				if (r < 0) {
					r += 256;
				}
				int g = data[bb+1];
				if (g < 0) {
					g += 256;
				}
				int b = data[bb+2];
				if (b < 0) {
					b += 256;
				}
				int gray = (r + g + b) / 3;
				pixels[y*w+x] = (gray > 255) ? 255 : (gray > 0) ? (short)gray : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	private static void bgrBytesToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		byte[] data = ((DataBufferByte)bi.getRaster().getDataBuffer()).getData();
		int scanlineStride = scanlineStride(bi);
		// Three bytes per pixel, stored as blue, green, red.
		int dataOffs = dataOffset(bi, scanlineStride, 3);
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int bb = dataOffs + y * scanlineStride + x * 3;
				int b = data[bb+0];
				if (b < 0) {
					b += 256;
				}
				int g = data[bb+1];
				if (g < 0) {
					g += 256;
				}
				int r = data[bb+2];
				if (r < 0) {
					r += 256;
				}
				int gray = (r + g + b) / 3;
				pixels[y*w+x] = (gray > 255) ? 255 : (gray > 0) ? (short)gray : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	/**
	 * Negating the raster's sample-model translation gives where this raster's origin sits in the
	 * shared array; a translation of (-3,-2) with stride 100 and 3 bytes per pixel gives 2*100+3*3
	 * = 209.
	 */
	private static int dataOffset(BufferedImage bi, int scanlineStride, int bytesPerPixel)
	{
		WritableRaster raster = bi.getRaster();
		int xtra = raster.getSampleModelTranslateX();
		return -raster.getSampleModelTranslateY() * scanlineStride - xtra * bytesPerPixel;
	}

	/**
	 * The stride is in array elements per row and comes from whichever of the three sample-model
	 * kinds the image uses; any other kind yields 0.
	 */
	private static int scanlineStride(BufferedImage bi) 
	{
		SampleModel sampleModel = bi.getSampleModel();
		int scanlineStride;
		if (sampleModel instanceof SinglePixelPackedSampleModel)
		{
			scanlineStride = ((SinglePixelPackedSampleModel)sampleModel).getScanlineStride();
		}
		else if (sampleModel instanceof ComponentSampleModel)
		{
			scanlineStride = ((ComponentSampleModel)sampleModel).getScanlineStride();
		}
		else if (sampleModel instanceof MultiPixelPackedSampleModel)
		{
			scanlineStride = ((MultiPixelPackedSampleModel)sampleModel).getScanlineStride();
		}
		else
		{
			scanlineStride = 0;
		}
		return scanlineStride;
	}

	/**
	 * getRGB hands back default ARGB, so channel order is the library's concern; 0xFF102030
	 * averages 16, 32 and 48 to 32.
	 */
	private static void intRgbToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int p = bi.getRGB(x, y);
				int gray = (((p & 0x00ff0000) >> 16) + ((p & 0x0000ff00) >> 8) + (p & 0x000000ff)) / 3;
				pixels[y*w+x] = (gray > 255) ? 255 : (gray > 0) ? (short)gray : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}

	/**
	 * Same averaging as intRgbToGray, used for TYPE_CUSTOM and for types outside the predefined
	 * range.
	 */
	private static void anyRgbToGray(int w, int h, BufferedImage bi, short[] pixels, long[] bits) 
	{
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int p = bi.getRGB(x, y);
				int gray = (((p & 0x00ff0000) >> 16) + ((p & 0x0000ff00) >> 8) + (p & 0x000000ff)) / 3;
				pixels[y*w+x] = (gray > 255) ? 255 : (gray > 0) ? (short)gray : 0;
				bits[pixels[y*w+x]]++;
			}
		}
	}
	
	private BufferedImage getBufferedImage(Image image)
	{
		BufferedImage bi = null;
		if (image instanceof BufferedImage)
		{
			bi = (BufferedImage)image;
		}
		else
		{
			// The Panel serves as the MediaTracker's component and as the image observer, so the
			// image has finished loading before its size is read.
			Panel component = new Panel();
			MediaTracker tracker = new MediaTracker(component);
			tracker.addImage(image, 0);
			try
			{
				// An interrupt keeps the thread's interrupt status and surfaces as "Not supported
				// format", as an image that failed to load does.
				tracker.waitForID(0);
			}
			catch (InterruptedException ex)
			{
				Thread.currentThread().interrupt();
				throw new BarCodeRecognitionException("Not supported format");
			}		
			// These return -1 when the size is still unknown; BufferedImage then rejects it and
			// the catch below reports an unsupported format.
			int w = image.getWidth(component);
			int h = image.getHeight(component);
			try
			{
				// Drawing into an INT_ARGB buffer sends the result down the integer RGB path in
				// process.
				bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);			
				Graphics2D g2d = bi.createGraphics();
				g2d.drawImage(image, 0, 0, component);
				g2d.dispose();
			}
			catch (Exception ex)
			{
				throw new BarCodeRecognitionException("Not supported format");
			}
		}
		if (bi == null)
		{
			throw new BarCodeRecognitionException("Not supported format");
		}
		return bi;
	}
}
