/*
 * Loads one page of the sharpen-ear list for a class and hands it to the view. The request goes
 * through SharpenEarModel via RxJavaHelper. Data reaches onSharpenEarList only when the response
 * is non-null, apiCode is 0 and data is non-null. Any other success response is dropped without
 * telling the view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.SharpenEarBean
import com.garvito.student.contract.ISharpenEarTabContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.SharpenEarModel

/**
 * @Description: 磨耳朵
 *
 */
class SharpenEarTabPresenter(view: ISharpenEarTabContract.View) : BasePresenter<ISharpenEarTabContract.View>(view), ISharpenEarTabContract.Presenter{


    /**
     * Created once in init and never replaced, so every request from this presenter goes through
     * the same model instance.
     */
    val model: SharpenEarModel

    init{
        model = SharpenEarModel()
    }

    override fun getSharpenEarList(page: Int, size: Int, classId: Long, type: Int, flag: Boolean) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        map["classId"] = classId
        map["type"] = type
        // flag only decides whether the callback is built with the view's context. Both branches
        // send the same map and handle success the same way.
        if (flag)
            RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarList(map), object : DataCallback<SharpenEarBean>(view.getViewContext()){
                override fun onSuccess(response: SharpenEarBean?) {
                    if (null != response && response.apiCode == 0)
                        if (null != response.data)
                            view.onSharpenEarList(response.data!!)
                }
            })
        else
            RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarList(map), object : DataCallback<SharpenEarBean>(){
                override fun onSuccess(response: SharpenEarBean?) {
                    if (null != response && response.apiCode == 0)
                        if (null != response.data)
                            view.onSharpenEarList(response.data!!)
                }
            })

    }
}
