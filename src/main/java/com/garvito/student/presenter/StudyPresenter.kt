/*
 * Loads the student's classes and one class's study data through StudyModel and passes them to the
 * view. Success goes to classList or onStudyData, but only with apiCode 0 and data present. Both
 * requests forward errors to view.onError after the callback's own handling, so the view can end
 * its loading state.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyBean
import com.garvito.student.contract.IStudyContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.StudyModel

class StudyPresenter(view: IStudyContract.View) : BasePresenter<IStudyContract.View>(view), IStudyContract.Presenter {

    private val model = StudyModel()

    override fun classList() {
        RxJavaHelper.getInstance().toSubscribe(model.classList(), object : DataCallback<ClassBean>(view.getViewContext()) {
            override fun onSuccess(response: ClassBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.classList(response.data!!)
            }

            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    /**
     * flag decides whether the callback is bound to the view's context or built with null.
     * loginType is sent only when it is given.
     */
    override fun getStudyData(classId: Long, flag: Boolean, loginType: Int?) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        loginType?.let { map["loginType"] = it }
        val callback = object : DataCallback<StudyBean>(if (flag) view.getViewContext() else null) {
            override fun onSuccess(response: StudyBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onStudyData(response.data!!)
            }

            // The view ends its refresh on an error.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        }
        RxJavaHelper.getInstance().toSubscribe(model.getStudyData(map), callback)
    }
}
