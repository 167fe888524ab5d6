/*
 * Lists the student's own posts in pages of ten and opens a post's detail by its id on tap.
 * MinePresenter is asked for page and size, with no class id. page is set in load() before each
 * request so onMyPosts can place the reply. Refresh starts from page 1 and load more asks for the
 * page after the last one requested.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.ui.adapter.StudyCircleAdapter
import kotlinx.android.synthetic.main.activity_message_list.*

/** 我的动态: the student's own posts, page by page; a post opens its detail. */
class MyDynamicActivity : BaseActivity<MinePresenter>(), IMineContract.View {
    private val adapter = StudyCircleAdapter()
    private var page = 1
    private val size = 10

    override fun initPresenter() = MinePresenter(this)

    override fun getLayoutId() = R.layout.activity_message_list

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "我的动态"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, StudyCircleDetailActivity::class.java).putExtra("id", adapter.getItem(position).id))
        }
        srl.setOnRefreshListener { load(1) }
        srl.setOnLoadMoreListener { load(page + 1) }
        load(1)
    }

    private fun load(page: Int) {
        this.page = page
        // Unlike the class lists, no class id is sent.
        presenter.getMyPosts(page, size)
    }

    override fun onMyPosts(result: StudyCircleBean.DataBean) {
        srl.showPage(adapter, page, result.records, result.pages, view_no_message)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
