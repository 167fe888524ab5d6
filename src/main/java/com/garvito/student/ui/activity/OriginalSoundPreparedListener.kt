/*
 * Once the original-sound MediaPlayer is prepared, this listener swaps its button to the pause
 * drawable and plays the start sound. Then, 270 ms later on the main looper, it starts playback
 * and sets isClick false (blocking image touches), isPlayer true and isFinish false.
 */
package com.garvito.student.ui.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton

import androidx.core.content.ContextCompat

import com.garvito.student.R

internal class OriginalSoundPreparedListener(private val activity: FollowReadingDetailActivity) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        activity.findViewById<ImageButton>(R.id.ib_original_sound).background =
            ContextCompat.getDrawable(activity, R.drawable.button_pause_132_selector)
        activity.soundUtils?.playStart()
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                activity.mediaPlayer?.start()
                activity.isClick = false
                activity.isPlayer = true
                activity.isFinish = false
            }
        }, 270)
    }
}
