/*
 * Sends user feedback: postFiles uploads the picked images through FileModel, and getFeedBack
 * posts the classify, content and files fields through ExchangeRecordModel. Both calls use a
 * DataCallback built with the view's context and notify the view only when apiCode is 0.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BaseBean
import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.PicturesBean
import com.garvito.student.contract.IFeedBackContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.ExchangeRecordModel
import com.garvito.student.model.FileModel
import okhttp3.MultipartBody

class FeedbackPresenter(view: IFeedBackContract.View) : BasePresenter<IFeedBackContract.View>(view), IFeedBackContract.Presenter {

    /**
     * The feedback endpoint is reached through ExchangeRecordModel; this presenter has no model of
     * its own.
     */
    private val model = ExchangeRecordModel()
    private val fileModel = FileModel()

    override fun postFiles(parts: List<MultipartBody.Part>) {
        RxJavaHelper.getInstance().toSubscribe(fileModel.postFiles(parts), object : DataCallback<PicturesBean>(view.getViewContext()) {
            override fun onSuccess(response: PicturesBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    // Hands the view the whole PicturesBean, not just its data, once data is known
                    // to be non-null.
                    view.postFiles(response)
            }
        })
    }

    override fun getFeedBack(classify: Int, content: String, files: String) {
        val map = HashMap<String, Any>()
        map["classify"] = classify
        map["content"] = content
        map["files"] = files
        RxJavaHelper.getInstance().toSubscribe(model.getFeedBack(map), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                // A BaseBean answer is checked only on apiCode, and onFeedBack receives no
                // payload.
                if (null != response && response.apiCode == 0)
                    view.onFeedBack()
            }
        })
    }
}
