/*
 * Holds the recording's playback until after the activity's start cue. The posted task runs on the
 * main looper whatever thread onPrepared arrives on, and it clears isClick only after playback has
 * started.
 */
package com.garvito.student.ui.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Once the student's own recording is prepared, the start sound plays and playback follows 270 ms later; the
 * other actions stay locked until its completion.
 */
internal class PlayPreparedListener(private val activity: FollowReadingDetailActivity) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        activity.soundUtils?.playStart()
        Handler(Looper.getMainLooper()).postDelayed({
            activity.mediaPlayer?.start()
            activity.isClick = false
        }, 270)
    }
}
