/*
 * Two adapters for the study tab bind textbooks and dubbing videos into the same card layout. Each
 * loads a network cover into the head image and puts the name in the title, and they differ only
 * in item type.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.StudyBean
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/** The study tab's textbooks: cover and name. */
class StudyFollowReadingAdapter : BaseQuickAdapter<StudyBean.DataBean.FollowReadListBean, BaseVHolder>(R.layout.item_word_dictation) {
    override fun convert(holder: BaseVHolder, item: StudyBean.DataBean.FollowReadListBean) {
        holder.showImageForNet(R.id.item_head, item.coverPicUrl)
        holder.setText(R.id.tv_title, item.name)
    }
}

/** The study tab's dubbing videos: cover and name. */
class StudyInterestingDubbingAdapter : BaseQuickAdapter<StudyBean.DataBean.DubbingListBean, BaseVHolder>(R.layout.item_word_dictation) {
    /**
     * This is the same binding as the textbook adapter, so a change to the card layout must be
     * made in both.
     */
    override fun convert(holder: BaseVHolder, item: StudyBean.DataBean.DubbingListBean) {
        holder.showImageForNet(R.id.item_head, item.coverPicUrl)
        holder.setText(R.id.tv_title, item.name)
    }
}
