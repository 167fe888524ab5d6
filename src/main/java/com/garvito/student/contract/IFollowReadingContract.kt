/*
 * The follow-reading list screen: the presenter asks for a class's textbooks a page at a time, and
 * the View receives each page's data.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.FollowReadingBean

interface IFollowReadingContract {
    interface View : IBaseView {
        fun onFollowReadingList(result: FollowReadingBean.DataBean)
    }

    interface Presenter {
        fun getFollowReadingList(classId: Long, page: Int, size: Int)
    }
}
