/*
 * Covers one study-circle post: its detail, its comments, deleting and adding a comment, and
 * liking. Each call is forwarded to the shared api helper with the caller's map, and the delete,
 * like and add calls answer only with a BaseBean.
 */
package com.garvito.student.model

import com.garvito.student.base.BaseBean
import com.garvito.student.bean.CommentBean
import com.garvito.student.bean.StudyCircleDetailBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class StudyCircleDetailModel {
    fun getStudyCircleDetail(map: Map<String, Any>): Observable<StudyCircleDetailBean> = RetrofitHelper.getInstance().apiHelper.getStudyCircleDetail(map)

    fun getStudyCircleComment(map: Map<String, Any>): Observable<CommentBean> = RetrofitHelper.getInstance().apiHelper.getStudyCircleComment(map)

    fun getDeleteComment(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.getDeleteComment(map)

    /**
     * This is the same apiHelper.getLike call as in StudyCircleModel, so the like map follows the
     * same rules in both places.
     */
    fun getLike(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.getLike(map)

    fun addComment(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.addComment(map)
}
