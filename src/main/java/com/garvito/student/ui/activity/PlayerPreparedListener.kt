/*
 * On prepare, plays the start sound and, on the main looper, posts PlayerStartRunnable to run 270
 * ms later (255 + 15).
 */
package com.garvito.student.ui.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

internal class PlayerPreparedListener(val activity: InterestingDubbingDubbingActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        activity.soundUtils?.playStart()

        Handler(Looper.getMainLooper()).postDelayed(
                PlayerStartRunnable(this)
                ,255+15)
    }
}
