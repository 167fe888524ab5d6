/*
 * Lets a RecyclerView adapter keep at most one expandable row open. It tracks the open position
 * rather than a holder, so the state outlives view recycling.
 */
package com.garvito.student.tools

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

object ExpandableViewHoldersUtil {
    /** A row with a part that opens and closes. */
    interface Expandable {
        fun getExpandView(): View
    }

    /** Keeps one position open: bind() shows a row opened or closed, toggle() opens or closes it and turns its arrow. */
    class KeepOneHolder<VH> where VH : RecyclerView.ViewHolder, VH : Expandable {
        /**
         * -1 means no row is open.
         */
        private var opened = -1

        fun bind(holder: VH, pos: Int) {
            holder.getExpandView().visibility = if (pos == opened) View.VISIBLE else View.GONE
        }

        fun toggle(holder: VH, arrow: ImageView) {
            val pos = holder.adapterPosition
            // Tapping the open row closes it; tapping any other row makes that row the open one.
            opened = if (opened == pos) -1 else pos
            bind(holder, pos)
            arrow.rotation = if (opened == pos) 90f else 0f
        }
    }
}
