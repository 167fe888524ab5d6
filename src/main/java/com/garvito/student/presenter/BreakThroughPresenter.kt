/*
 * Loads the break-through list and report for its view through StudyModel. Each method builds a
 * parameter map and hands the model's Observable and a DataCallback to RxJavaHelper. The callback
 * passes data to the view only when the response is present, apiCode is 0 and data is non-null.
 * Only the list call also reports failures to the view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.BreakThroughBean
import com.garvito.student.bean.BreakThroughReportBean
import com.garvito.student.contract.IBreakThroughContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.StudyModel

class BreakThroughPresenter(view: IBreakThroughContract.View) : BasePresenter<IBreakThroughContract.View>(view), IBreakThroughContract.Presenter {

    private val model = StudyModel()

    override fun getBreakThroughList(classId: Long, page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getBreakThroughList(map), object : DataCallback<BreakThroughBean>(view.getViewContext()) {
            override fun onSuccess(response: BreakThroughBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onBreakThroughList(response.data!!)
            }

            override fun onErrors(e: String) {
                // super.onErrors runs first, so DataCallback's own error handling still happens
                // before the view is told.
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    override fun getBreakThroughReport(id: Long, taskId: Long, source: Int) {
        val map = HashMap<String, Any>()
        map["id"] = id
        map["taskId"] = taskId
        map["source"] = source
        // There is no onErrors override here, so a failed report never reaches view.onError.
        RxJavaHelper.getInstance().toSubscribe(model.getBreakThroughReport(map), object : DataCallback<BreakThroughReportBean>(view.getViewContext()) {
            override fun onSuccess(response: BreakThroughReportBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onBreakThroughReport(response.data!!)
            }
        })
    }
}
