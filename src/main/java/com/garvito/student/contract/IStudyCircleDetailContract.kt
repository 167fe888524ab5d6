/*
 * One post's screen: the post, its paged comments, likes, and adding or deleting comments. Adding,
 * deleting, liking and unliking answer with bare callbacks, so whatever changes on screen is up to
 * the View. addComment names the user being answered as well as the post.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.CommentBean
import com.garvito.student.bean.StudyCircleBean

interface IStudyCircleDetailContract {
    interface View : IBaseView {
        fun onStudyCircleDetail(result: StudyCircleBean.DataBean.RecordsBean)
        fun onStudyCircleComment(result: CommentBean.DataBean)
        fun onDeleteComment()
        fun onLike()
        fun onUnLike()
        fun onAddComment()
    }

    interface Presenter {
        fun getStudyCircleDetail(id: Long)
        fun getStudyCircleComment(page: Int, size: Int, circleId: Long)
        fun getDeleteComment(id: Long)
        fun getLike(circleId: Long)
        fun getUnLike(circleId: Long)
        fun addComment(circleId: Long, commentedUserId: Long, content: String)
    }
}
