/*
 * Binds each unit word row, putting the word in tv_english_name and its Chinese meaning in
 * tv_name, with no click handling or state of its own.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.UnitWordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UnitWordAdapter : BaseQuickAdapter<UnitWordBean.DataBean, BaseViewHolder>(R.layout.item_unit_word, null) {
    override fun convert(holder: BaseViewHolder, item: UnitWordBean.DataBean) {
        holder.setText(R.id.tv_english_name, item.word)
        holder.setText(R.id.tv_name, item.chinese)
    }
}
