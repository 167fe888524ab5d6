/*
 * Binds one cell per list item, choosing between the add button and a photo by comparing the item
 * string.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/** The feedback's photos by path, and "1" for the add button, which has no delete mark. */
class AddPhotoAdapter : BaseQuickAdapter<String, BaseVHolder>(R.layout.item_add_photo) {

    override fun convert(holder: BaseVHolder, item: String) {
        if (item == "1") {
            holder.setImageResource(R.id.iv_plus, R.drawable.icon_add_photo)
            holder.setGone(R.id.iv_delete, true)
        } else {
            holder.showImageForFile(R.id.iv_plus, item)
            // Shown on every photo bind, because a recycled cell may still have the mark hidden
            // from when it was the add button.
            holder.setGone(R.id.iv_delete, false)
        }
    }
}
