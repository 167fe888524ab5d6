/*
 * The study page loads the student's classes, then one class's study data. loginType is nullable,
 * so a caller can leave it out.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyBean

interface IStudyContract {
    interface View : IBaseView {
        fun classList(result: List<ClassBean.DataBean>)
        fun onStudyData(result: StudyBean.DataBean)
    }

    interface Presenter {
        fun classList()
        /** loginType 1 on a pad. */
        fun getStudyData(classId: Long, flag: Boolean, loginType: Int?)
    }
}
