/*
 * Fetches the data for the student's own pages and sends form data, each through MineModel. The
 * pages are the student list, study report, works, medals, messages, posts, lists and agreement
 * texts. Each method builds a request map where needed and hands the model's call to RxJavaHelper
 * with a DataCallback tied to the view's context. It then passes the response's data to one view
 * method when apiCode is 0 and data is present. The methods share no state besides the model and
 * the view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BaseBean
import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.ListBean
import com.garvito.student.bean.MedalListBean
import com.garvito.student.bean.TextBean
import com.garvito.student.bean.MessageListBean
import com.garvito.student.bean.MyStudyReportBean
import com.garvito.student.bean.MyWorksBean
import com.garvito.student.bean.StudentListBean
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.MineModel

class MinePresenter(view: IMineContract.View) : BasePresenter<IMineContract.View>(view), IMineContract.Presenter {

    private val model = MineModel()

    override fun getStudentList() {
        RxJavaHelper.getInstance().toSubscribe(model.getStudentList(), object : DataCallback<StudentListBean>(view.getViewContext()) {
            override fun onSuccess(response: StudentListBean?) {
                // The data is handed on only when the call succeeded with apiCode 0 and carries
                // data; the !! on the next line rests on this null check.
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onStudentList(response.data!!)
            }
        })
    }

    override fun getStudyReport() {
        RxJavaHelper.getInstance().toSubscribe(model.getStudyReport(), object : DataCallback<MyStudyReportBean>(view.getViewContext()) {
            override fun onSuccess(response: MyStudyReportBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onStudyReport(response.data!!)
            }
        })
    }

    override fun getMyWorks() {
        RxJavaHelper.getInstance().toSubscribe(model.getMyWorks(), object : DataCallback<MyWorksBean>(view.getViewContext()) {
            override fun onSuccess(response: MyWorksBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onMyWorks(response.data!!)
            }
        })
    }

    override fun getMedals() {
        RxJavaHelper.getInstance().toSubscribe(model.getMedals(), object : DataCallback<MedalListBean>(view.getViewContext()) {
            override fun onSuccess(response: MedalListBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onMedals(response.data!!)
            }
        })
    }

    /**
     * The page and size values pass through unchanged, so the caller decides where paging starts
     * and how large a page is; classId is sent alongside them.
     */
    override fun getMessageList(classId: Long, page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getMessageList(map), object : DataCallback<MessageListBean>(view.getViewContext()) {
            override fun onSuccess(response: MessageListBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onMessageList(response.data!!)
            }

            // The view ends its refresh or load-more on an error.
            override fun onErrors(e: String) {
                // super.onErrors runs first, so the callback's own error handling still happens
                // before the view is told.
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    /** Nothing to show: the message is read once the server has it. */
    override fun readMessage(id: Long) {
        // Unlike the other callbacks here, this one gets no view context, and its onSuccess
        // ignores the response, so nothing on screen depends on the result.
        val map = HashMap<String, Any>()
        map["id"] = id
        RxJavaHelper.getInstance().toSubscribe(model.readMessage(map), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {}
        })
    }

    /**
     * The caller's page and size set the paging, and the posts come back as StudyCircleBean data.
     */
    override fun getMyPosts(page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getMyPosts(map), object : DataCallback<StudyCircleBean>(view.getViewContext()) {
            override fun onSuccess(response: StudyCircleBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onMyPosts(response.data!!)
            }
        })
    }

    /**
     * The caller chooses the endpoint path, so one method serves several lists that all take a
     * classId and answer with a ListBean.
     */
    override fun getList(path: String, classId: Long) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        RxJavaHelper.getInstance().toSubscribe(model.getList(path, map), object : DataCallback<ListBean>(view.getViewContext()) {
            override fun onSuccess(response: ListBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onList(response.data!!)
            }
        })
    }

    /**
     * The type value chooses which agreement text the server returns, and the view receives it
     * through onText.
     */
    override fun getAgreement(type: Int) {
        val map = HashMap<String, Any>()
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getAgreement(map), object : DataCallback<TextBean>(view.getViewContext()) {
            override fun onSuccess(response: TextBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onText(response.data!!)
            }
        })
    }

    /**
     * The caller supplies both the endpoint path and the whole request map; onDone is called only
     * on apiCode 0, with no data handed back.
     */
    override fun send(path: String, map: Map<String, Any>) {
        RxJavaHelper.getInstance().toSubscribe(model.send(path, map), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                if (null != response && response.apiCode == 0)
                    view.onDone()
            }
        })
    }
}
