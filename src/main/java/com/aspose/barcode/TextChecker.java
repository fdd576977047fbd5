/*
 * Tests text for digits: a string passes only when it is not null, not empty, and every char lies
 * in '0' to '9'.
 */
package com.aspose.barcode;

/**
 * Character tests shared by the encoders.
 */
class TextChecker
{
    static boolean isNumeric( String s )
    {
        if ( s == null || s.length() == 0 )
        {
            return false;
        }
        for ( int i = 0; i < s.length(); ++i )
        {
            // Unicode digits outside ASCII, such as full-width ones, fail here, e.g. "12a" fails
            // at 'a'.
            if ( s.charAt( i ) > '9' || s.charAt( i ) < '0' )
            {
                return false;
            }
        }
        return true;
    }
}
