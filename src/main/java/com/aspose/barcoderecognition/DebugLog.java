/*
 * Keeps one lazily created shared instance with a debug flag, and formats a recognized symbol as a
 * single line of text.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;

class DebugLog
{
    // Debug output flag
    private boolean debug = false;

    private DebugLog()
    {
        // Prevent instancing externally
    }

    private static DebugLog instance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    static DebugLog getInstance()
    {
        if (instance == null)
        {
            instance = new DebugLog();
        }
        return instance;
    }

    static void log(String message)
    {
    }

    /**
     * Lists offset, text and count, then every point as P<index>[x,y] followed by a dash.
     */
    static String describe(RecognizedSymbol result)
    {
        String myResult = "Type [" + result.offset + "],Text[" + result.getText() + "] @ " + result.getCount() + "]";
        for (int j = 0; j < result.getPoints().size(); j++)
        {
            Point p = result.getPoints().getPoint(j);
            myResult += "P" + j + "[" + p.x + "," + p.y + "] -";
        }
        return myResult;
    }
}
