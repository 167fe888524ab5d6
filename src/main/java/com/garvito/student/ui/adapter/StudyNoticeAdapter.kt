/*
 * Binds study notification records to one of four layouts, chosen by each record's item type (0,
 * 1, 2 and 3, each registered to its own layout in init). Every type shows the content text and an
 * unread marker, and sends taps to one detail listener. The owner must set that listener through
 * setOnItemDetailClickListener before any tap.
 */
package com.garvito.student.ui.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvito.student.R
import com.garvito.student.bean.MessageListBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StudyNoticeAdapter : BaseMultiItemQuickAdapter<MessageListBean.DataBean.RecordsBean, BaseViewHolder>(null) {

    init {
        addItemType(0, R.layout.item_study_homework_notice)
        addItemType(3, R.layout.item_study_school_notice)
        addItemType(2, R.layout.item_study_reward_points)
        addItemType(1, R.layout.item_study_homework_approved_completion)
    }

    override fun convert(holder: BaseViewHolder, item: MessageListBean.DataBean.RecordsBean) {
        val viewType = holder.itemViewType
        // Types 0 and 1 also fill tv_notice_time from taskTime and make the whole root row
        // clickable. Types 2 and 3 respond only to taps on tv_detail.
        when (viewType) {
            0 -> {
                holder.setText(R.id.tv_content, item.content)
                holder.setText(R.id.tv_notice_time, item.taskTime)

                // An isRead of 0 shows iv_read and any other value hides it. Both branches are
                // needed because a recycled holder keeps the previous row's visibility.
                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }

                val root = holder.getView<ConstraintLayout>(R.id.root)
                root.setOnClickListener {
                    // adapterPosition is read when the tap happens, not at bind time, so it
                    // reflects the row's current place after inserts or removals.
                    listener.onDetail(holder.adapterPosition, item)
                }
            }
            3 -> {
                holder.setText(R.id.tv_content, item.content)

                val tvDetail = holder.getView<TextView>(R.id.tv_detail)
                tvDetail.setOnClickListener {
                    listener.onDetail(holder.adapterPosition, item)
                }

                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }
            }
            2 -> {
                holder.setText(R.id.tv_content, item.content)

                val tvDetail = holder.getView<TextView>(R.id.tv_detail)
                tvDetail.setOnClickListener {
                    listener.onDetail(holder.adapterPosition, item)
                }

                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }
            }
            1 -> {
                holder.setText(R.id.tv_content, item.content)
                holder.setText(R.id.tv_notice_time, item.taskTime)

                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }

                val root = holder.getView<ConstraintLayout>(R.id.root)
                root.setOnClickListener {
                    listener.onDetail(holder.adapterPosition, item)
                }
            }
        }
    }

    /**
     * This is only read inside the click lambdas, so binding works without it. A tap before
     * setOnItemDetailClickListener throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnItemDetailClickListener

    fun setOnItemDetailClickListener(listener: OnItemDetailClickListener) {
        this.listener = listener
    }

    /**
     * All four item types share this callback, and it receives only the position and the record.
     */
    interface OnItemDetailClickListener {
        /*详情*/
        fun onDetail(position: Int, item: MessageListBean.DataBean.RecordsBean)
    }
}
