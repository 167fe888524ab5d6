/*
 * Wraps the sharpen-ear list request as an Observable of SharpenEarBean, handing the caller's map
 * to the api helper unchanged.
 */
package com.garvito.student.model

import com.garvito.student.bean.SharpenEarBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class SharpenEarModel {
    fun getSharpenEarList(map: Map<String, Any>): Observable<SharpenEarBean> = RetrofitHelper.getInstance().apiHelper.getSharpenEarList(map)
}
