/*
 * Loads a post and the first page of its comments at start, and sends likes, unlikes, new comments
 * and deletions through the presenter. Each of those callbacks fetches again what changed: the
 * post for likes, and comment page 1 for comments. It then posts an UpdateEvent named after this
 * class. The post field is filled only by onStudyCircleDetail, and clicks wait for it because they
 * need its id and the author's studentId.
 */
package com.garvito.student.ui.activity

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.CommentBean
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.contract.IStudyCircleDetailContract
import com.garvito.student.presenter.StudyCircleDetailPresenter
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.adapter.CommentAdapter
import kotlinx.android.synthetic.main.activity_study_circle_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * 动态详情: a post ("id") with its likes and its comments, page by page; the student likes it, comments on it and
 * deletes the student's own comments. Every change is posted as an UpdateEvent, so the circle reloads.
 */
class StudyCircleDetailActivity : BaseActivity<StudyCircleDetailPresenter>(), IStudyCircleDetailContract.View {
    private val adapter = CommentAdapter()
    /**
     * The last detail received; its isLike decides whether the like button sends like or unlike.
     */
    private var post: StudyCircleBean.DataBean.RecordsBean? = null
    private var id = -1L
    /**
     * The page last requested, read back by onStudyCircleComment to place the result.
     */
    private var page = 1
    private val size = 10

    override fun initPresenter() = StudyCircleDetailPresenter(this)

    override fun getLayoutId() = R.layout.activity_study_circle_detail

    override fun initActivity() {
        addActivity(this)
        id = intent.getLongExtra("id", -1L)
        tvTitle.text = "动态详情"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // Only tv_delete inside a row triggers the child listener, which deletes that row's
        // comment by its id.
        adapter.addChildClickViewIds(R.id.tv_delete)
        adapter.setOnItemChildClickListener { _, _, position -> presenter.getDeleteComment(adapter.getItem(position).id) }
        tv_zan.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        srl.setOnRefreshListener { loadComments(1) }
        srl.setOnLoadMoreListener { loadComments(page + 1) }
        presenter.getStudyCircleDetail(id)
        // Detail and comments are requested separately, so either callback may arrive first.
        loadComments(1)
    }

    private fun loadComments(page: Int) {
        this.page = page
        presenter.getStudyCircleComment(page, size, id)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        // Likes and comments are ignored until the post has loaded.
        val post = post ?: return
        when (v?.id) {
            // isLike 1 toggles the like off, and any other value toggles it on. For example, a
            // post with isLike 0 sends getLike, and after onLike the count and icon come from the
            // post fetched again.
            R.id.tv_zan -> if (post.isLike == 1) presenter.getUnLike(post.id) else presenter.getLike(post.id)
            // The comment text is sent as typed, untrimmed, together with the post author's
            // studentId.
            R.id.btn_send -> presenter.addComment(post.id, post.studentId, et_comment.text.toString())
        }
    }

    override fun onStudyCircleDetail(result: StudyCircleBean.DataBean.RecordsBean) {
        post = result
        showHead(result.headPortrait)
        tv_name.text = result.name
        tv_content.text = result.content
        tv_time.text = result.time
        tv_zan.text = result.likeCount.toString()
        tv_zan.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(this, if (result.isLike == 1) R.drawable.icon_zan2 else R.drawable.icon_zan), null, null, null
        )
    }

    private fun showHead(url: String?) {
        // A null head URL becomes an empty string.
        showImageForNet(url ?: "", item_head)
    }

    override fun onStudyCircleComment(result: CommentBean.DataBean) {
        // null here means no empty view is shown for a post without comments.
        srl.showPage(adapter, page, result.records, result.pages, null)
    }

    private fun changed() {
        // The event carries this class's simple name as its tag.
        EventBus.getDefault().post(UpdateEvent(StudyCircleDetailActivity::class.java.simpleName))
    }

    override fun onLike() {
        // Fetches the post again rather than editing the count and icon locally.
        presenter.getStudyCircleDetail(id)
        changed()
    }

    override fun onUnLike() {
        presenter.getStudyCircleDetail(id)
        changed()
    }

    override fun onAddComment() {
        // The field is cleared only once the comment is added; the list then restarts at page 1 so
        // the new comment shows.
        et_comment.setText("")
        loadComments(1)
        changed()
    }

    override fun onDeleteComment() {
        loadComments(1)
        changed()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
