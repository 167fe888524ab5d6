/*
 * Fills a comment row with the name, content and time as given, and shows the delete action
 * according to the item's isMine flag.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.CommentBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A comment; the student's own can be deleted. */
class CommentAdapter : BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_comment) {

    override fun convert(holder: BaseViewHolder, item: CommentBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_time, item.time)
        // The delete action is hidden for any value other than 1, including 0 or an unset flag.
        holder.setGone(R.id.tv_delete, item.isMine != 1)
    }
}
