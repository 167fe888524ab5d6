/*
 * Drives the follow-reading detail screen: it loads the page and the audio list, sends one
 * reading's result, submits the task, and delegates mixing and uploading to FileCalls. Every
 * method packs its arguments into a map under fixed keys and subscribes the
 * FollowReadingDetailModel Observable through RxJavaHelper. The matching view method is called
 * only when the response exists, apiCode is 0 and data is non-null. No method overrides onErrors,
 * so failures never reach the view through these callbacks.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.AudioListBean
import com.garvito.student.bean.FollowReadingDetailBean
import com.garvito.student.bean.StudyResultBean
import com.garvito.student.bean.SubmitFollowReadingBean
import com.garvito.student.contract.IFollowReadingDetailContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.FollowReadingDetailModel
import okhttp3.MultipartBody

/**
 * Only the page load shows the loading dialog: the other calls run inside the screen's own "正在处理..." or
 * recording flow.
 */
class FollowReadingDetailPresenter(view: IFollowReadingDetailContract.View) : BasePresenter<IFollowReadingDetailContract.View>(view), IFollowReadingDetailContract.Presenter {

    private val model = FollowReadingDetailModel()
    /**
     * The view is also handed to FileCalls, so IFollowReadingDetailContract.View must be an
     * IFileView too; FileCalls then calls onMixAudio and postFilesSuccess on this same view.
     */
    private val fileCalls = FileCalls(view)

    override fun getFollowReadingDetail(listenId: Long, studyId: Long, taskId: Long, source: Int) {
        val map = HashMap<String, Any>()
        map["listenId"] = listenId
        map["studyId"] = studyId
        map["taskId"] = taskId
        map["source"] = source
        // This is the only callback built with the view's context, which is how the page load gets
        // its loading dialog.
        RxJavaHelper.getInstance().toSubscribe(model.getFollowReadingDetail(map), object : DataCallback<FollowReadingDetailBean>(view.getViewContext()) {
            override fun onSuccess(response: FollowReadingDetailBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onFollowReadingDetail(response.data!!)
            }
        })
    }

    override fun getAudioList(listenId: Long) {
        val map = HashMap<String, Any>()
        map["listenId"] = listenId
        // The audio list is keyed only by listenId, the same id the detail load sends.
        RxJavaHelper.getInstance().toSubscribe(model.getAudioList(map), object : DataCallback<AudioListBean>() {
            override fun onSuccess(response: AudioListBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onAudioList(response.data!!)
            }
        })
    }

    /**
     * Eight fields go up together; audioUrl and readResult are passed as strings exactly as the
     * view supplies them.
     */
    override fun getFollowReading(classId: Long, readId: Long, taskId: Long, studyId: Long, areaId: Long, audioUrl: String, readResult: String, source: Int) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        map["readId"] = readId
        map["taskId"] = taskId
        map["studyId"] = studyId
        map["areaId"] = areaId
        map["audioUrl"] = audioUrl
        map["readResult"] = readResult
        map["source"] = source
        // This DataCallback is context-free, so no loading dialog is raised over the recording
        // flow.
        RxJavaHelper.getInstance().toSubscribe(model.getFollowReading(map), object : DataCallback<StudyResultBean>() {
            override fun onSuccess(response: StudyResultBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onFollowReading(response.data!!)
            }
        })
    }

    override fun getSubmitFollowReading(audioUrl: String, taskId: Long, studyId: Long) {
        val map = HashMap<String, Any>()
        map["audioUrl"] = audioUrl
        map["taskId"] = taskId
        map["studyId"] = studyId
        RxJavaHelper.getInstance().toSubscribe(model.getSubmitFollowReading(map), object : DataCallback<SubmitFollowReadingBean>() {
            override fun onSuccess(response: SubmitFollowReadingBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onSubmitFollowReading(response.data!!)
            }
        })
    }

    /**
     * Both file calls are plain delegations; their responses come back to the view through
     * FileCalls, not through this presenter.
     */
    override fun getMixAudio(audioUrl: String, sourceUrl: String) = fileCalls.getMixAudio(audioUrl, sourceUrl)

    override fun postFiles(parts: List<MultipartBody.Part>) = fileCalls.postFiles(parts)
}
