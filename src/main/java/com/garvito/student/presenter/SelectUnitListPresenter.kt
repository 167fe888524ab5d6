/*
 * Loads the units for an id and a type through SelectUnitListModel and hands them to the view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.UnitListBean
import com.garvito.student.contract.ISelectUnitListContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.SelectUnitListModel

class SelectUnitListPresenter(view: ISelectUnitListContract.View) : BasePresenter<ISelectUnitListContract.View>(view), ISelectUnitListContract.Presenter {

    private val model = SelectUnitListModel()

    override fun getUnitList(id: Long, type: Int) {
        val map = HashMap<String, Any>()
        map["id"] = id
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getUnitList(map), object : DataCallback<UnitListBean>(view.getViewContext()) {
            override fun onSuccess(response: UnitListBean?) {
                // The nested checks amount to one condition: the view gets the data only for
                // apiCode 0 with non-null data, and otherwise hears nothing.
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onUnitList(response.data!!)
            }
        })
    }
}
