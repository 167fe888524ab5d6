/*
 * Drives dictation: a paged list of dictation tasks for a class, the words of one unit, and the
 * submission of the student's answers, whose result comes back as a WordDictationDetailBean. All
 * three requests go through StudyModel and RxJavaHelper with a DataCallback on the view's context.
 * Each calls the view only for apiCode 0 with data present.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.UnitWordBean
import com.garvito.student.bean.WordDictationBean
import com.garvito.student.bean.WordDictationDetailBean
import com.garvito.student.contract.IWordDictationContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.StudyModel

class WordDictationPresenter(view: IWordDictationContract.View) : BasePresenter<IWordDictationContract.View>(view), IWordDictationContract.Presenter {

    private val model = StudyModel()

    override fun getWordDictation(classId: Long, page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getWordDictation(map), object : DataCallback<WordDictationBean>(view.getViewContext()) {
            override fun onSuccess(response: WordDictationBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onWordDictation(response.data!!)
            }

            // Only the list request forwards errors to view.onError; a failed word load or
            // submission gives the view no call.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    /**
     * The unitId alone selects the words, which arrive through onUnitWords.
     */
    override fun getUnitWords(unitId: Long) {
        val map = HashMap<String, Any>()
        map["unitId"] = unitId
        RxJavaHelper.getInstance().toSubscribe(model.getUnitWords(map), object : DataCallback<UnitWordBean>(view.getViewContext()) {
            override fun onSuccess(response: UnitWordBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onUnitWords(response.data!!)
            }
        })
    }

    /**
     * answers goes into the map as the List itself, in the caller's order; taskId and source are
     * sent with it unchanged.
     */
    override fun submitDictation(unitId: Long, answers: List<String>, taskId: Long, source: Int) {
        val map = HashMap<String, Any>()
        map["unitId"] = unitId
        map["answers"] = answers
        map["taskId"] = taskId
        map["source"] = source
        RxJavaHelper.getInstance().toSubscribe(model.submitDictation(map), object : DataCallback<WordDictationDetailBean>(view.getViewContext()) {
            override fun onSuccess(response: WordDictationDetailBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onDictation(response.data!!)
            }
        })
    }
}
