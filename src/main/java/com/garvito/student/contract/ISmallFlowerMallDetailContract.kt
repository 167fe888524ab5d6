/*
 * Shows one goods item and exchanges it. After an exchange, the View receives the new record's id,
 * which the exchange record contract's getExchangeDetail can load.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.MallGoodsDetailBean

interface ISmallFlowerMallDetailContract {
    interface View : IBaseView {
        fun onGoodsDetail(result: MallGoodsDetailBean.DataBean)
        /** id: the exchange's record. */
        fun onExchange(id: Long)
    }

    interface Presenter {
        fun getGoodsDetail(id: Long)
        fun exchange(id: Long)
    }
}
