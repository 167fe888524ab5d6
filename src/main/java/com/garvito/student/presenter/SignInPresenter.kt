/*
 * Fetches point rules and a class's sign-in list, each through SignInModel via RxJavaHelper. Data
 * goes to the matching view method only when the response is non-null, apiCode is 0 and data is
 * non-null. The two requests share no state, so they can be issued in either order.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.PointRulesBean
import com.garvito.student.bean.SignInBean
import com.garvito.student.contract.ISignInContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.SignInModel

/**
 * @Description: 签到
 *
 */
class SignInPresenter(view: ISignInContract.View) : BasePresenter<ISignInContract.View>(view), ISignInContract.Presenter{


    val model: SignInModel

    init {
        model = SignInModel()
    }

    override fun getPointRule() {
        // Unlike getSignList, this callback is built without the view's context.
        RxJavaHelper.getInstance().toSubscribe(model.getPointRule(), object : DataCallback<PointRulesBean>(){
            override fun onSuccess(t: PointRulesBean?) {
                if (null != t && t.apiCode == 0)
                    if (null != t.data)
                        view.getPointRule(t.data!!)
            }
        })
    }

    override fun getSignList(classId: Long) {
        // classId is the only field sent.
        val map = LinkedHashMap<String, Any>()
        map["classId"] = classId
        RxJavaHelper.getInstance().toSubscribe(model.getSignList(map), object : DataCallback<SignInBean>(view.getViewContext()){
            override fun onSuccess(t: SignInBean?) {
                // A non-zero apiCode or null data leaves the view untouched.
                if (null != t && t.apiCode == 0)
                    if (null != t.data)
                        view.getSignList(t.data!!)
            }
        })
    }
}
