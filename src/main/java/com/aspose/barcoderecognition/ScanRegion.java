/*
 * Holds one grayscale image region as a row-major short array, plus the settings and flags the
 * decoding stages read. setSize must run before getContext, getIndexA or getIndexB, which
 * otherwise throw BarCodeRecognitionException. getHeight computes an Otsu threshold over the whole
 * region on its first call and caches it. With a positive timeout, a Timer task sets the volatile
 * timedOut flag that isCancelled reports, and pixel reads outside the region return 255.
 */
package com.aspose.barcoderecognition;

import java.awt.Image;
import java.util.Timer;
import java.util.TimerTask;

class ScanRegion extends ScanSource {

  private int width;
  private int height;
  private BoundingBox bounds;

  /**
   * 256 entries from the constructor until setBits replaces the array.
   */
  private long[] longBuffer;

  private short[] pixels;

  private Image image;
  /**
   * Written by the timer thread and read through isCancelled; volatile makes the write visible
   * across threads.
   */
  volatile boolean timedOut;


  private int upperBound = 0;
  private int lowerBound = 0;
  private boolean adaptive = false;
  private int mode;
  private int gain = 128;

  private long flags;

  boolean isInverted() {
    return false;
  }
  /**
   * Returned by getWidth and starts at Integer.MAX_VALUE.
   */
  private int minimum = Integer.MAX_VALUE;

  /**
   * Integer.MIN_VALUE means not yet computed; getHeight fills it.
   */
  private int threshold = Integer.MIN_VALUE;

  ReaderAdapter config;

  private long timestamp;
  private boolean initialized = false;
  private int[] map;
  Timer timer;
  ScanGroup processor;
  Object lock = new Object();
  ResultList output;

  ScanRegion(ReaderAdapter config, ResultList output) {
    this.longBuffer = new long[256];

    this.config = config;
    int timeout = config.getTimeout();
    // A timeout of 0 or less creates no timer, so the region then never times out.
    if (timeout > 0) {
      this.timer = new Timer();
      this.timer.schedule(createTimeoutTask(), timeout);
    }

    this.timestamp = config.getTimestamp();
    this.output = output;
    this.image = config.getImage();
  }

  Image getImage() {
    return image;
  }

  void setSize(int newWidth, int newHeight) {
    // Marks the region usable and sets the bounds to width by height from the origin.
    initialized = true;
    width = newWidth;
    height = newHeight;
    bounds = new BoundingBox(0,0, width,height);
  }

  private TimerTask createTimeoutTask() {
    return new TimerTask() {
      @Override
      public void run() {
        // After setting the flag the task cancels the timer under lock, so no further tasks run on
        // it.
        if (!timedOut) {
          DebugLog.log("timeout!");
          timedOut = true;

          synchronized (lock) {
            timer.cancel();
          }
        }
      }
    };
  }

  long[] getBits() {
    return longBuffer;
  }

  void setBits(long[] bits) {
    longBuffer = bits;
  }

  short[] getPixels() {
    return pixels;
  }

  void setPixels(short[] scan) {
    pixels = scan;
  }

  void setProcessor(ScanGroup processor) {
    this.processor = processor;
  }

  int getWidth() {
    return minimum;
  }
  
  int getHeight() {
    // resolve always returns at least 1, so after the first call the value stays cached.
    if (threshold < 0)
      threshold = resolve(getContext());
    return threshold;
  }
  
  ResultList getResults() {
    return output;
  }
  
  BoundingBox getContext() {
    ensureInitialized();
    return bounds;
  }
  
  long getReadTypes() {
    return timestamp;
  }
  
  // Otsu threshold over the gray-level histogram of the strip
  int indexOfHint(ScanData strip) {
    int min = 0;
    int max = 0;
    int len = strip.getLength();
    int i = 0;
    int k = 256;

    int total = k;
  int[] histogram = new int[total];
    // Each value is used as a histogram index, so strip values must lie in 0..255.
    for (i = min; i < len; i++)
      ++histogram[(int) strip.getShort(i)];

    double partitionSum = 0;
    double totalSum = 0;

    int rightPixelCount = 0;
    int leftPixelCount = 0;

    int totalPixelCount = 0;
    for (i = 0; i < k; i++) {
      totalPixelCount += histogram[i];
      totalSum += (double) i * histogram[i];
    }

    double maxVariance = -1;
    int bestLocation = 1;
    for (int location = 0; location < k - 1; location++) {
      // While leftPixelCount is still 0, histogram[location] is 0 too, so skipping the
      // partitionSum update loses nothing.
      leftPixelCount += histogram[location];
      if (leftPixelCount == 0)
        continue;

      rightPixelCount = totalPixelCount - leftPixelCount;
      // No pixels lie right of this cut or any later one, so the search stops.
      if (rightPixelCount == 0)
        break;

      partitionSum += (double) location * histogram[location];
      double leftMean = partitionSum / leftPixelCount;
      double rightMean = (totalSum - partitionSum) / rightPixelCount;
      // Between-class variance; 10 pixels at 50 and 10 at 200 peak first at location 50, later
      // cuts only tie, and the result is 51.
      double variance = ((double) leftPixelCount) * rightPixelCount * (leftMean - rightMean) * (leftMean - rightMean);

      if (variance > maxVariance) {
        maxVariance = variance;
        bestLocation = location;
      }
    }
    // Adding 1 puts values at or below the best cut under the result; an empty strip returns 2.
    return bestLocation + 1;
  }
  
