/*
 * Wraps SmartRefreshLayout with two helpers: one closes a refresh or load-more and feeds a page of
 * results into a BaseQuickAdapter, and the other hands how far the header is pulled to a plain
 * lambda.
 */
package com.garvito.student.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The app's pull-to-refresh and load-more container. */
class CustomRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    /**
     * Ends the refresh or load-more with a page of records: page 1 replaces the list, a later page adds to it;
     * loading more stays on while pages remain, and the empty view shows when the list has nothing.
     */
    fun <T> showPage(adapter: BaseQuickAdapter<T, *>, page: Int, records: List<T>?, pages: Int, empty: View?) {
        // Both are finished whichever one ran, so a caller needn't know which started the request.
        finishRefresh()
        finishLoadMore()
        // A null page counts as an empty one, so page 1 then clears the list.
        val list = records.orEmpty()
        if (page == 1) adapter.setNewInstance(list.toMutableList()) else adapter.addData(list)
        // For example page 2 of 3 leaves loading more on; page 3 of 3, or pages 0 when nothing
        // came, turns it off.
        setEnableLoadMore(page < pages)
        // Judged on the adapter's whole list after the update, so an empty later page keeps the
        // empty view hidden.
        empty?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Hears the header being pulled: percent is the pull over the header's height. */
    fun setOnMovingListener(listener: (Float) -> Unit) {
        setOnMultiListener(object : SimpleMultiListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                listener(percent)
            }
        })
    }
}
