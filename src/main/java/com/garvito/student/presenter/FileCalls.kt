/*
 * Runs the audio-mix and file-upload calls for any IFileView, so each presenter that owns a
 * FileCalls must pass a view that implements IFileView. Both calls subscribe through RxJavaHelper
 * with a context-free DataCallback and reach the view only for apiCode 0 with non-null data.
 */
package com.garvito.student.presenter

import com.garvito.student.bean.PicturesBean
import com.garvito.student.bean.UrlBean
import com.garvito.student.contract.IFileView
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.FileModel
import okhttp3.MultipartBody

/**
 * The recording screens' file calls, shared by their presenters; they run inside the screen's own "正在处理..." or
 * recording flow, so without the loading dialog.
 */
class FileCalls(private val view: IFileView) {
    private val fileModel = FileModel()

    fun getMixAudio(audioUrl: String, sourceUrl: String) {
        val map = HashMap<String, Any>()
        map["audioUrl"] = audioUrl
        map["sourceUrl"] = sourceUrl
        RxJavaHelper.getInstance().toSubscribe(fileModel.getMixAudio(map), object : DataCallback<UrlBean>() {
            override fun onSuccess(response: UrlBean?) {
                // Failures and answers with a non-zero apiCode are handled only by DataCallback's
                // defaults; these calls give the view no error callback.
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onMixAudio(response.data!!)
            }
        })
    }

    fun postFiles(parts: List<MultipartBody.Part>) {
        // Unlike FeedbackPresenter.postFiles, this passes only response.data to the view, through
        // postFilesSuccess.
        RxJavaHelper.getInstance().toSubscribe(fileModel.postFiles(parts), object : DataCallback<PicturesBean>() {
            override fun onSuccess(response: PicturesBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.postFilesSuccess(response.data!!)
            }
        })
    }
}
