/*
 * Binds one of today's homework rows: the type code becomes a Chinese label, the state code a
 * status text, and the row is styled by whether the work is still open. isPad is read on each
 * bind, so changing it affects rows bound later.
 */
package com.garvito.student.ui.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import com.garvito.student.R
import com.garvito.student.bean.HomeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeTodayAdapter(var isPad: Boolean) :
    BaseQuickAdapter<HomeBean.DataBean.TodayTaskBean, BaseViewHolder>(
        R.layout.item_home_today_homework,
        mutableListOf()
    ) {

    override fun convert(helper: BaseViewHolder, item: HomeBean.DataBean.TodayTaskBean) {
        // Codes 0 to 4 map to homework kinds; any other code leaves the name blank.
        val homeworkTypeText = when (item.type) {
            0 -> "磨耳朵"
            1 -> "趣配音"
            2 -> "教材跟读"
            3 -> "单词听写"
            4 -> "闯关"
            else -> ""
        }

        val stateText = when (item.state) {
            0 -> "未提交"
            1, 3 -> "已提交"
            2 -> "打回重做"
            else -> ""
        }

        helper.setText(R.id.tv_name, homeworkTypeText)
        helper.setText(R.id.tv_achievement_time, "发布时间：${item.time}")
        helper.setText(R.id.tv_achievement_presents, "练习要求：${item.practiceRequirements}")
        val cl: ConstraintLayout = helper.getView(R.id.cl_homework_type)
        // Hides the divider on the last data row, e.g. with four tasks only position 3.
        helper.setGone(R.id.line, helper.adapterPosition == getDefItemCount() - 1)

        // States 0 and 2 get the orange phone style; every other state, unknown ones too, gets the
        // blue one. On a pad only the text colour is set and the background is left unchanged.
        if (item.state == 0 || item.state == 2) {
            helper.setText(R.id.tv_state, stateText)
            if (isPad) {
                helper.setTextColorRes(R.id.tv_state, R.color.textColor)
            } else {
                helper.setTextColorRes(R.id.tv_state, R.color.color_FE852B)
                cl.setBackgroundResource(R.drawable.icon_zuoye_huang)
            }
        } else {
            helper.setText(R.id.tv_state, stateText)
            if (isPad) {
                helper.setTextColorRes(R.id.tv_state, R.color.textColor)
            } else {
                helper.setTextColorRes(R.id.tv_state, R.color.colorPrimary)
                cl.setBackgroundResource(R.drawable.icon_zuoye_lan)
            }
        }

    }
}
