/*
 * Feeds the study-circle list screen: the class list, the post list for the caller's map, and
 * liking a post.
 */
package com.garvito.student.model

import com.garvito.student.base.BaseBean
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class StudyCircleModel {
    /**
     * This is the same class-list call that HomeModel and StudyModel make.
     */
    fun classList(): Observable<ClassBean> = RetrofitHelper.getInstance().apiHelper.classList()

    /** type 0 likes, 1 takes the like back. */
    fun getLike(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.getLike(map)

    fun getStudyCircleList(map: Map<String, Any>): Observable<StudyCircleBean> = RetrofitHelper.getInstance().apiHelper.getStudyCircleList(map)
}
