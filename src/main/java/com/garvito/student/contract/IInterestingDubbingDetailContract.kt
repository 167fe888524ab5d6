/*
 * Loads one dubbing's detail, asked for with its class, study and task ids and a source number;
 * the View receives the detail's data.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.InterestingDubbingDetailBean

interface IInterestingDubbingDetailContract {
    interface View : IBaseView {
        fun onInterestingDubbingDetail(result: InterestingDubbingDetailBean.DataBean)
    }

    interface Presenter {
        fun getInterestingDubbingDetail(classId: Long, interestingId: Long, studyId: Long, taskId: Long, source: Int)
    }
}
