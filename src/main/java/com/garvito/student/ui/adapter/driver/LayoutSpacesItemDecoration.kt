/*
 * Reserves a gap before each item except the first, and if asked also before the first and after
 * the last, then paints the gaps between visible children in one colour.
 */
package com.garvito.student.ui.adapter.driver

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gaps of space pixels, painted in color, between the items of a linear list, and before and after it if asked. */
class LayoutSpacesItemDecoration(context: Context?, private val orientation: Int, private val space: Int, color: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }
    private var first = false
    private var last = false

    /** A gap before the first item too. */
    fun setDrawTop(drawTop: Boolean) {
        first = drawTop
    }

    /** A gap after the last item too. */
    fun setDrawBottom(drawBottom: Boolean) {
        last = drawBottom
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position 0 gets no leading gap unless setDrawTop(true) was called; with space 10 the
        // leading gaps run 0, 10, 10 and so on.
        val before = if (position > 0 || first) space else 0
        // The last position is taken from state.itemCount, the item count of the current layout
        // pass.
        val after = if (last && position == state.itemCount - 1) space else 0
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, before, 0, after) else outRect.set(before, 0, after, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Painting starts at the second visible child and fills the gap just above or to the left
        // of each one, so neither the first visible item's leading gap nor a trailing gap is
        // painted.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == RecyclerView.VERTICAL)
                c.drawRect(child.left.toFloat(), (child.top - space).toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
            else
                c.drawRect((child.left - space).toFloat(), child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
        }
    }
}
