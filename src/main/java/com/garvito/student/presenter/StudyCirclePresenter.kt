/*
 * Backs the study-circle list screen: it loads a class list, pages posts for a class, and likes or
 * unlikes a post, each through StudyCircleModel via RxJavaHelper. Every callback overrides
 * onErrors to run DataCallback's handling first and then call view.onError, so the view hears of
 * each failure from this presenter. classList and getStudyCircleList take a flag that only decides
 * whether the callback is built with the view's context. Both branches send the same request and
 * handle results the same way.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BaseBean
import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.contract.IStudyCircleContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.StudyCircleModel

class StudyCirclePresenter(view: IStudyCircleContract.View) : BasePresenter<IStudyCircleContract.View>(view), IStudyCircleContract.Presenter{

    private val model: StudyCircleModel

    init {
        model = StudyCircleModel()
    }

    /**
     * classList sends no parameters. Data reaches view.classList only for a non-null response with
     * apiCode 0 and non-null data.
     */
    override fun classList(flag: Boolean) {
        if (flag)
            RxJavaHelper.getInstance().toSubscribe(model.classList(), object : DataCallback<ClassBean>(view.getViewContext()){
                override fun onSuccess(response: ClassBean?) {
                    if (null != response && response.apiCode == 0)
                        if (null != response.data)
                            view.classList(response.data!!)
                }

                // super.onErrors runs before view.onError, so DataCallback's own error handling
                // comes ahead of the view's.
                override fun onErrors(e: String) {
                    super.onErrors(e)
                    view.onError(e)
                }

            })
        else RxJavaHelper.getInstance().toSubscribe(model.classList(), object : DataCallback<ClassBean>(){
            override fun onSuccess(response: ClassBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.classList(response.data!!)
            }

            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    override fun getLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        // type 0 marks a like and 1 an unlike on the same model.getLike call. Unliking post 7
        // sends {circleId=7, type=1}.
        map["type"] = 0
        RxJavaHelper.getInstance().toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onLike()
            }

            // Like and unlike failures here also reach view.onError. In
            // StudyCircleDetailPresenter, the like callbacks don't override onErrors.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    override fun getUnLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["type"] = 1
        RxJavaHelper.getInstance().toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onUnLike()
            }

            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    /**
     * A response with apiCode 0 and non-null data is passed to onStudyCircleList.
     */
    override fun getStudyCircleList(page: Int, size: Int, classId: Long, flag: Boolean) {
        // page, size and classId go into one HashMap shared by both branches below, so either
        // branch sends identical fields.
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        map["classId"] = classId
        if (flag)
            RxJavaHelper.getInstance().toSubscribe(model.getStudyCircleList(map), object : DataCallback<StudyCircleBean>(view.getViewContext()){
                override fun onSuccess(response: StudyCircleBean?) {
                    if (null != response && response.apiCode == 0)
                        if (null != response.data)
                            view.onStudyCircleList(response.data!!)
                }

                override fun onErrors(e: String) {
                    super.onErrors(e)
                    view.onError(e)
                }
            })
        else
            RxJavaHelper.getInstance().toSubscribe(model.getStudyCircleList(map), object : DataCallback<StudyCircleBean>(){
                override fun onSuccess(response: StudyCircleBean?) {
                    if (null != response && response.apiCode == 0)
                        if (null != response.data)
                            view.onStudyCircleList(response.data!!)
                }
                override fun onErrors(e: String) {
                    super.onErrors(e)
                    view.onError(e)
                }
            })
    }
}
