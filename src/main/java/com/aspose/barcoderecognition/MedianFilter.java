/*
 * Replaces each pixel of the context rectangle, kept one pixel inside the image border, with the
 * median of its 3x3 neighbourhood. Results go to a fresh buffer, so every window reads unfiltered
 * pixels. Positions outside the filtered area keep the buffer's zero default.
 */
package com.aspose.barcoderecognition;

/// Applies a 3x3 median filter to the image's region.

class MedianFilter extends ReadStage
{
    MedianFilter()
    {
    } 

    void process(ScanSource source)
    {
        applyMedianFilter(source);
    } 

    void applyMedianFilter(ScanSource source)
    {
        short[] datmp = new short[source.getPixels().length];

        int minx = source.getContext().getX();
        int miny = source.getContext().getY();
        int maxx = minx + source.getContext().getWidth();
        int maxy = miny + source.getContext().getHeight();
        int ofs = source.getContext().getX() + source.getContext().getY() * source.getIndexA();
        int dst = ofs;
        short[] winbuf = new short[9];
        int w = source.getIndexA();
        int h = source.getIndexB();
        short[] data = source.getPixels();
        
        // Clamping keeps x - 1, x + 1, y - 1 and y + 1 inside the image: with w = 100 and a
        // context covering the full width, x runs from 1 to 98.
        if (minx < 1) minx = 1;
        if (miny < 1) miny = 1;
        if (maxx >= w) maxx = w - 1;
        if (maxy >= h) maxy = h - 1;

        for (int y = miny; y < maxy; ++y)
        {
            for (int x = minx; x < maxx; ++x)
            {
                int x1 = x - 1, y1 = y - 1;
                int x2 = x + 1, y2 = y + 1;

                winbuf[0] = data[x1 + w * y1];
                winbuf[1] = data[x + w * y1];
                winbuf[2] = data[x2 + w * y1];
                winbuf[3] = data[x1 + w * y];
                winbuf[4] = data[x + w * y];
                winbuf[5] = data[x2 + w * y];
                winbuf[6] = data[x1 + w * y2];
                winbuf[7] = data[x + w * y2];
                winbuf[8] = data[x2 + w * y2];
                // Sorting the nine samples puts the median at index 4.
                ArrayUtil.sort(winbuf);
                datmp[x + w * y] = winbuf[4];
            }
        }
        source.setPixels(datmp);
        source.setLabel("msd.bmp");
    }
}
