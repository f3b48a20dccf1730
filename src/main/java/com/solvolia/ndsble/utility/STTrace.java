/*
 * Writes messages to the Android log, at debug level through line and error level through error,
 * both under one shared tag.
 */
package com.solvolia.ndsble.utility;

import android.util.Log;

public class STTrace {

    private static final String TAG = "NDSBLE";

    public static void line(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
