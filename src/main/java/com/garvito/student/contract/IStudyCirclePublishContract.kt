/*
 * Shares a dubbing or a reading into the circle. Both take the same type, object id and text, and
 * each success has its own callback.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView

interface IStudyCirclePublishContract {
    interface View : IBaseView {
        fun onPublishDubbingCircle()
        fun onPublishReadCircle()
    }

    interface Presenter {
        fun getPublishDubbingCircle(type: Int, objectId: Long, content: String)
        fun getPublishReadCircle(type: Int, objectId: Long, content: String)
    }
}
