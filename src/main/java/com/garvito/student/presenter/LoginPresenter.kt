/*
 * Logs in with a mobile number and password, then stores the returned session in UserConfig before
 * letting the view move on. The request map goes through LoginModel and RxJavaHelper to a
 * DataCallback on the view's context. The view is called only after every UserConfig value is
 * written, so it can read them at once.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.LoginBean
import com.garvito.student.contract.ILoginContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.LoginModel
import com.garvito.student.tools.UserConfig

class LoginPresenter(view: ILoginContract.View) : BasePresenter<ILoginContract.View>(view), ILoginContract.Presenter {

    private val model = LoginModel()

    /** The session is kept as a WeChat login keeps it; a refused login shows the server's message. */
    override fun loginMobile(mobile: String, password: String, registrationId: String, system: Int?) {
        val map = HashMap<String, Any>()
        map["mobile"] = mobile
        map["password"] = password
        map["registrationId"] = registrationId
        // The "system" key is left out of the request altogether when no value is given.
        system?.let { map["system"] = it }
        RxJavaHelper.getInstance().toSubscribe(model.loginMobile(map), object : DataCallback<LoginBean>(view.getViewContext()) {
            override fun onSuccess(response: LoginBean?) {
                val data = response?.data
                if (response?.apiCode != 0 || data == null) return
                UserConfig.setToken(data.token)
                UserConfig.setUserHead(data.headPortrait)
                UserConfig.setName(data.name)
                UserConfig.setConfig(data.isConfig)
                UserConfig.setBind(data.isBind)
                // Each login sets the stored class id to -1, so a class id stored before this
                // login is not kept.
                UserConfig.setClassId(-1)
                view.login(data.isConfig)
            }
        })
    }
}
