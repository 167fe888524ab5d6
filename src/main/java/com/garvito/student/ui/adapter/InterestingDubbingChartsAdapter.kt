/*
 * Binds one row of a dubbing ranking: a rank icon for the top five rows, the entrant's avatar,
 * name, publish time, like count, and a like icon chosen by isLike.
 */
package com.garvito.student.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.garvito.student.tools.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class InterestingDubbingChartsAdapter :
    BaseQuickAdapter<InterestingDubbingDetailBean.DataBean.RankingListBean, BaseViewHolder>(
        R.layout.item_interesting_dubbing_charts,
        mutableListOf()
    ) {

    override fun convert(
        helper: BaseViewHolder,
        item: InterestingDubbingDetailBean.DataBean.RankingListBean
    ) {
        // Only rows 0 to 4 get rank icons, for places one to five; later rows show none.
        when (helper.adapterPosition) {
            0 -> helper.setImageResource(R.id.iv_charts, R.drawable.icon_one)
            1 -> helper.setImageResource(R.id.iv_charts, R.drawable.icon_two)
            2 -> helper.setImageResource(R.id.iv_charts, R.drawable.icon_three)
            3 -> helper.setImageResource(R.id.iv_charts, R.drawable.icon_four)
            4 -> helper.setImageResource(R.id.iv_charts, R.drawable.icon_five)
            else -> helper.setImageDrawable(R.id.iv_charts, null)
        }
        // Loads headPortrait into the avatar view, with icon_default_head handed to the helper as
        // well.
        GlideUtils.loadImage(
            GlideApp.with(context),
            helper.getView(R.id.iv_head_icon),
            item.headPortrait, R.drawable.icon_default_head
        )
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_upload_time, item.publishTime)
        helper.setText(R.id.tv_upvote, item.likeCount.toString())
        val tvUpvote: TextView = helper.getView(R.id.tv_upvote)
        // isLike of 0 draws icon_zan at the right of the count and any other value icon_zan2; both
        // branches set it, so a reused row never keeps the wrong one.
        if (item.isLike == 0) {
            tvUpvote.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_zan),
                null
            )
        } else {
            tvUpvote.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_zan2),
                null
            )
        }
    }
}
