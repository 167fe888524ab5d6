/*
 * Lists the class's messages in pages of ten and opens the one tapped. The adapter calls
 * onDetail() with the row position and item. That method marks the item read on the server and in
 * the list at once, then acts on the message type. page remembers the last page asked for so each
 * reply is placed, and errors end both refresh and load more.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.MessageListBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.tools.DialogUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.adapter.StudyNoticeAdapter
import kotlinx.android.synthetic.main.activity_message_list.*

/**
 * 消息: the class's messages, page by page, unread ones marked. Opening one marks it read; a homework message opens
 * its homework, any other shows its text.
 */
class MessageListActivity : BaseActivity<MinePresenter>(), IMineContract.View, StudyNoticeAdapter.OnItemDetailClickListener {
    private val adapter = StudyNoticeAdapter()
    private var page = 1
    private val size = 10

    override fun initPresenter() = MinePresenter(this)

    override fun getLayoutId() = R.layout.activity_message_list

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "消息"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemDetailClickListener(this)
        srl.setOnRefreshListener { load(1) }
        srl.setOnLoadMoreListener { load(page + 1) }
        load(1)
    }

    // page is set before the request so onMessageList knows which page arrived; refresh passes 1,
    // load more the next page.
    private fun load(page: Int) {
        this.page = page
        presenter.getMessageList(UserConfig.getClassId(), page, size)
    }

    override fun onMessageList(result: MessageListBean.DataBean) {
        srl.showPage(adapter, page, result.records, result.pages, view_no_message)
    }

    override fun onDetail(_pos: Int, item: MessageListBean.DataBean.RecordsBean) {
        // Only unread items (isRead 0) are reported. The local flag is set without waiting for the
        // reply, so tapping again sends no second request.
        if (item.isRead == 0) {
            presenter.readMessage(item.id)
            item.isRead = 1
            adapter.notifyItemChanged(_pos)
        }
        // Type 0 opens the homework to practise and type 1 its result, both by taskId. Any other
        // type shows content in a dialog whose callback does nothing.
        when (item.type) {
            0 -> startActivity(Intent(this, MyHomeWorkNotDetailActivity::class.java).putExtra("id", item.taskId))
            1 -> startActivity(Intent(this, MyHomeWorkDetailActivity::class.java).putExtra("id", item.taskId).putExtra("type", item.taskType))
            else -> DialogUtils.getInstance().getSureDialog(this, "消息详情", item.content, "关闭", "知道了",
                object : DialogUtils.StringCallBack {
                    override fun onCallBack(str: String?, type: Int) {}
                }).show()
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        srl.finishRefresh(false)
        srl.finishLoadMore(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
