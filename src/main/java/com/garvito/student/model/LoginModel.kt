/*
 * Wraps the mobile login request as an Observable of LoginBean, passing the caller's map to the
 * api helper unchanged.
 */
package com.garvito.student.model

import com.garvito.student.bean.LoginBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class LoginModel {
    fun loginMobile(map: Map<String, Any>): Observable<LoginBean> = RetrofitHelper.getInstance().apiHelper.loginMobile(map)
}
