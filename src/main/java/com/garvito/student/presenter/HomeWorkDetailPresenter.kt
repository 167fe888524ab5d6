/*
 * Loads one homework's detail by its id through HomeWorkModel, subscribing with a DataCallback
 * built from the view's context. The view's onHomeWorkDetail runs only for apiCode 0 with non-null
 * data. Errors are left to DataCallback's default handling, and the view gets no callback for
 * them.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.HomeWorkDetailBean
import com.garvito.student.contract.IHomeWorkDetailContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.HomeWorkModel

class HomeWorkDetailPresenter(view: IHomeWorkDetailContract.View) : BasePresenter<IHomeWorkDetailContract.View>(view), IHomeWorkDetailContract.Presenter {

    private val model = HomeWorkModel()

    override fun getHomeWorkDetail(id: Long) {
        val map = HashMap<String, Any>()
        map["id"] = id
        RxJavaHelper.getInstance().toSubscribe(model.getHomeWorkDetail(map), object : DataCallback<HomeWorkDetailBean>(view.getViewContext()) {
            override fun onSuccess(response: HomeWorkDetailBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onHomeWorkDetail(response.data!!)
            }
        })
    }
}
