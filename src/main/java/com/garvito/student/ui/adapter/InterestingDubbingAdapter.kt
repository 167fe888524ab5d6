/*
 * Binds one dubbing video card: its name as title, its duration turned into a short time string by
 * DateUtils, and its cover picture loaded through the app's Glide helper.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.bean.InterestingDubbingBean
import com.garvito.student.tools.DateUtils
import com.garvito.student.tools.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class InterestingDubbingAdapter :
    BaseQuickAdapter<InterestingDubbingBean.DataBean.RecordsBean, BaseViewHolder>(
        R.layout.item_interesting_dubbing_video,
        mutableListOf()
    ) {

    override fun convert(
        helper: BaseViewHolder,
        item: InterestingDubbingBean.DataBean.RecordsBean
    ) {
        helper.setText(R.id.tv_video_title, item.name)
        // The formatter takes the context along with the duration.
        helper.setText(R.id.tv_video_time, DateUtils.makeShortTimeString(context, item.duration))
        GlideUtils.loadImage(GlideApp.with(context), helper.getView(R.id.iv_cover), item.coverPicUrl)
    }
}
