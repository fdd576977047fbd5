package com.aspose.barcode;

/**
 * Bar measures shared by the encoders.
 */
class BarMetrics {

    /**
     * Rounds half up after scaling by 43/125. For example, 300 gives 103.2 + 0.5, which truncates
     * to 103.
     */
    static int toPixels(int DPI) {
        return (int) ((43.0f * DPI) / 125.0f + 0.5f);
    }
}