  // Otsu threshold over the gray-level histogram of the box
  int resolve(BoundingBox box) {
    int minX = box.getX();
    int minY = box.getY();
    int maxX = minX + box.getWidth();
    int maxY = minY + box.getHeight();
    int k = 256;

    int i = k;
    int[] histogram = new int[i];
    // Every pixel in the box must be in 0..255; parts of the box outside the region count as 255.
    for (int y = minY; y < maxY; y++) {
      for (int x = minX; x < maxX; x++) {
        int value = getPixel(x, y);
        ++histogram[value];
      }
    }

    double partitionSum = 0;
    double totalSum = 0;

    int rightPixelCount = 0;
    int leftPixelCount = 0;

    int totalPixelCount = 0;

    for (i = 0; i < k; i++) {
      totalPixelCount += histogram[i];
      totalSum += (double) i * histogram[i];
    }

    double maxVariance = -1;
    int bestLocation = 1;
    for (int location = 0; location < k - 1; location++) {
      leftPixelCount += histogram[location];
      if (leftPixelCount == 0) {
        continue;
      }

      rightPixelCount = totalPixelCount - leftPixelCount;
      if (rightPixelCount == 0) {
        break;
      }

      partitionSum += (double) location * histogram[location];
      double leftMean = partitionSum / leftPixelCount;
      double rightMean = (totalSum - partitionSum) / rightPixelCount;

      double variance = ((double) leftPixelCount) * ((double) rightPixelCount) * (leftMean - rightMean) * (leftMean - rightMean);

      if (variance > maxVariance) {
        maxVariance = variance;
        bestLocation = location;
      }
    }

    return bestLocation + 1;
  }


  short getPixel(int x, int y) {
    // Out-of-range coordinates read as 255, the top of the histogram range.
    if (x < 0 || y < 0 || x >= width || y >= height) {
      return 255;
    }
    return pixels[y * width + x];
  }

  // bilinear interpolation between the four neighbouring pixels
  float sample(float x, float y) {
    int floorX = (int) Math.floor(x);
    int floorY = (int) Math.floor(y);
    int ceilingX = (int) Math.ceil(x);
    int ceilingY = (int) Math.ceil(y);
    float intensity = x - (float) floorX;
    float hue = y - (float) floorY;
    // Weights are the fractional parts: x 2.25 and y 3 give 0.75 of pixel (2,3) and 0.25 of pixel
    // (3,3), and an integral coordinate gives its duplicate neighbour zero weight.
    float result = (1 - intensity) * (1 - hue) * (float) getPixel(floorX, floorY);
    result += intensity * (1 - hue) * (float) getPixel(ceilingX, floorY);
    result += (1 - intensity) * hue * (float) getPixel(floorX, ceilingY);
    result += intensity * hue * (float) getPixel(ceilingX, ceilingY);
    return result;
  }

  boolean isCancelled() {
    return timedOut;
  }

  void setThreshold(int value) {
    // setThreshold writes lowerBound, setMinWidth upperBound and setMaxWidth mode, which
    // getValueAt and isFlagE read.
    lowerBound = value;
  }

  void setMinWidth(int missingTypes) {
    upperBound = missingTypes;
  }
  
  void setMaxWidth(int supportedTypes) {
    mode = supportedTypes;
  }
  
  void setStep(int gain) {
    this.gain = gain;
  }

  void setReadTypes(long value) {
    flags = value;
  }

  boolean isFlagE() {
    return adaptive && mode == 2;
  }
  
  int getValueAt(int i) {
    // Clamping applies only when adaptive and mode 2; otherwise i is returned unchanged.
    if (!isFlagE())
      return i;

    // Values strictly between the bounds pass through and the rest map to their midpoint; bounds
    // 40 and 200 keep 100 and turn 220 into 120.
    if (i > lowerBound && i < upperBound)
      return i;
    return (upperBound + lowerBound) / 2;
  }

  boolean isFlagF() {
    return adaptive;
  }
  
  void reset() {
    // Turns adaptive on; nothing here turns it back off.
    if (!adaptive)
      adaptive = true;
  }

  int[] getCounts() {
    return map;
  }

  void setCounts(int[] map) {
    this.map = map;
  }
  
  boolean isFlagA() {
    // When none of the low four flag bits is set, isFlagA to isFlagD all report true; flags 16
    // enable all four, flags 2 enable only C.
    return !hasAnyFlag() || (config.getFlags() & 1L) == 1L;
  }
  
  boolean isFlagB() {
    return !hasAnyFlag() || (config.getFlags() & 8L) == 8L;
  }
  
  boolean isFlagC() {
    return !hasAnyFlag() || (config.getFlags() & 2L) == 2L;
  }
  
  boolean isFlagD() {
    return !hasAnyFlag() || (config.getFlags() & 4L) == 4L;
  }
  
  boolean hasAnyFlag() {
    return (config.getFlags() & 0xfL) > 0L;
  }
  
  int getIndexA() {
    ensureInitialized();
    return width;
  }

  private void ensureInitialized() {
    // Guards the size-dependent getters until setSize has run.
    if (!initialized)
      throw new BarCodeRecognitionException("Region uninit.");
  }
  
  int getIndexB() {
    ensureInitialized();
    return height;
  }
  
  void setLabel(String value) {
  }

  boolean hasFlag512() {
    return (config.getFlags() & 512) == 512;
  }

  boolean hasFlag256() {
    return (config.getFlags() & 256) == 256;
  }

  boolean hasFlag4096() {
    return (config.getFlags() & 4096) == 4096;
  }
}
