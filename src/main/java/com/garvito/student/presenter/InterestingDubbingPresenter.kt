/*
 * Loads the interesting-dubbing categories for a type, and pages of videos for a category, through
 * InterestingDubbingModel. Both calls use a DataCallback built with the view's context and hand
 * data to the view only for apiCode 0 with non-null data. They pass errors to view.onError after
 * DataCallback's own handling.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.InterestingDubbingBean
import com.garvito.student.bean.InterestingDubbingTypeBean
import com.garvito.student.contract.IInterestingDubbingContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.InterestingDubbingModel

class InterestingDubbingPresenter(view: IInterestingDubbingContract.View) : BasePresenter<IInterestingDubbingContract.View>(view), IInterestingDubbingContract.Presenter {

    private val model = InterestingDubbingModel()

    override fun getInterestingDubbingTypeList(type: Int) {
        val map = HashMap<String, Any>()
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getInterestingDubbingTypeList(map), object : DataCallback<InterestingDubbingTypeBean>(view.getViewContext()) {
            override fun onSuccess(response: InterestingDubbingTypeBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onInterestingDubbingTypeList(response.data!!)
            }

            // Without this override, a failed category list would get only DataCallback's default
            // handling and the view would not hear of it.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    /**
     * The map holds type, id, classId, page and size; id is an Int, unlike the Long ids used
     * elsewhere, and is sent as given.
     */
    override fun getInterestingDubbingList(type: Int, id: Int, classId: Long, page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map["type"] = type
        map["id"] = id
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getInterestingDubbingList(map), object : DataCallback<InterestingDubbingBean>(view.getViewContext()) {
            override fun onSuccess(response: InterestingDubbingBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onInterestingDubbingList(response.data!!)
            }

            // The view ends its refresh or load-more on an error.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }
}
