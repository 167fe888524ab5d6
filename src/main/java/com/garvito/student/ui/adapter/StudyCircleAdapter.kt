/*
 * Fills one post row per record, and draws the like count in a text view whose left drawable marks
 * whether the current student liked the post.
 */
package com.garvito.student.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvito.student.R
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/** A post of the study circle: who, what, when, and its likes (the liked thumb when this student likes it). */
class StudyCircleAdapter : BaseQuickAdapter<StudyCircleBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_study_circle) {

    override fun convert(holder: BaseVHolder, item: StudyCircleBean.DataBean.RecordsBean) {
        holder.showImageHeadForNet(R.id.item_head, item.headPortrait)
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_time, item.time)
        // A null list gives an empty line; names are joined with the Chinese enumeration comma,
        // for example A、B、C.
        holder.setText(R.id.tv_like_students, item.likeStudentList.orEmpty().joinToString("、"))
        val zan = holder.getView<TextView>(R.id.tv_zan)
        zan.text = item.likeCount.toString()
        // Intrinsic bounds let the icon show at its own size without a call to setBounds, and any
        // isLike other than 1 shows the unliked thumb.
        zan.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, if (item.isLike == 1) R.drawable.icon_zan2 else R.drawable.icon_zan), null, null, null
        )
    }
}
