/*
 * Lists homework on a row of name, publish time and state, turning the numeric type and state
 * codes into labels through the companion functions, which other code can also call.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.HomeWorkBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeWorkAdapter : BaseQuickAdapter<HomeWorkBean.DataBean, BaseViewHolder>(R.layout.item_homework) {

    override fun convert(holder: BaseViewHolder, item: HomeWorkBean.DataBean) {
        holder.setText(R.id.tv_name, typeName(item.type) + "：" + item.name)
        holder.setText(R.id.tv_time, "发布时间：${item.time}")
        holder.setText(R.id.tv_state, stateName(item.state))
    }

    companion object {
        /**
         * Unknown codes give an empty label, so a type 5 row shows only the separator and the
         * name.
         */
        fun typeName(type: Int) = when (type) {
            0 -> "磨耳朵"
            1 -> "趣配音"
            2 -> "教材跟读"
            3 -> "单词听写"
            4 -> "闯关"
            else -> ""
        }

        /** 1 and 3 are submitted; 2 was sent back to be done again. */
        fun stateName(state: Int) = when (state) {
            0 -> "未提交"
            1, 3 -> "已提交"
            2 -> "打回重做"
            else -> ""
        }
    }
}
