/*
 * Pairs a breakthrough screen with its presenter. The presenter asks for a class's page of
 * breakthroughs or for one report. The View's callbacks, empty by default, receive the data parts
 * of those replies.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.BreakThroughBean
import com.garvito.student.bean.BreakThroughReportBean

interface IBreakThroughContract {
    interface View : IBaseView {
        fun onBreakThroughList(result: BreakThroughBean.DataBean) {}
        fun onBreakThroughReport(result: BreakThroughReportBean.DataBean) {}
    }

    interface Presenter {
        fun getBreakThroughList(classId: Long, page: Int, size: Int)
        fun getBreakThroughReport(id: Long, taskId: Long, source: Int)
    }
}
