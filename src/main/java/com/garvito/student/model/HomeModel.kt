/*
 * Turns the home screen's requests into Observables from the shared Retrofit api helper. Nothing
 * subscribes here; the presenter does that through RxJavaHelper.
 */
package com.garvito.student.model

import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.CountBean
import com.garvito.student.bean.HomeBean
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class HomeModel {
    /**
     * This is the same apiHelper.classList call that StudyCircleModel and StudyModel make, so all
     * three get the same class list.
     */
    fun classList(): Observable<ClassBean> = RetrofitHelper.getInstance().apiHelper.classList()

    fun homeData(map: Map<String, Any>): Observable<HomeBean> = RetrofitHelper.getInstance().apiHelper.homeData(map)

    fun getMessageCount(map: Map<String, Any>): Observable<CountBean> = RetrofitHelper.getInstance().apiHelper.getMessageCount(map)

    fun getMyInfo(): Observable<MyInfoBean> = RetrofitHelper.getInstance().apiHelper.getMyInfo()
}
