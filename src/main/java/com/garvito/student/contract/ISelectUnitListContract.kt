/*
 * Loads the units chosen by an id and a type; the View receives the whole unit list at once.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.UnitListBean

interface ISelectUnitListContract {
    interface View : IBaseView {
        fun onUnitList(result: List<UnitListBean.DataBean>)
    }

    interface Presenter {
        fun getUnitList(id: Long, type: Int)
    }
}
