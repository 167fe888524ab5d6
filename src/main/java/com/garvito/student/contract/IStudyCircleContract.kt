/*
 * The study circle feed loads the classes first, then pages of posts per class. A flag is passed
 * with both calls. Like and unlike only report success and carry no data, so the View changes what
 * it shows itself.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyCircleBean

interface IStudyCircleContract {
    interface View : IBaseView {
        fun classList(result: List<ClassBean.DataBean>)
        fun onStudyCircleList(result: StudyCircleBean.DataBean)
        fun onLike()
        fun onUnLike()
    }

    interface Presenter {
        fun classList(flag: Boolean)
        fun getLike(circleId: Long)
        fun getUnLike(circleId: Long)
        fun getStudyCircleList(page: Int, size: Int, classId: Long, flag: Boolean)
    }
}
