/*
 * Waits for the first layout pass in which the list has rows, then unregisters itself and records
 * the first visible row's height on the activity. It asks for the container's height to be
 * measured on a later message and adds blank footer views, each one row tall, to the adapter.
 */
package com.garvito.student.ui.activity

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.tools.DensityUtil

class GlobalLayoutListener(private val activity: InterestingDubbingDubbingActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Layout passes that happen before any row is attached are ignored, and the listener stays
        // registered until rows exist.
        if (activity.findViewById<RecyclerView>(R.id.rv).childCount <= 0) return
        // The listener unregisters before it adds footers, so the layout those footers cause does
        // not run this method again.
        activity.findViewById<RecyclerView>(R.id.rv).viewTreeObserver.removeOnGlobalLayoutListener(
            this
        )
        val mLayoutManager = activity.findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager
        val viewItem = mLayoutManager.findViewByPosition(mLayoutManager.findFirstVisibleItemPosition())
        activity.itemHeight = viewItem!!.measuredHeight
            // The post runs after this method returns, so the container's height is stored on the
            // activity later and not read in this pass.
            activity.findViewById<ConstraintLayout>(R.id.cl).post(object : Runnable {
                override fun run() {
                    activity.height = activity.findViewById<ConstraintLayout>(R.id.cl).measuredHeight
                } })

        // 用空白 footer 填满列表下方剩余的屏幕高度
        val maxCount = (DensityUtil.getScreenHeight(activity) - DensityUtil.dp2px(activity,211f) - activity.height) / activity.itemHeight
        // Integer division sets the count. For example, a screen of 1920 minus 633 minus a height
        // of 300, divided by an itemHeight of 200, gives 4 footers. A result of zero or less gives
        // an empty range, so no footers are added.
        for (i in 1..maxCount) {
            val emptyView = LinearLayout(activity)
            emptyView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.itemHeight
            )
            // Footers go in at indexes 2 to maxCount + 1 in turn.
            activity.mInterestingDubbingDubbingAdapter.addFooterView(emptyView, i + 1)
        }
    }
}
