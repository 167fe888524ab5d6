/*
 * Binds one textbook per row, loading its cover from the network into the card's head image and
 * its name into the title.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.FollowReadingBean
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * A textbook's cover and name, on the same card as a word-dictation book.
 */
class FollowReadingAdapter : BaseQuickAdapter<FollowReadingBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_word_dictation, null) {

    /**
     * The adapter starts with no items, because its constructor passes a null list; rows appear
     * once data is set.
     */
    override fun convert(holder: BaseVHolder, item: FollowReadingBean.DataBean.RecordsBean) {
        holder.showImageForNet(R.id.item_head, item.coverPicUrl)
        holder.setText(R.id.tv_title, item.name)
    }
}
