/*
 * Lists the student's works on the homework row layout, with a label chosen by type, then the time
 * and the score.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.MyWorksBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MyWorksAdapter : BaseQuickAdapter<MyWorksBean.DataBean, BaseViewHolder>(R.layout.item_homework) {

    override fun convert(holder: BaseViewHolder, item: MyWorksBean.DataBean) {
        // Type 2 gets the dubbing label, and every other type falls to the second label.
        holder.setText(R.id.tv_name, (if (item.type == 2) "趣配音：" else "教材跟读：") + item.name)
        holder.setText(R.id.tv_time, item.time)
        holder.setText(R.id.tv_state, "${item.score} 分")
    }
}
