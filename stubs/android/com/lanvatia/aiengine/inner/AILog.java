/*
 * Stand-in for the log helper of the speech-evaluation engine SDK (com.lanvatia.aiengine, not to be had here):
 * writes to android.util.Log.
 */
package com.lanvatia.aiengine.inner;

import android.util.Log;

public class AILog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
