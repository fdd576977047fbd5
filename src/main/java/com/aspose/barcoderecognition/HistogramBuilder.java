/*
 * Converts the source image to one 8-bit gray level per pixel and builds a 256-bin histogram of
 * those levels. process first turns any Image into a BufferedImage, records its size on the
 * source, and then picks a reader by image type. Most readers walk the raster's backing array
 * directly, using the scanline stride and the sample-model translation. Packed int RGB and
 * unlisted types go through getRGB instead. Every reader averages red, green and blue (or maps a
 * palette or gray sample), clamps the result to 0..255, stores it at y*width+x and counts it in
 * the histogram, and process then hands both arrays back to the source.
 */
package com.aspose.barcoderecognition;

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

class HistogramBuilder extends ReadStage {
    @Override
    void process(ScanSource source) {
        // This must run before the dimensions are read below. The size given to setSize comes from
        // this converted image, and the context's width and height are read only afterwards.
        BufferedImage image = getBufferedImage(source.getImage());
        source.setSize(image.getWidth(), image.getHeight());
        
        int imageType = image.getType();
        int width = source.getContext().getWidth();
        int height = source.getContext().getHeight();
        // Gray levels are stored row by row, one entry per pixel. The 256-entry array counts how
        // many pixels have each level, so every stored level must stay within 0..255 to be a valid
        // index.
        short[] pixels = new short[width * height];
        long[] bits = new long[256]; // 8 bits per sample

        // Each case reads the data array in the layout of that image type. The int RGB types and
        // any type not listed go through getRGB, which converts each pixel through the color
        // model.
        switch (imageType) {
        case BufferedImage.TYPE_BYTE_BINARY:
            histogramFromBinary(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_BYTE_GRAY:
            histogramFromGrayBytes(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_BYTE_INDEXED:
            histogramFromIndexedBytes(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_USHORT_GRAY:
            histogramFromGrayShorts(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
        case BufferedImage.TYPE_INT_RGB:
            histogramFromRgbInts(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_3BYTE_BGR:
            histogramFromBgr(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_4BYTE_ABGR:
        case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            histogramFromRgba(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_USHORT_555_RGB:
            histogramFromRgb555(width, height, image, pixels, bits);
            break;
        case BufferedImage.TYPE_USHORT_565_RGB:
            histogramFromRgb565(width, height, image, pixels, bits);
        	break;
        default:
            histogramFromArgbFallback(width, height, image, pixels, bits);
            break;
        }
        source.setPixels(pixels);
        source.setBits(bits);
    }

    /**
     * Each byte is a palette index. The palette is first reduced to 256 gray levels, so each pixel
     * costs one table lookup. For example, an entry with red 30, green 60 and blue 90 maps to 60.
     */
    private void histogramFromIndexedBytes(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        int[] colorTable = new int[256];
        ColorModel colorModel = image.getColorModel();
        for (int i = 0; i < 256; i++) {             
            // Gray level of each palette entry
            colorTable[i] = (colorModel.getBlue(i) + colorModel.getGreen(i) + colorModel.getRed(i)) / 3;
        }
        int scanlineStride = scanlineStride(image);
        int offset = rasterOffset(image, scanlineStride, 1);
        // The loops run column by column, yet the index y*width+x stores results row by row.
        for (int x = 0; x < width; x++) {            
            for (int y = 0; y < height; y++) {
                int i = data[offset + y * scanlineStride + x];
                // Java bytes are signed, so a stored 200 reads as -56; adding 256 turns it back
                // into index 200.
                if (i < 0) i += 256;
                i = colorTable[i];
                pixels[y * width + x] = (short)(i > 255 ? 255 : (i > 0 ? i : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Packed binary images hold several pixels per data element. The color table has 2^pixelSize
     * entries, for example 2 for 1-bit pixels and 16 for 4-bit pixels, and each entry holds its
     * gray level.
     */
    private void histogramFromBinary(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        DataBuffer buffer = image.getRaster().getDataBuffer();
        ColorModel colorModel = image.getColorModel();

        int pixelSize = colorModel.getPixelSize();
        int mapSize = 2;
        for (int j = 1; j < pixelSize; j++) {
            mapSize *= 2;
        }
        
        int[] colorTable = new int[mapSize];
        for (int i = 0; i < mapSize; i++) {
            colorTable[i] = (colorModel.getBlue(i) + colorModel.getGreen(i) + colorModel.getRed(i)) / 3;
        }
        
        int elemSize = DataBuffer.getDataTypeSize(buffer.getDataType());
        int scanlineStride = scanlineStride(image);
        WritableRaster raster = image.getRaster();
        int x0 = raster.getSampleModelTranslateX();
        // This offset is counted in bits, not elements. It is the row translation times the stride
        // times the element size, minus the column translation times the bits per pixel.
        int offset = -raster.getSampleModelTranslateY() * scanlineStride * elemSize - x0 * pixelSize;
        int shift = elemSize - pixelSize;
        int bitMask = (1 << pixelSize) - 1;
        int modElemSize = elemSize - 1;
        int divElemSize = 1;
        // Computes divElemSize as log2 of the element size, so index >> divElemSize turns a bit
        // position into an element index. For 8-bit elements, k goes 8, 4, 2 and divElemSize ends
        // at 3.
        int k = elemSize;
        while ((k >>= 1) > 1)
            divElemSize++;
        for (int x = 0; x < width; ++x) {            
            for (int y = 0; y < height; ++y) {
                int index = offset + x * pixelSize;
                int i = buffer.getElem(y * scanlineStride + (index >> divElemSize));
                // Moves the wanted pixel to the low bits, since pixels are stored from the
                // element's high end. With 8-bit elements, 1-bit pixels and zero offset, x = 10
                // gives bit index 10, which is element 1, and a shift of 7 - 2 = 5 before masking
                // with 1.
                i >>= shift - (index & modElemSize);
                int value = colorTable[i & bitMask];
                pixels[y * width + x] = (short)(value > 255 ? 255 : (value > 0 ? value : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Each 16-bit gray sample is widened to unsigned, and only its high byte is kept.
     */
    private void histogramFromGrayShorts(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        short[] data = ((DataBufferUShort)image.getRaster().getDataBuffer()).getData();
        int scanlineStride = scanlineStride(image);
        int offset = rasterOffset(image, scanlineStride, 1);
        for (int x = 0; x < width; x++) {            
            for (int y = 0; y < height; y++) {
                int i = data[offset + y * scanlineStride + x]; 
                // A stored 65535 reads as -1, becomes 65535 again here, and shifting by 8 gives
                // level 255.
                if (i < 0) i += 65536;
                i = i >> 8; // 8 bits per sample
                pixels[y * width + x] = (short)(i > 255 ? 255 : (i > 0 ? i : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Once read as unsigned, the 8-bit gray byte is already the gray level.
     */
    private static void histogramFromGrayBytes(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        int scanlineStride = scanlineStride(image);
        int offset = rasterOffset(image, scanlineStride, 1);
        for (int x = 0; x < width; x++) {            
            for (int y = 0; y < height; y++) {
                int i = data[offset + y * scanlineStride + x]; 
                if (i < 0) i += 256;
                pixels[y * width + x] = (short)(i > 255 ? 255 : (i > 0 ? i : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * In 5-5-5 packed shorts, red, green and blue each take 5 bits. Three 32-entry tables hold the
     * color model's 8-bit value for each 5-bit field, so a pixel costs three lookups and an
     * average.
     */
    private static void histogramFromRgb555(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        short[] data = ((DataBufferUShort)image.getRaster().getDataBuffer()).getData();
        DirectColorModel colorModel = (DirectColorModel)image.getColorModel();
        int[] redTable = new int[32];
        int[] greenTable = new int[32];
        int[] blueTable = new int[32];
        for (int i = 0; i < 32; i++) {
            blueTable[i] = colorModel.getBlue(i);
            greenTable[i] = colorModel.getGreen(i << 5);
            redTable[i] = colorModel.getRed(i << 10);
        }
        int scanlineStride = scanlineStride(image);
        int offset = rasterOffset(image, scanlineStride, 1);
        for (int x = 0; x < width; x++) {            
            for (int y = 0; y < height; y++) {
                short i = data[offset + y * scanlineStride + x]; 
                // The masks keep each field within 0..31, so the sign of the short never reaches
                // the table indices.
                int value = redTable[(i >> 10) & 0x1F] + greenTable[(i >> 5) & 0x1F] + blueTable[i & 0x1F];
                value /= 3;
                pixels[y * width + x] = (short)(value > 255 ? 255 : (value > 0 ? value : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * This works like the 5-5-5 case, except that green has 6 bits and a 64-entry table, and red
     * starts at bit 11.
     */
    private static void histogramFromRgb565(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        short[] data = ((DataBufferUShort)image.getRaster().getDataBuffer()).getData();
        DirectColorModel colorModel = (DirectColorModel)image.getColorModel();
        int[] redTable = new int[32];
        int[] greenTable = new int[64];
        int[] blueTable = new int[32];
        for (int i = 0; i < 32; i++) {
            blueTable[i] = colorModel.getBlue(i);
            redTable[i] = colorModel.getRed(i << 11);
        }
        for (int i = 0; i < 64; i++) {
            greenTable[i] = colorModel.getGreen(i << 5);
        }
        int scanlineStride = scanlineStride(image);
        int offset = rasterOffset(image, scanlineStride, 1);
        for (int x = 0; x < width; x++) {            
            for (int y = 0; y < height; y++) {
                int i = data[offset + y * scanlineStride + x]; 
                if (i < 0) i += 65536;
                int value = redTable[(i >> 11) & 0x1F] + greenTable[(i >> 5) & 0x3F] + blueTable[i & 0x1F];
                value /= 3;
                pixels[y * width + x] = (short)(value > 255 ? 255 : (value > 0 ? value : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Pixels take four bytes each. The first byte of each pixel is skipped and the following three
     * are averaged.
     */
    private static void histogramFromRgba(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        int scanlineStride = scanlineStride(image);
        int offset = rasterOffset(image, scanlineStride, 4);
        for (int x = 0; x < width; x++) {            
            for (int y = 0; y < height; y++) {
                // The +1 skips the first of the four bytes. rasterOffset is passed 4, so the
                // column translation is counted in bytes.
                int index = offset + y * scanlineStride + 4 * x + 1;
                int red = data[index];
                if (red < 0) red += 256;
                int green = data[index + 1];
                if (green < 0) green += 256;
                int blue = data[index + 2];
                if (blue < 0) blue += 256;
                int value = (red + green + blue) / 3;
                pixels[y * width + x] = (short)(value > 255 ? 255 : (value > 0 ? value : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Pixels take three bytes each and all three are averaged, so the byte order does not change
     * the mean.
     */
    private static void histogramFromBgr(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        int scanlineStride = scanlineStride(image);
        int offset = rasterOffset(image, scanlineStride, 3);
        for (int x = 0; x < width; x++) {            
            for (int y = 0; y < height; y++) {
                int index = offset + y * scanlineStride + 3 * x;
                int red = data[index];
                if (red < 0) red += 256;
                int green = data[index + 1];
                if (green < 0) green += 256;
                int blue = data[index + 2];
                if (blue < 0) blue += 256;
                int value = (red + green + blue) / 3;
                pixels[y * width + x] = (short)(value > 255 ? 255 : (value > 0 ? value : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Maps raster coordinates onto the backing array by undoing the sample-model translation, with
     * the column part scaled by elements per pixel. For example, a translation of (-2, -3) with
     * stride 100 and 3 bytes per pixel gives 300 + 6 = 306.
     */
    private static int rasterOffset(BufferedImage image, int scanlineStride, int elemSize) {
        WritableRaster raster = image.getRaster();
        int x0 = raster.getSampleModelTranslateX();
        int y0 = raster.getSampleModelTranslateY();
        return -y0 * scanlineStride - x0 * elemSize;
    }

    /**
     * Returns the row length in data elements for the three sample model kinds the readers handle;
     * any other sample model yields 0.
     */
    private static int scanlineStride(BufferedImage image) {
        SampleModel sm = image.getSampleModel();
        if (sm instanceof SinglePixelPackedSampleModel)
        	return ((SinglePixelPackedSampleModel)sm).getScanlineStride();
        else if (sm instanceof ComponentSampleModel)
        	return ((ComponentSampleModel)sm).getScanlineStride();
        else if (sm instanceof MultiPixelPackedSampleModel)
        	return ((MultiPixelPackedSampleModel)sm).getScanlineStride();
        else
        	return 0;
    }

    /**
     * Reads pixel colors of packed int RGB images through BufferedImage.getRGB.
     */
    private static void histogramFromRgbInts(int width, int height,
            BufferedImage image, short[] pixels, long[] bits) {
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // getRGB returns the pixel in default ARGB form whatever the storage, so only the
                // low 24 bits are averaged and alpha is ignored.
                int rgb = image.getRGB(x,y);
                int value = ((rgb & 0xFF0000) >> 16) + ((rgb & 0x00FF00) >> 8) + (rgb & 0x0000FF);     
                value /= 3;                           
                pixels[y * width + x] = (short)(value > 255 ? 255 : (value > 0 ? value : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Fallback method for reading pixel colors from an BufferedImage.
     * It is used for image types without a dedicated reader.
     */
    private static void histogramFromArgbFallback(int width, int height, BufferedImage image, short[] pixels, long[] bits) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Each call converts one pixel through the image's color model, so this reader
                // works for any raster layout.
                int rgb = image.getRGB(x,y);
                int value = ((rgb & 0xFF0000) >> 16) + ((rgb & 0x00FF00) >> 8) + (rgb & 0x0000FF);     
                value /= 3;              
                pixels[y * width + x] = (short)(value > 255 ? 255 : (value > 0 ? value : 0));
                bits[pixels[y * width + x]]++;
            }
        }
    }

    /**
     * Creates BufferedImage from Image.
     */
    private BufferedImage getBufferedImage(Image source) {
        // A BufferedImage is used as it is. Any other Image is loaded through a MediaTracker and
        // then drawn onto a new ARGB image of its reported size.
        BufferedImage image = null;
        if (source instanceof BufferedImage) {
        	image = (BufferedImage)source;
        } else {
        	Panel observer = new Panel();
	        MediaTracker tracker = new MediaTracker(observer);
	        tracker.addImage(source, 0);
	        try {
	            // Blocks until the image has loaded or failed. An interrupt keeps the thread's
	            // interrupt status and stops the stage.
	            tracker.waitForID(0);
	        } catch (InterruptedException ex) {
	            Thread.currentThread().interrupt();
	            throw new BarCodeRecognitionException("Image loading was interrupted");
	        }
	        // These calls report -1 while the size is unknown, as after a failed load. The
	        // BufferedImage constructor then rejects that size, and the catch below turns it into
	        // the unsupported-format error.
	        int width = source.getWidth(observer);
	        int height = source.getHeight(observer);
	        // Creating the buffered image
	        try {
	            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	            java.awt.Graphics2D g = image.createGraphics();
	            try {
	                g.drawImage(source, 0, 0, observer);
	            } finally {
	                // Releases the graphics context even when drawing throws.
	                g.dispose();
	            }
	        }
	        catch (Exception ex) {
	            throw new BarCodeRecognitionException("Not supported format");
	        }
        }	    
        if( image == null )
        	throw new BarCodeRecognitionException("Not supported format");
        return image;
    }

}
