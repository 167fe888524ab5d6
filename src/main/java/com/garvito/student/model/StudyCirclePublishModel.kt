/*
 * Passes a caller-built parameter map straight on to the shared RetrofitHelper instance's API
 * helper and returns its BaseBean Observable; the two calls differ only in which API method they
 * reach.
 */
package com.garvito.student.model

import com.garvito.student.base.BaseBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class StudyCirclePublishModel {
    fun getPublishDubbingCircle(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.getPublishDubbingCircle(map)

    fun getPublishReadCircle(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.getPublishReadCircle(map)
}
