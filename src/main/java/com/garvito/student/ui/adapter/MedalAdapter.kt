/*
 * Binds one medal row: its name, and a picture chosen by state, the obtained drawable when state
 * is true and the not_obtained one when false.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.MedalBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MedalAdapter : BaseQuickAdapter<MedalBean, BaseViewHolder>(
    R.layout.item_medal,
    mutableListOf()
) {

    override fun convert(helper: BaseViewHolder, item: MedalBean) {
        helper.setText(R.id.tv_name, item.name)
        when (item.state) {
            true -> {
                // The chosen drawable id must be non-null, as !! throws otherwise.
                helper.setImageResource(R.id.iv_pic, item.obtained!!)
            }
            false -> {
                helper.setImageResource(R.id.iv_pic, item.not_obtained!!)
            }
        }

    }
}
