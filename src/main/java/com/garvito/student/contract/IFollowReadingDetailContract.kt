/*
 * The follow-reading detail screen: the presenter loads a textbook's pages and audio list, scores
 * each recorded reading, and submits the whole. Because the View extends IFileView, the same
 * screen also receives the mixed-audio and upload replies. An address from postFiles or
 * getMixAudio can feed getFollowReading's audioUrl or getSubmitFollowReading's.
 */
package com.garvito.student.contract

import com.garvito.student.bean.AudioListBean
import com.garvito.student.bean.FollowReadingDetailBean
import com.garvito.student.bean.StudyResultBean
import com.garvito.student.bean.SubmitFollowReadingBean
import okhttp3.MultipartBody

interface IFollowReadingDetailContract {
    interface View : IFileView {
        fun onFollowReadingDetail(result: List<FollowReadingDetailBean.DataBean>)
        fun onFollowReading(result: StudyResultBean.DataBean)
        fun onSubmitFollowReading(result: SubmitFollowReadingBean.DataBean)
        fun onAudioList(result: List<AudioListBean.DataBean>)
    }

    interface Presenter {
        fun getFollowReadingDetail(listenId: Long, studyId: Long, taskId: Long, source: Int)
        fun getAudioList(listenId: Long)
        /**
         * Sends one area's recording address and readResult with its class, task and study ids;
         * the scored result comes back through onFollowReading.
         */
        fun getFollowReading(classId: Long, readId: Long, taskId: Long, studyId: Long, areaId: Long, audioUrl: String, readResult: String, source: Int)
        fun getSubmitFollowReading(audioUrl: String, taskId: Long, studyId: Long)
        fun getMixAudio(audioUrl: String, sourceUrl: String)
        fun postFiles(parts: List<MultipartBody.Part>)
    }
}
