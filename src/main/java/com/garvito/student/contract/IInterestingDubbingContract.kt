/*
 * The dubbing list screen first loads the categories of a type, 0 for books or 1 for videos. It
 * then pages through dubbings by type, category id and class. The View gets the categories as a
 * whole list and the dubbings one page at a time.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.InterestingDubbingBean
import com.garvito.student.bean.InterestingDubbingTypeBean

interface IInterestingDubbingContract {
    interface View : IBaseView {
        fun onInterestingDubbingTypeList(result: List<InterestingDubbingTypeBean.DataBean>)
        fun onInterestingDubbingList(result: InterestingDubbingBean.DataBean)
    }

    interface Presenter {
        /** type 0: book categories; 1: video categories. */
        fun getInterestingDubbingTypeList(type: Int)
        fun getInterestingDubbingList(type: Int, id: Int, classId: Long, page: Int, size: Int)
    }
}
