/*
 * Lists units as rows that show only each unit's name, with no click handling of their own.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.UnitListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UnitListAdapter : BaseQuickAdapter<UnitListBean.DataBean, BaseViewHolder>(R.layout.item_unit) {

    override fun convert(holder: BaseViewHolder, item: UnitListBean.DataBean) {
        holder.setText(R.id.tv_name, item.name)
    }
}
