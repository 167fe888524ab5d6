/*
 * When the player is prepared, stores the fragment's progress from the activity player's duration
 * and refreshes that adapter row.
 */
package com.garvito.student.ui.activity

import android.media.MediaPlayer

import com.garvito.student.bean.InterestingDubbingDetailBean.DataBean.FragmentListBean

internal class DubbingDetailPreparedListener(
    private val lists: List<FragmentListBean>,
    private val position: Int,
    private val activity: InterestingDubbingDubbingActivity
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        // Example: a player duration of 4500 ms with a fragment duration of 5 gives 4500 / 5000 *
        // 1000 = 900.
        lists[position].progress = activity.mediaPlayer?.duration!! / (lists[position].duration * 1000.0) * 1000.0
        activity.mInterestingDubbingDubbingAdapter.setData(position,lists[position])

    }
}
