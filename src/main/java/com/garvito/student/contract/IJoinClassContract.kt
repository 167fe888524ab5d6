/*
 * Joins a class by code. onJoinClass carries no data, because ApiHelper's class-join reply is a
 * bare BaseBean.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView

interface IJoinClassContract {
    interface View : IBaseView {
        fun onJoinClass()
    }

    interface Presenter {
        /** type 0: a typed code; 1: a scanned one. */
        fun getJoinClass(code: String, type: Int)
    }
}
