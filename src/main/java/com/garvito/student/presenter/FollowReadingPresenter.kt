/*
 * Loads a page of follow-reading items for a class through FollowReadingModel, with classId, page
 * and size in the request map. The DataCallback, built with the view's context, hands data to the
 * view only on apiCode 0 with non-null data. Any error goes to view.onError after DataCallback's
 * own handling.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.FollowReadingBean
import com.garvito.student.contract.IFollowReadingContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.FollowReadingModel

class FollowReadingPresenter(view: IFollowReadingContract.View) : BasePresenter<IFollowReadingContract.View>(view), IFollowReadingContract.Presenter {

    private val model = FollowReadingModel()

    override fun getFollowReadingList(classId: Long, page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getFollowReadingList(map), object : DataCallback<FollowReadingBean>(view.getViewContext()) {
            override fun onSuccess(response: FollowReadingBean?) {
                // A success response with a non-zero apiCode or null data leaves the view without
                // any callback, including the one that would end its refresh.
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onFollowReadingList(response.data!!)
            }

            // The view ends its refresh on an error.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }
}
