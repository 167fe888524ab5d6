/*
 * Gathers every request of the "mine" pages on one presenter. Each screen's View overrides only
 * its own callback, and the rest stay empty by default. getList and send pass a server path
 * straight to ApiHelper's "{path}" calls, so one method covers several endpoints. Their replies
 * reach onList and onDone, and any new path must answer with ListBean or a bare BaseBean. Messages
 * are paged within a class, while the student, report, works and medal lists take no arguments.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.ListBean
import com.garvito.student.bean.MedalListBean
import com.garvito.student.bean.MessageListBean
import com.garvito.student.bean.MyStudyReportBean
import com.garvito.student.bean.MyWorksBean
import com.garvito.student.bean.StudentListBean
import com.garvito.student.bean.StudyCircleBean

/** The "mine" pages: each screen takes the answers it asks for. */
interface IMineContract {
    interface View : IBaseView {
        fun onStudentList(result: List<StudentListBean.DataBean>) {}
        fun onStudyReport(result: List<MyStudyReportBean.DataBean>) {}
        fun onMyWorks(result: List<MyWorksBean.DataBean>) {}
        fun onMedals(result: List<MedalListBean.DataBean>) {}
        fun onMessageList(result: MessageListBean.DataBean) {}
        fun onMyPosts(result: StudyCircleBean.DataBean) {}
        fun onList(result: ListBean.DataBean) {}
        /**
         * Takes plain text, the shape of the agreement that getAgreement asks for.
         */
        fun onText(result: String) {}
        /** A register, password reset, WeChat bind or unbind went through. */
        fun onDone() {}
    }

    interface Presenter {
        fun getStudentList()
        fun getStudyReport()
        fun getMyWorks()
        fun getMedals()
        fun getMessageList(classId: Long, page: Int, size: Int)
        fun readMessage(id: Long)
        fun getMyPosts(page: Int, size: Int)
        /** path: "class/ranking", "class/schedule" or "student/flowers". */
        fun getList(path: String, classId: Long)
        /** type 0 privacy policy, 1 user agreement. */
        fun getAgreement(type: Int)
        /** path: "auth/register", "auth/reset", "student/bindwx" or "student/unbindwx", with its fields. */
        fun send(path: String, map: Map<String, Any>)
    }
}
