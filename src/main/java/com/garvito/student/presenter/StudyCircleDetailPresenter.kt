/*
 * Drives a study-circle post's detail screen: loading the post and a page of its comments,
 * deleting a comment, liking, unliking and adding a comment. Each method builds a HashMap of
 * request fields, sends it through StudyCircleDetailModel via RxJavaHelper, and calls one view
 * method on success. Calls that return a plain BaseBean notify the view on apiCode 0 alone. The
 * detail and comment loads also need non-null data. No callback here overrides onErrors, so
 * failures are left to DataCallback's own handling.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BaseBean
import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.CommentBean
import com.garvito.student.bean.StudyCircleDetailBean
import com.garvito.student.contract.IStudyCircleDetailContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.StudyCircleDetailModel

/**
 * @Description: 学习圈详情
 *
 */
class StudyCircleDetailPresenter(view: IStudyCircleDetailContract.View) : BasePresenter<IStudyCircleDetailContract.View>(view), IStudyCircleDetailContract.Presenter{

    private val model: StudyCircleDetailModel

    init{
        model = StudyCircleDetailModel()
    }

    override fun getStudyCircleDetail(id: Long) {
        val map = HashMap<String, Any>()
        map["id"] = id
        RxJavaHelper.getInstance().toSubscribe(model.getStudyCircleDetail(map), object : DataCallback<StudyCircleDetailBean>(){
            override fun onSuccess(response: StudyCircleDetailBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onStudyCircleDetail(response.data!!)
            }
        })
    }

    /**
     * circleId names the post whose comments are paged; page and size are passed unchanged.
     */
    override fun getStudyCircleComment(page: Int, size: Int, circleId: Long) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        map["circleId"]  = circleId
        RxJavaHelper.getInstance().toSubscribe(model.getStudyCircleComment(map), object : DataCallback<CommentBean>(){
            override fun onSuccess(response: CommentBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onStudyCircleComment(response.data!!)
            }
        })
    }

    /**
     * Only the comment id is sent. onDeleteComment carries no data, so the view learns only that a
     * delete succeeded, not which comment.
     */
    override fun getDeleteComment(id: Long) {
        val map = HashMap<String, Any>()
        map["id"] = id
        RxJavaHelper.getInstance().toSubscribe(model.getDeleteComment(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onDeleteComment()

            }

        })
    }

    /**
     * Like and unlike share model.getLike and differ only in type: 0 here, 1 in getUnLike. Liking
     * post 7 sends {circleId=7, type=0}.
     */
    override fun getLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["type"] = 0
        RxJavaHelper.getInstance().toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onLike()
            }

        })
    }

    override fun getUnLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["type"] = 1
        RxJavaHelper.getInstance().toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onUnLike()
            }

        })
    }

    /**
     * commentedUserId is sent along with the post id and the text. onAddComment carries no data,
     * so the view gets no comment back from this call.
     */
    override fun addComment(circleId: Long, commentedUserId: Long, content: String) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["commentedUserId"] = commentedUserId
        map["content"] = content
        RxJavaHelper.getInstance().toSubscribe(model.addComment(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onAddComment()
            }
        })
    }
}
