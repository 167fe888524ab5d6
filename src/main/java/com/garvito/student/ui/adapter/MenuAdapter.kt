/*
 * Draws a menu of dubbing categories in which the row at one position shows a background image and
 * the primary colour.
 */
package com.garvito.student.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.garvito.student.R
import com.garvito.student.bean.InterestingDubbingTypeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MenuAdapter : BaseQuickAdapter<InterestingDubbingTypeBean.DataBean, BaseViewHolder>(R.layout.item_menu, null) {
    /**
     * The default of 0 highlights the first row before any selection is made.
     */
    private var clickTemp: Int = 0

    /**
     * This only stores the position, and the caller must rebind the rows, for example with
     * notifyDataSetChanged, before the highlight moves.
     */
    fun setSelection(position: Int) {
        clickTemp = position
    }

    override fun convert(holder: BaseViewHolder, item: InterestingDubbingTypeBean.DataBean) {
        holder.setText(R.id.tv_menu, item.name)
        val ivbg = holder.getView<ImageView>(R.id.iv_bg)
        // The stored value is compared with the holder's current adapter position, so the
        // highlight follows the position and not the item if the list changes order.
        if (clickTemp == holder.adapterPosition) {
            ivbg.visibility = View.VISIBLE
            holder.setTextColor(R.id.tv_menu,ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            // INVISIBLE keeps the background's space, so the rows keep the same size whether
            // or not they are selected.
            ivbg.visibility = View.INVISIBLE
            holder.setTextColor(R.id.tv_menu,ContextCompat.getColor(context, R.color.textColor))
        }

    }
}
