package com.aspose.barcoderecognition;

/**
 * Applies a PerspectiveTransform2 and keeps the results inside the image set by setSize.
 */
class PerspectiveTransform extends PointTransform
{
    private PerspectiveTransform2 transform;
    private int width;
    private int height;

    PerspectiveTransform(PerspectiveTransform2 transform)
    {
        this.transform = transform;
    }

    /**
     * Until this is called, no clamping is done.
     */
    void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    void transform(float[] points)
    {
        transform.transform(points);
        if (width > 0 && height > 0)
        {
            for (int i = 0; i < points.length; i += 2)
            {
                points[i] = Math.max(0, Math.min(width - 1, points[i]));
                points[i + 1] = Math.max(0, Math.min(height - 1, points[i + 1]));
            }
        }
    }
}
