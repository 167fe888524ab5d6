package com.garvito.student.tools

object DateUtils {
    /** A time node such as "00:01:02.500" or "01:02.5" in milliseconds. */
    @JvmStatic
    fun getTimeMillis(time: String): Long {
        var seconds = 0.0
        for (part in time.trim().split(":")) seconds = seconds * 60 + part.toDouble()
        return Math.round(seconds * 1000)
    }
}
