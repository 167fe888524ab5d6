/*
 * Fetches one mall item's detail and sends the exchange request, both as Observables from the
 * shared api helper. The exchange call answers with an ExchangeDetailBean rather than a plain
 * status.
 */
package com.garvito.student.model

import com.garvito.student.bean.ExchangeDetailBean
import com.garvito.student.bean.MallGoodsDetailBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class SmallFlowerMallDetailModel {
    fun getGoodsDetail(map: Map<String, Any>): Observable<MallGoodsDetailBean> = RetrofitHelper.getInstance().apiHelper.getGoodsDetail(map)

    fun exchange(map: Map<String, Any>): Observable<ExchangeDetailBean> = RetrofitHelper.getInstance().apiHelper.exchange(map)
}
