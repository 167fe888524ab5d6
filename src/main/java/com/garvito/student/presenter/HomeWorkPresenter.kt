/*
 * Loads a class's homework list through HomeWorkModel, with only classId in the map. The callback,
 * tied to the view's context, forwards data on apiCode 0 with non-null data. It has no onErrors
 * override, so failures never reach the view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.HomeWorkBean
import com.garvito.student.contract.IHomeWorkContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.HomeWorkModel

class HomeWorkPresenter(view: IHomeWorkContract.View) : BasePresenter<IHomeWorkContract.View>(view), IHomeWorkContract.Presenter {

    private val model = HomeWorkModel()

    override fun getHomeWorkList(classId: Long) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        RxJavaHelper.getInstance().toSubscribe(model.getHomeWorkList(map), object : DataCallback<HomeWorkBean>(view.getViewContext()) {
            override fun onSuccess(response: HomeWorkBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onHomeWorkList(response.data!!)
            }
        })
    }
}
