/*
 * Exposes the interesting-dubbing requests as Observables from the shared api helper: the category
 * list, the video list, one video's detail, and the dubbing and submit calls. Each call forwards
 * the caller's map untouched and subscribes to nothing itself.
 */
package com.garvito.student.model

import com.garvito.student.bean.InterestingDubbingBean
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.garvito.student.bean.InterestingDubbingSubmitBean
import com.garvito.student.bean.InterestingDubbingTypeBean
import com.garvito.student.bean.StudyResultBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class InterestingDubbingModel {
    fun getInterestingDubbingTypeList(map: Map<String, Any>): Observable<InterestingDubbingTypeBean> = RetrofitHelper.getInstance().apiHelper.getInterestingDubbingTypeList(map)

    fun getInterestingDubbingList(map: Map<String, Any>): Observable<InterestingDubbingBean> = RetrofitHelper.getInstance().apiHelper.getInterestingDubbingList(map)

    fun getInterestingDubbingDetail(map: Map<String, Any>): Observable<InterestingDubbingDetailBean> = RetrofitHelper.getInstance().apiHelper.getInterestingDubbingDetail(map)

    /**
     * Returns StudyResultBean, the same result type that the follow-reading call in
     * FollowReadingDetailPresenter handles.
     */
    fun getDubbing(map: Map<String, Any>): Observable<StudyResultBean> = RetrofitHelper.getInstance().apiHelper.getDubbing(map)

    fun getSubmitDubbing(map: Map<String, Any>): Observable<InterestingDubbingSubmitBean> = RetrofitHelper.getInstance().apiHelper.getSubmitDubbing(map)
}
