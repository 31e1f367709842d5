/*
 * Sends error text to the Android log, always under the fixed TAG.
 */
package com.tnkfactory.ad;

import android.util.Log;

/**
 * Writes the library's log lines under one tag.
 */
public class Logger {
    protected static final String TAG = "tnkad";

    /** Logs an error line. */
    public static void e(String message) {
        Log.e(TAG, message);
    }
}
