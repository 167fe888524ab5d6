/*
 * Supplies the study tab's requests as Observables from the shared api helper: the class list,
 * study data, word dictation with its unit words and submission, and the break-through list and
 * report. Each call forwards the map built by its presenter, for example the classId, page and
 * size from BreakThroughPresenter.
 */
package com.garvito.student.model

import com.garvito.student.bean.BreakThroughBean
import com.garvito.student.bean.BreakThroughReportBean
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyBean
import com.garvito.student.bean.UnitWordBean
import com.garvito.student.bean.WordDictationBean
import com.garvito.student.bean.WordDictationDetailBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

/** The study tab and the practices it opens. */
class StudyModel {
    fun classList(): Observable<ClassBean> = RetrofitHelper.getInstance().apiHelper.classList()

    fun getStudyData(map: Map<String, Any>): Observable<StudyBean> = RetrofitHelper.getInstance().apiHelper.getStudyData(map)

    fun getWordDictation(map: Map<String, Any>): Observable<WordDictationBean> = RetrofitHelper.getInstance().apiHelper.getWordDictation(map)

    fun getUnitWords(map: Map<String, Any>): Observable<UnitWordBean> = RetrofitHelper.getInstance().apiHelper.getUnitWords(map)

    /**
     * Submitting a dictation answers with a WordDictationDetailBean, not a bare status.
     */
    fun submitDictation(map: Map<String, Any>): Observable<WordDictationDetailBean> = RetrofitHelper.getInstance().apiHelper.submitDictation(map)

    fun getBreakThroughList(map: Map<String, Any>): Observable<BreakThroughBean> = RetrofitHelper.getInstance().apiHelper.getBreakThroughList(map)

    /**
     * BreakThroughPresenter fills this map with id, taskId and source.
     */
    fun getBreakThroughReport(map: Map<String, Any>): Observable<BreakThroughReportBean> = RetrofitHelper.getInstance().apiHelper.getBreakThroughReport(map)
}
