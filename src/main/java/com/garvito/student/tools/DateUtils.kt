/*
 * Turns time text into milliseconds, and a number of seconds into short time text.
 */
package com.garvito.student.tools

import android.content.Context

object DateUtils {
    /** A time node such as "00:01:02.500" or "01:02.5" in milliseconds. */
    @JvmStatic
    fun getTimeMillis(time: String): Long {
        var seconds = 0.0
        // Each part multiplies the running total by 60. "01:02.5" gives 1, then 1 * 60 + 2.5 =
        // 62.5 seconds, rounded to 62500 ms. An empty part throws NumberFormatException.
        for (part in time.trim().split(":")) seconds = seconds * 60 + part.toDouble()
        return Math.round(seconds * 1000)
    }

    /** A length in seconds as "m:ss". */
    @JvmStatic
    fun makeShortTimeString(context: Context, secs: Long): String = String.format("%d:%02d", secs / 60, secs % 60)
}
