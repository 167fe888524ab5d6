/*
 * Starts the activity's player after that delay and marks fBean as playing and not animating. It
 * then refreshes the clicked row and begins progress updates after 20 ms.
 */
package com.garvito.student.ui.activity

internal class PlayerStartRunnable(private val listener: PlayerPreparedListener) : Runnable {
    override fun run() {
        listener.activity.mediaPlayer?.start()
        listener.activity.fBean.isPlayer = true
        listener.activity.fBean.isAnim = false
        listener.activity.mInterestingDubbingDubbingAdapter.setData(listener.activity._clickPos,listener.activity.fBean)
        // The row's progress follows the playing recording.
        listener.activity.handler?.postDelayed(listener.activity.mUpdateProgress, 20)

    }
}
