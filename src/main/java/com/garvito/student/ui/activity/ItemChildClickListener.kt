/*
 * Handles taps on a dubbing row's voice button, its playback button and the row itself. The
 * activity holds all shared state: the selected row (_clickPos), its bean (fBean), the flags
 * isClick, isDubbing and isPause, the recording player and the video view. The voice button either
 * ends a dubbing session or stops all playback, plays a start cue and calls verifyAudioPermissions
 * 270 ms later. The playback button pauses the video and then pauses, resumes or starts the row's
 * recording. A tap on the row scrolls the list to it and seeks the video to its start.
 */
package com.garvito.student.ui.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.garvito.student.tools.DateUtils
import com.garvito.student.widght.media.VideoPlayerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemChildClickListener(private val activity: InterestingDubbingDubbingActivity) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Taps on the selected row always pass. Taps on other rows pass only while isClick is
        // true. For example, with _clickPos 2 and isClick false, a tap on row 5 returns here.
        if (activity._clickPos != i && !activity.isClick) {
            return
        }
        // last is kept so the recording that played in the earlier row can be reset, and so a
        // resume applies only to the row that was paused.
        val last = activity._clickPos
        activity._clickPos = i
        // fBean is replaced before the view id is checked, so every branch acts on the tapped row.
        activity.fBean = adapter.getItem(i) as InterestingDubbingDetailBean.DataBean.FragmentListBean
        if (view.id == R.id.ib_voice) {
            if (!activity.isVideoPlaying) {
                activity.showToast("视频正在加载中")
                return
            }
            // A second tap ends the session. The timer and task are set to null so that a later
            // session starts without them.
            if (activity.isDubbing) {
                activity.isDubbing = false
                activity.aiengine.stop()
                if (null != activity.timer) {
                    activity.timer?.cancel()
                    activity.timer = null
                }
                if (null != activity.task) {
                    activity.task?.cancel()
                    activity.task = null
                }
                activity.soundUtils?.playEnd()
            } else {
                activity.isDubbing = true
                // With isClick false, the guard above locks out every other row while dubbing.
                activity.isClick = false
                activity.fBean.redWordList = null
                // mediaPlayer must be non-null here, or the !! throws. Both the recording playback
                // and the video are halted before the start cue sounds; the row that played shows
                // it stopped.
                if (activity.mediaPlayer?.isPlaying!!) {
                    activity.mediaPlayer?.stop()
                    val playing = adapter.getItem(last) as InterestingDubbingDetailBean.DataBean.FragmentListBean
                    playing.isPlayer = false
                    playing.anim = false
                    activity.mInterestingDubbingDubbingAdapter.setData(last, playing);
                }
                if (activity.findViewById<VideoPlayerView>(R.id.video_view).isPlaying!!) {
                    activity.findViewById<VideoPlayerView>(R.id.video_view).pause()
                    // Removing mVideoProgress stops the queued video progress updates while the
                    // video is paused.
                    activity.mHandler?.removeCallbacks(activity.mVideoProgress)
                }
                // sentText becomes the reference text that DubbingEvalStartRunnable passes to the engine
                // config. If sentence is null, the previous sentText is kept.
                activity.fBean.sentence?.run {
                    activity.sentText = this
                }
                activity.soundUtils?.playStart()
                // The 270 ms delay lets the start cue play before verifyAudioPermissions runs.
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        activity.verifyAudioPermissions()
                    }
                }, 270)
            }
        } else if (view.id == R.id.ib_player) {
            if (activity.findViewById<VideoPlayerView>(R.id.video_view).isPlaying!!) {
                activity.findViewById<VideoPlayerView>(R.id.video_view).pause()
                activity.mHandler?.removeCallbacks(activity.mVideoProgress)
            }
            // Pausing a recording hands control back to the video, and its progress updates
            // restart after 20 ms.
            if (activity.mediaPlayer?.isPlaying!!) {
                activity.mediaPlayer?.pause()
                activity.fBean.isPlayer = false
                activity.fBean.anim = false
                activity.isPause = true
                activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean);
                activity.findViewById<VideoPlayerView>(R.id.video_view).start()
                activity.mHandler?.postDelayed(activity.mVideoProgress, 20)
                return
            } else if (activity.isPause && last == i) {
                // Only the row that was paused resumes; another row plays its own recording below.
                activity.mediaPlayer?.start()
                activity.fBean.isPlayer = true
                activity.fBean.anim = false
                activity.isPause = false
                activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean);
            } else if (!activity.fBean.isPlayer && !activity.isPause) {
                // Taken on a fresh tap, when nothing is paused and this row is not marked as
                // playing, so the row's submitted audio is played.
                activity.player(activity.fBean.submitAudioUrl!!)
            }
            // Taken when another row is paused and a new row is tapped, so this row's recording
            // plays. After a resume on the same row, isPause is false, so this does not run.
            if (!activity.fBean.isPlayer && activity.isPause) {
                activity.player(activity.fBean.submitAudioUrl!!)
            }
        } else if (view.id == R.id.root) {
            val layoutManager = activity.findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager
            val topView = layoutManager.findViewByPosition(i)
            // The row's top offset inside the list is the distance to scroll, which brings the row
            // to the list's top.
            val scrollDistance = topView!!.top
            activity.findViewById<RecyclerView>(R.id.rv).smoothScrollBy(0, scrollDistance)
            activity.findViewById<VideoPlayerView>(R.id.video_view)
                ?.seekTo(DateUtils.getTimeMillis(activity.fBean.startNode!!).toInt())

            // The handler is created here if none exists, so progress updates can be posted after
            // the seek.
            if (null == activity.mHandler) {
                activity.mHandler = Handler(Looper.getMainLooper())
            }
            activity.mHandler?.postDelayed(activity.mVideoProgress, 20)
        }
    }
}
