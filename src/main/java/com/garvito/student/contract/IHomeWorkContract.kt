/*
 * The presenter asks for a class's homework, and the View receives the whole list at once, with no
 * paging.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.HomeWorkBean

interface IHomeWorkContract {
    interface View : IBaseView {
        fun onHomeWorkList(result: List<HomeWorkBean.DataBean>)
    }

    interface Presenter {
        fun getHomeWorkList(classId: Long)
    }
}
