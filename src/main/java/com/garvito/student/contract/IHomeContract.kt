/*
 * The home screen: classes come back as a mutable list the View may change. The home data and the
 * unread message count are both asked for with a class id, such as one from that list, and the
 * student's own info needs no id.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.HomeBean
import com.garvito.student.bean.MyInfoBean

interface IHomeContract {
    interface View : IBaseView {
        fun classList(result: MutableList<ClassBean.DataBean>)
        fun homeData(result: HomeBean.DataBean)
        fun getMessageCount(result: Int)
        fun onMyInfo(result: MyInfoBean.DataBean)
    }

    interface Presenter {
        fun classList()
        fun homeData(classId: Long)
        fun getMessageCount(classId: Long)
        fun getMyInfo()
    }
}
