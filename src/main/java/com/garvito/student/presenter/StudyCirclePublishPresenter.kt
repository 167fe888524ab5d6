/*
 * Publishes a study-circle post of two kinds, dubbing or reading. Each sends type, objectId and
 * content through StudyCirclePublishModel via RxJavaHelper. The view is told only on a non-null
 * response with apiCode 0. Neither callback overrides onErrors or gets the view's context.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BaseBean
import com.garvito.student.base.BasePresenter
import com.garvito.student.contract.IStudyCirclePublishContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.StudyCirclePublishModel

/**
 * @Description: 学习圈发表
 *
 */
class StudyCirclePublishPresenter(view: IStudyCirclePublishContract.View) : BasePresenter<IStudyCirclePublishContract.View>(view), IStudyCirclePublishContract.Presenter{

    /**
     * Public and set once in init, so both publish methods share one model instance.
     */
    val model: StudyCirclePublishModel

    init {
        model = StudyCirclePublishModel()
    }

    /**
     * type and objectId are passed unchanged alongside the text, and onPublishDubbingCircle
     * carries nothing back.
     */
    override fun getPublishDubbingCircle(type: Int, objectId: Long, content: String) {
        val map = HashMap<String, Any>()
        map["type"] = type
        map["objectId"] = objectId
        map["content"] = content//文本
        RxJavaHelper.getInstance().toSubscribe(model.getPublishDubbingCircle(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onPublishDubbingCircle()
            }
        })
    }

    /**
     * This sends the same three fields as getPublishDubbingCircle, but through
     * model.getPublishReadCircle. HashMap keeps no insertion order, so putting content first
     * changes nothing.
     */
    override fun getPublishReadCircle(type: Int, objectId: Long, content: String) {
        val map = HashMap<String, Any>()
        map["content"] = content // 文本
        map["objectId"] = objectId
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getPublishReadCircle(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                // A non-zero apiCode leaves the view uncalled, so no success is shown.
                if (null != response && response.apiCode == 0)
                    view.onPublishReadCircle()
            }
        })
    }
}
