/*
 * Passes each follow-reading detail request map straight to ApiHelper: the pages, the audio list,
 * scoring one reading, and the final submission. The map keys are whatever the caller builds, and
 * nothing is checked here. Each returned Observable sends its request only when subscribed, once
 * per subscription.
 */
package com.garvito.student.model

import com.garvito.student.bean.AudioListBean
import com.garvito.student.bean.FollowReadingDetailBean
import com.garvito.student.bean.StudyResultBean
import com.garvito.student.bean.SubmitFollowReadingBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class FollowReadingDetailModel {
    fun getFollowReadingDetail(map: Map<String, Any>): Observable<FollowReadingDetailBean> = RetrofitHelper.getInstance().apiHelper.getFollowReadingDetail(map)

    fun getAudioList(map: Map<String, Any>): Observable<AudioListBean> = RetrofitHelper.getInstance().apiHelper.getAudioList(map)

    fun getFollowReading(map: Map<String, Any>): Observable<StudyResultBean> = RetrofitHelper.getInstance().apiHelper.getFollowReading(map)

    fun getSubmitFollowReading(map: Map<String, Any>): Observable<SubmitFollowReadingBean> = RetrofitHelper.getInstance().apiHelper.getSubmitFollowReading(map)
}
