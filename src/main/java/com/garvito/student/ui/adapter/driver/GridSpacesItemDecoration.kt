/*
 * Sets each grid cell's offsets from its adapter position, splitting spacing across the columns so
 * that every column keeps the same width.
 */
package com.garvito.student.ui.adapter.driver

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of spacing pixels between the cells of a grid of spanCount columns, and around it with includeEdge;
 * r_and_l_space and top take the left and right edges or the top edge out of that.
 */
class GridSpacesItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {
    var r_and_l_space = true
    var top = true

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 3 columns and spacing 30, includeEdge gives left and right offsets of 30/10, 20/20
        // and 10/30 for columns 0, 1 and 2, so every gap, edges included, is 30.
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount && top) outRect.top = spacing
            outRect.bottom = spacing
            // Without side edges the same example becomes 0/20, 10/10 and 20/0, so the outer edges
            // are 0 and the inner gaps stay 30.
            if (!r_and_l_space) {
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
            }
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
