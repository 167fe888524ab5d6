/*
 * Fills each break-through row with the record's name and loads its cover picture from coverPicUrl
 * through the BaseVHolder helper.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.BreakThroughBean
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class BreakThroughAdapter :
    BaseQuickAdapter<BreakThroughBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_break_through) {
    override fun convert(holder: BaseVHolder, item: BreakThroughBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_comment_content, item.name)
        holder.showImageForNet(R.id.iv_pic, item.coverPicUrl)
    }
}
