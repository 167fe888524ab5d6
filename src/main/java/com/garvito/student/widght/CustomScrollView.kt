/*
 * Forwards each scroll change of a ScrollView to one listener after the platform has handled it,
 * with the new and old horizontal and vertical offsets.
 */
package com.garvito.student.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that tells its listener where it has scrolled to. */
class CustomScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnScrollListener {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var listener: OnScrollListener? = null

    fun setOnScrollListener(listener: OnScrollListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // With no listener set, scrolling just isn't reported.
        listener?.onScroll(l, t, oldl, oldt)
    }
}
