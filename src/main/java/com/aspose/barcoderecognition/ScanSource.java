/*
 * Abstract image source that scan stages read from and write into. It holds pixel and packed-bit
 * buffers, the size, the read-type bit mask that decides which readers act, and the result list
 * they append to. It also carries a cancellation flag and setters for threshold, width limits,
 * step and counts.
 */
package com.aspose.barcoderecognition;

import java.awt.Image;

abstract class ScanSource {
    abstract Image getImage();

    abstract void setSize(int width, int height);

    abstract int getWidth();

    abstract int getHeight();

    /**
     * Readers compare this list's count before and after appending, so each call must return the
     * same list.
     */
    abstract ResultList getResults();

    abstract short[] getPixels();

    abstract void setPixels(short[] pixels);

    abstract long[] getBits();

    abstract void setBits(long[] bits);

    abstract long getReadTypes();

    abstract short getPixel(int x, int y);

    abstract int indexOfHint(ScanData data);

    abstract float sample(float x, float y);

    abstract BoundingBox getContext();

    abstract int resolve(BoundingBox box);

    abstract boolean isCancelled();

    abstract int[] getCounts();

    abstract void setThreshold(int threshold);

    abstract void setMinWidth(int minWidth);

    abstract void setMaxWidth(int maxWidth);

    abstract void setStep(int step);

    abstract void setReadTypes(long readTypes);

    abstract void setCounts(int[] counts);

    abstract boolean isFlagA();

    abstract boolean isFlagB();

    abstract boolean isFlagC();

    abstract boolean isFlagD();

    abstract int getIndexA();

    abstract int getIndexB();

    abstract boolean isFlagE();

    abstract int getValueAt(int index);

    abstract boolean isFlagF();

    abstract void reset();

    abstract void setLabel(String label);
}
