/*
 * Lists student accounts, showing each name and a network head image with the default-head
 * drawable. The tv_main_account badge is hidden when isLogin is 0 and shown for any other value.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.StudentListBean
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class SwitchStudentAdapter : BaseQuickAdapter<StudentListBean.DataBean, BaseVHolder>(R.layout.item_switch_student, null) {
    override fun convert(holder: BaseVHolder, item: StudentListBean.DataBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.showImageHeadForNet(R.id.item_head, item.headPortrait)

        if (item.isLogin == 0) {
            holder.setGone(R.id.tv_main_account, true)
        } else {
            holder.setGone(R.id.tv_main_account, false)
        }

    }
}
