/*
 * Shows each class's name in one text view and colours it by the item's isSelect flag.
 */
package com.garvito.student.ui.adapter

import androidx.core.content.ContextCompat
import com.garvito.student.R
import com.garvito.student.bean.ClassBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The classes to choose from; the current one in the primary colour. */
class ClassAdapter : BaseQuickAdapter<ClassBean.DataBean, BaseViewHolder>(R.layout.item_class) {

    override fun convert(holder: BaseViewHolder, item: ClassBean.DataBean) {
        holder.setText(R.id.root, item.name)
        // Both colours are set on every bind, so a recycled row never keeps the highlight of a
        // class that was selected before.
        holder.setTextColor(R.id.root, ContextCompat.getColor(context, if (item.isSelect) R.color.colorPrimary else R.color.text))
    }
}
