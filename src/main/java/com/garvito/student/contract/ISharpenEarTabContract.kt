/*
 * The presenter pages one class's listening exercises of a type, and passes the flag along. The
 * View receives each page's data.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.SharpenEarBean

interface ISharpenEarTabContract {
    interface View : IBaseView {
        fun onSharpenEarList(result: SharpenEarBean.DataBean)
    }

    interface Presenter {
        fun getSharpenEarList(page: Int, size: Int, classId: Long, type: Int, flag: Boolean)
    }
}
