/*
 * Plays the start and end cues from a SoundPool created per instance. Both sounds begin loading in
 * the constructor, and the pool cannot play after onDestroy releases it.
 */
package com.garvito.student.tools

import android.content.Context
import android.media.SoundPool
import com.garvito.student.R

/** The start and end cues of recording and playing. */
class SoundUtils private constructor(context: Context) {
    /**
     * Two streams let the start and end cues play at the same time.
     */
    private val soundPool = SoundPool.Builder().setMaxStreams(2).build()
    private val start = soundPool.load(context, R.raw.sound_start, 1)
    private val end = soundPool.load(context, R.raw.sound_end, 1)

    fun playStart() {
        soundPool.play(start, 1f, 1f, 1, 0, 1f)
    }

    fun playEnd() {
        soundPool.play(end, 1f, 1f, 1, 0, 1f)
    }

    fun onDestroy() {
        soundPool.release()
    }

    companion object {
        /** A screen's own cues, released with its onDestroy(). */
        @JvmStatic
        fun getInstance(context: Context) = SoundUtils(context)
    }
}
