/*
 * The presenter fetches a page of exchange records or one record. The View gets either the page's
 * data or a single RecordsBean, and overrides only the callback it needs.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.ExchangeRecordBean

interface IExchangeRecordContract {
    interface View : IBaseView {
        fun onExchangeRecord(result: ExchangeRecordBean.DataBean) {}
        fun onExchangeDetail(result: ExchangeRecordBean.DataBean.RecordsBean) {}
    }

    interface Presenter {
        fun getExchangeRecord(page: Int, size: Int)
        fun getExchangeDetail(id: Long)
    }
}
