/*
 * Sends a join-class request with the entered code and a type, and tells the view once the server
 * accepts it, through JoinClassModel, RxJavaHelper and a DataCallback bound to the view's context.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BaseBean
import com.garvito.student.base.BasePresenter
import com.garvito.student.contract.IJoinClassContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.JoinClassModel

class JoinClassPresenter(view: IJoinClassContract.View) : BasePresenter<IJoinClassContract.View>(view), IJoinClassContract.Presenter {

    private val model = JoinClassModel()

    override fun getJoinClass(code: String, type: Int) {
        val map = HashMap<String, Any>()
        map["code"] = code
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getJoinClass(map), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                // A null response or any apiCode other than 0 leaves the view untouched.
                if (null != response && response.apiCode == 0)
                    view.onJoinClass()
            }
        })
    }
}
