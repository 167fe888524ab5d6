/*
 * Extends the detail contract on both sides, so the dubbing screen reloads the video's detail with
 * the same presenter and View. The parameters chain together: uploaded addresses from postFiles
 * feed getDubbing and getMixAudio. The address that getJoinVideo returns through onJoinVideo can
 * become getSubmitDubbing's videoUrl, whose reply reaches onSubmitDubbing.
 */
package com.garvito.student.contract

import com.garvito.student.bean.InterestingDubbingSubmitBean
import com.garvito.student.bean.StudyResultBean
import okhttp3.MultipartBody

/** The dubbing screen: the video's detail, and each line's recording on to the whole dubbing. */
interface IInterestingDubbingDubbingContract {
    interface View : IInterestingDubbingDetailContract.View, IFileView {
        fun onDubbing(result: StudyResultBean.DataBean)
        fun onJoinVideo(result: String)
        fun onSubmitDubbing(result: InterestingDubbingSubmitBean.DataBean)
    }

    interface Presenter : IInterestingDubbingDetailContract.Presenter {
        fun getDubbing(source: Int, taskId: Long, classId: Long, studyId: Long, fragmentId: Long, audioUrl: String, result: String)
        fun getMixAudio(audioUrl: String, sourceUrl: String)
        fun getJoinVideo(audioUrl: String, videoUrl: String)
        fun getSubmitDubbing(taskId: Long, studyId: Long, videoUrl: String)
        fun postFiles(parts: List<MultipartBody.Part>)
    }
}
