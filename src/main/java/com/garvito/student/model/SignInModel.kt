/*
 * Wraps the sign-in calls: the point rules, which need no parameters, and the sign list, which
 * forwards the caller's map.
 */
package com.garvito.student.model

import com.garvito.student.bean.PointRulesBean
import com.garvito.student.bean.SignInBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class SignInModel {
    fun getPointRule(): Observable<PointRulesBean> = RetrofitHelper.getInstance().apiHelper.getPointRule()

    fun getSignList(map: Map<String, Any>): Observable<SignInBean> = RetrofitHelper.getInstance().apiHelper.getSignList(map)
}
