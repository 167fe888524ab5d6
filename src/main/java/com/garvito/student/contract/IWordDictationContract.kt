/*
 * The presenter's calls follow the screens: a page of a class's word books, the words of one unit,
 * then the answers written, which the server scores. Replies reach View callbacks that are empty
 * by default, so each screen overrides only its own. submitDictation also carries the task id and
 * source, like the other study submissions.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.UnitWordBean
import com.garvito.student.bean.WordDictationBean
import com.garvito.student.bean.WordDictationDetailBean

/** Word dictation: the books, then a unit's words and the dictation of them. */
interface IWordDictationContract {
    interface View : IBaseView {
        fun onWordDictation(result: WordDictationBean.DataBean) {}
        fun onUnitWords(result: List<UnitWordBean.DataBean>) {}
        fun onDictation(result: WordDictationDetailBean.DataBean) {}
    }

    interface Presenter {
        fun getWordDictation(classId: Long, page: Int, size: Int)
        fun getUnitWords(unitId: Long)
        /** answers: what was written for each word, in the words' order. */
        fun submitDictation(unitId: Long, answers: List<String>, taskId: Long, source: Int)
    }
}
