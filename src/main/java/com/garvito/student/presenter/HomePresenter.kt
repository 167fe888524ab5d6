/*
 * Loads the home screen through HomeModel: the class list, that class's home data, the message
 * count and the user's info. Each call subscribes via RxJavaHelper and forwards data only when
 * apiCode is 0. Only the class list is built with the view's context; the other three use a
 * context-free DataCallback. Errors from the class list and the home data reach view.onError.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.CountBean
import com.garvito.student.bean.HomeBean
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.contract.IHomeContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.HomeModel

class HomePresenter(view: IHomeContract.View) : BasePresenter<IHomeContract.View>(view), IHomeContract.Presenter {

    private val model = HomeModel()

    override fun classList() {
        RxJavaHelper.getInstance().toSubscribe(model.classList(), object : DataCallback<ClassBean>(view.getViewContext()) {
            override fun onSuccess(response: ClassBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.classList(response.data!!)
            }

            // The view ends its refresh on an error.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    override fun homeData(classId: Long) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        // The callback is context-free, yet errors still go to view.onError, as they do for the
        // class list.
        RxJavaHelper.getInstance().toSubscribe(model.homeData(map), object : DataCallback<HomeBean>() {
            override fun onSuccess(response: HomeBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.homeData(response.data!!)
            }

            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    override fun getMessageCount(classId: Long) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        RxJavaHelper.getInstance().toSubscribe(model.getMessageCount(map), object : DataCallback<CountBean>() {
            override fun onSuccess(response: CountBean?) {
                if (null != response && response.apiCode == 0)
                    // Unlike the other calls, data is not checked here, so getMessageCount
                    // receives null when the response carries none.
                    view.getMessageCount(response.data)
            }
        })
    }

    override fun getMyInfo() {
        // There is no onErrors override, so a failed info load leaves the view unchanged.
        RxJavaHelper.getInstance().toSubscribe(model.getMyInfo(), object : DataCallback<MyInfoBean>() {
            override fun onSuccess(response: MyInfoBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onMyInfo(response.data!!)
            }
        })
    }
}
