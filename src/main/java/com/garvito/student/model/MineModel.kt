/*
 * Backs the mine section: the student list, study report, works, medals, messages, posts,
 * agreement text, and the generic list and send calls, each an Observable straight from the shared
 * api helper. Calls without a map take no parameters; the rest forward the presenter's map
 * unchanged.
 */
package com.garvito.student.model

import com.garvito.student.base.BaseBean
import com.garvito.student.bean.ListBean
import com.garvito.student.bean.MedalListBean
import com.garvito.student.bean.TextBean
import com.garvito.student.bean.MessageListBean
import com.garvito.student.bean.MyStudyReportBean
import com.garvito.student.bean.MyWorksBean
import com.garvito.student.bean.StudentListBean
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class MineModel {
    fun getStudentList(): Observable<StudentListBean> = RetrofitHelper.getInstance().apiHelper.getStudentList()

    fun getStudyReport(): Observable<MyStudyReportBean> = RetrofitHelper.getInstance().apiHelper.getStudyReport()

    fun getMyWorks(): Observable<MyWorksBean> = RetrofitHelper.getInstance().apiHelper.getMyWorks()

    fun getMedals(): Observable<MedalListBean> = RetrofitHelper.getInstance().apiHelper.getMedals()

    fun getMessageList(map: Map<String, Any>): Observable<MessageListBean> = RetrofitHelper.getInstance().apiHelper.getMessageList(map)

    fun readMessage(map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.readMessage(map)

    fun getMyPosts(map: Map<String, Any>): Observable<StudyCircleBean> = RetrofitHelper.getInstance().apiHelper.getMyPosts(map)

    /**
     * The path goes to apiHelper.getList along with the map, so one method serves several list
     * endpoints that all parse into ListBean; the caller picks the path.
     */
    fun getList(path: String, map: Map<String, Any>): Observable<ListBean> = RetrofitHelper.getInstance().apiHelper.getList(path, map)

    fun getAgreement(map: Map<String, Any>): Observable<TextBean> = RetrofitHelper.getInstance().apiHelper.getAgreement(map)

    /**
     * As with getList, the caller's path picks the endpoint, and the answer is read only as a
     * BaseBean.
     */
    fun send(path: String, map: Map<String, Any>): Observable<BaseBean> = RetrofitHelper.getInstance().apiHelper.send(path, map)
}
