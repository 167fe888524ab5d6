/*
 * Binds one home-page achievement row: its name, the time it was reached and its content behind
 * fixed Chinese labels, and its picture through the holder's showImageForNet.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.HomeBean
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class HomeAchievementAdapter :
    BaseQuickAdapter<HomeBean.DataBean.AchievementBean, BaseVHolder>(
        R.layout.item_home_achievement,
        mutableListOf()
    ) {

    override fun convert(helper: BaseVHolder, item: HomeBean.DataBean.AchievementBean) {
        // Hides the divider under the last data row only.
        helper.setGone(R.id.line, helper.adapterPosition == getDefItemCount() - 1)
        helper.setText(R.id.tv_name, item.name)
        // Labels are joined by string template, so a null addTime or content shows as the text
        // "null" after the label.
        helper.setText(R.id.tv_achievement_time, "成就达成时间：${item.addTime}")
        helper.setText(R.id.tv_achievement_presents, "成就内容：${item.content}")
        helper.showImageForNet(R.id.iv_image, item.picUrl)
    }
}
