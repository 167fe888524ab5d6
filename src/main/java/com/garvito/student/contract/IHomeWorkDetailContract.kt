/*
 * Loads one homework by id; the View receives the same DataBean type that the homework list holds.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.HomeWorkBean

interface IHomeWorkDetailContract {
    interface View : IBaseView {
        fun onHomeWorkDetail(result: HomeWorkBean.DataBean)
    }

    interface Presenter {
        fun getHomeWorkDetail(id: Long)
    }
}
