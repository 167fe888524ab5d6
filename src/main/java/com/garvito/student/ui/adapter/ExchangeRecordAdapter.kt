/*
 * Lists a student's flower exchanges on the homework row layout, reusing its name, time and state
 * views for the goods, the time and the shipping state.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.ExchangeRecordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ExchangeRecordAdapter : BaseQuickAdapter<ExchangeRecordBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_homework) {

    override fun convert(holder: BaseViewHolder, item: ExchangeRecordBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_name, "${item.goodsName}（${item.flowers}朵小红花）")
        holder.setText(R.id.tv_time, item.time)
        holder.setText(R.id.tv_state, stateName(item.state))
    }

    companion object {
        /**
         * Any state other than 1, for example 0 or 2, gets the second label.
         */
        fun stateName(state: Int) = if (state == 1) "已发货" else "待发货"
    }
}
