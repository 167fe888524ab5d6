/*
 * Extends the detail presenter for the dubbing screen: the detail load still comes from the base
 * class, and this class adds the dubbing result, video joining and the final submit, plus audio
 * mixing and uploads through FileCalls. Every added call uses a context-free DataCallback and
 * forwards data to the view only for apiCode 0 with non-null data. None of them overrides
 * onErrors.
 */
package com.garvito.student.presenter

import com.garvito.student.bean.InterestingDubbingSubmitBean
import com.garvito.student.bean.StudyResultBean
import com.garvito.student.bean.UrlBean
import com.garvito.student.contract.IInterestingDubbingDubbingContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.FileModel
import okhttp3.MultipartBody

/** Calls made during recording and committing run inside the screen's own "正在处理..." dialog. */
class InterestingDubbingDubbingPresenter(view: IInterestingDubbingDubbingContract.View) :
    InterestingDubbingDetailPresenter<IInterestingDubbingDubbingContract.View>(view), IInterestingDubbingDubbingContract.Presenter {

    /**
     * This is needed only for getJoinVideo, which FileCalls does not offer; mixing and uploads go
     * through fileCalls instead.
     */
    private val fileModel = FileModel()
    /**
     * Passing the view here requires IInterestingDubbingDubbingContract.View to be an IFileView as
     * well.
     */
    private val fileCalls = FileCalls(view)

    override fun getDubbing(source: Int, taskId: Long, classId: Long, studyId: Long, fragmentId: Long, audioUrl: String, result: String) {
        val map = HashMap<String, Any>()
        map["source"] = source
        map["taskId"] = taskId
        map["classId"] = classId
        map["studyId"] = studyId
        map["fragmentId"] = fragmentId
        map["audioUrl"] = audioUrl
        map["result"] = result
        // model is the InterestingDubbingModel inherited from the base presenter.
        RxJavaHelper.getInstance().toSubscribe(model.getDubbing(map), object : DataCallback<StudyResultBean>() {
            override fun onSuccess(response: StudyResultBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onDubbing(response.data!!)
            }
        })
    }


    override fun getJoinVideo(audioUrl: String, videoUrl: String) {
        val map = HashMap<String, Any>()
        map["audioUrl"] = audioUrl
        map["videoUrl"] = videoUrl
        // The joined video's URL comes back as UrlBean data, the same bean type the audio mix
        // returns.
        RxJavaHelper.getInstance().toSubscribe(fileModel.getJoinVideo(map), object : DataCallback<UrlBean>() {
            override fun onSuccess(response: UrlBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onJoinVideo(response.data!!)
            }
        })
    }

    override fun getSubmitDubbing(taskId: Long, studyId: Long, videoUrl: String) {
        val map = HashMap<String, Any>()
        map["taskId"] = taskId
        map["studyId"] = studyId
        map["videoUrl"] = videoUrl
        // The submit map carries a videoUrl, while getDubbing sends an audioUrl; both are
        // forwarded as the view supplies them.
        RxJavaHelper.getInstance().toSubscribe(model.getSubmitDubbing(map), object : DataCallback<InterestingDubbingSubmitBean>() {
            override fun onSuccess(response: InterestingDubbingSubmitBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onSubmitDubbing(response.data!!)
            }
        })
    }

    override fun getMixAudio(audioUrl: String, sourceUrl: String) = fileCalls.getMixAudio(audioUrl, sourceUrl)

    override fun postFiles(parts: List<MultipartBody.Part>) = fileCalls.postFiles(parts)
}
