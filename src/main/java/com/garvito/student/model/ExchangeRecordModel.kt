/*
 * Forwards each request map to ApiHelper and returns the unsubscribed Observable, which the caller
 * subscribes. The feedback call sits here beside the exchange record list and detail.
 */
package com.garvito.student.model

import com.garvito.student.base.BaseBean
import com.garvito.student.bean.ExchangeDetailBean
import com.garvito.student.bean.ExchangeRecordBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class ExchangeRecordModel {
    /**
     * Each call asks for the shared ApiHelper again, and the client is built only on the very
     * first use.
     */
    fun getExchangeRecord(map: Map<String, Any>): Observable<ExchangeRecordBean> = RetrofitHelper.getInstance().apiHelper.getExchangeRecord(map)

    fun getExchangeDetail(map: Map<String, Any>): Observable<ExchangeDetailBean> = RetrofitHelper.getInstance().apiHelper.getExchangeDetail(map)

    fun getFeedBack(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.getFeedBack(map)
}
