/*
 * Loads one interesting-dubbing video's detail, putting classId, interestingId, studyId, taskId
 * and source into the map. The view gets the data only when apiCode is 0 and data is non-null. The
 * class is open and generic in its view, so a subclass can reuse this call with a richer view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.garvito.student.contract.IInterestingDubbingDetailContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.InterestingDubbingModel

/** The video's detail, for its detail screen and for the dubbing screen. */
open class InterestingDubbingDetailPresenter<V : IInterestingDubbingDetailContract.View>(view: V) : BasePresenter<V>(view), IInterestingDubbingDetailContract.Presenter {

    /**
     * This field is protected so that InterestingDubbingDubbingPresenter can send its dubbing and
     * submit calls through the same model.
     */
    protected val model = InterestingDubbingModel()

    override fun getInterestingDubbingDetail(classId: Long, interestingId: Long, studyId: Long, taskId: Long, source: Int) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        map["interestingId"] = interestingId
        map["studyId"] = studyId
        map["taskId"] = taskId
        map["source"] = source
        RxJavaHelper.getInstance().toSubscribe(model.getInterestingDubbingDetail(map), object : DataCallback<InterestingDubbingDetailBean>(view.getViewContext()) {
            override fun onSuccess(response: InterestingDubbingDetailBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onInterestingDubbingDetail(response.data!!)
            }
        })
    }
}
