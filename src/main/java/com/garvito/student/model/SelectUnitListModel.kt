/*
 * Wraps the unit-list request as an Observable of UnitListBean, handing the caller's map to the
 * api helper unchanged.
 */
package com.garvito.student.model

import com.garvito.student.bean.UnitListBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class SelectUnitListModel {
    fun getUnitList(map: Map<String, Any>): Observable<UnitListBean> = RetrofitHelper.getInstance().apiHelper.getUnitList(map)
}
