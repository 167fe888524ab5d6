/*
 * Gives the homework list and detail requests as Observables from the shared Retrofit api helper,
 * passing each presenter-built parameter map on unchanged.
 */
package com.garvito.student.model

import com.garvito.student.bean.HomeWorkBean
import com.garvito.student.bean.HomeWorkDetailBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class HomeWorkModel {
    fun getHomeWorkList(map: Map<String, Any>): Observable<HomeWorkBean> = RetrofitHelper.getInstance().apiHelper.getHomeWorkList(map)

    fun getHomeWorkDetail(map: Map<String, Any>): Observable<HomeWorkDetailBean> = RetrofitHelper.getInstance().apiHelper.getHomeWorkDetail(map)
}
