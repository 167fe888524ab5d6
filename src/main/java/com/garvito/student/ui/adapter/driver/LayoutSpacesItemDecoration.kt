package com.garvito.student.ui.adapter.driver

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gaps of space pixels, painted in color, between the items of a linear list. */
class LayoutSpacesItemDecoration(context: Context?, private val orientation: Int, private val space: Int, color: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) return
        if (orientation == RecyclerView.VERTICAL) outRect.top = space else outRect.left = space
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == RecyclerView.VERTICAL)
                c.drawRect(child.left.toFloat(), (child.top - space).toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
            else
                c.drawRect((child.left - space).toFloat(), child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
        }
    }
}
