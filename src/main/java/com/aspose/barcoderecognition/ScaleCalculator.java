/*
 * Chooses an integer downscale factor from the pixel count of the source image; horizontal and
 * vertical factors are computed the same way, and 1 is returned when enabled is false.
 */
package com.aspose.barcoderecognition;

class ScaleCalculator
{
    private static boolean enabled = true;

    /**
     * Computes the horizontal scale for the source image.
     */
    static int getHorizontalScale(int sourceWidth, int sourceHeight)
    {
        if (enabled)
        {
            return computeScale(sourceWidth, sourceHeight);
        }
        else
        {
            return 1;
        }
    }

    /**
     * Computes the vertical scale for the source image.
     */
    static int getVerticalScale(int sourceWidth, int sourceHeight)
    {
        if (enabled)
        {
            return computeScale(sourceWidth, sourceHeight);
        }
        else
        {
            return 1;
        }
    }

    private static int computeScale(int sourceWidth, int sourceHeight)
    {
        // Thresholds rise with area: 640 × 480 = 307200 pixels is at least 204800 but below
        // 786432, which gives 2.
        long size = sourceWidth * sourceHeight;
        if (size < 200 * 1024)
        {
            return 1;
        }
        if (size < 768 * 1024)
        {
            return 2;
        }
        if (size < 1000 * 1024)
        {
            return 3;
        }
        if (size < 1764 * 1000)
        {
            return 4;
        }
        else
        {
            return 5;
        }
    }
}
