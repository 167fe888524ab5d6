/*
 * Wraps the join-class request as an Observable of the base response type, forwarding the caller's
 * map as is.
 */
package com.garvito.student.model

import com.garvito.student.base.BaseBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class JoinClassModel {
    fun getJoinClass(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.getJoinClass(map)
}
