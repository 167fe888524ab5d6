/*
 * Shows the video categories and, for the chosen one, its videos in pages of ten. Start and
 * pull-to-refresh fetch the categories. Their reply keeps the chosen category or picks the first,
 * then loads page 1 of its videos. A tap on a category selects it and reloads page 1; a tap on a
 * video opens its detail. page and menu are the state shared between requests and replies.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.InterestingDubbingBean
import com.garvito.student.bean.InterestingDubbingTypeBean
import com.garvito.student.contract.IInterestingDubbingContract
import com.garvito.student.presenter.InterestingDubbingPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.adapter.InterestingDubbingAdapter
import com.garvito.student.ui.adapter.MenuAdapter
import com.garvito.student.ui.adapter.driver.GridSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_interesting_dubbing.*

/**
 * 趣配音 on a phone ("source"): the video categories along the top, and a category's videos in two columns,
 * page by page; a video opens its detail.
 */
class InterestingDubbingActivity : BaseActivity<InterestingDubbingPresenter>(), IInterestingDubbingContract.View {
    private val menuAdapter = MenuAdapter()
    private val adapter = InterestingDubbingAdapter()
    private var menu: InterestingDubbingTypeBean.DataBean? = null
    private var page = 1
    private val size = 10

    override fun initPresenter() = InterestingDubbingPresenter(this)

    override fun getLayoutId() = R.layout.activity_interesting_dubbing

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "趣配音"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv_menu.layoutManager = GridLayoutManager(this, 4)
        rv_menu.adapter = menuAdapter
        rv.layoutManager = GridLayoutManager(this, 2)
        rv.addItemDecoration(GridSpacesItemDecoration(2, DensityUtil.dp2px(this, 12F), true))
        rv.adapter = adapter
        menuAdapter.setOnItemClickListener { _, _, position ->
            menuAdapter.setSelection(position)
            menuAdapter.notifyDataSetChanged()
            menu = menuAdapter.getItem(position)
            load(1)
        }
        // The video's id is sent both as "id" and as "objectId", with this screen's source (-1 if
        // none).
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItem(position)
            startActivity(
                Intent(this, InterestingDubbingDetailActivity::class.java)
                    .putExtra("id", bean.id)
                    .putExtra("objectId", bean.id)
                    .putExtra("source", intent.getIntExtra("source", -1))
            )
        }
        // Refresh starts again from the categories, so a change in the category list is picked up
        // before the videos reload.
        srl.setOnRefreshListener { presenter.getInterestingDubbingTypeList(VIDEO) }
        srl.setOnLoadMoreListener { load(page + 1) }
        presenter.getInterestingDubbingTypeList(VIDEO)
    }

    private fun load(page: Int) {
        this.page = page
        // Does nothing while no category is chosen, for example before the first category reply.
        menu?.let { presenter.getInterestingDubbingList(VIDEO, it.id, UserConfig.getClassId(), page, size) }
    }

    override fun onInterestingDubbingTypeList(result: List<InterestingDubbingTypeBean.DataBean>) {
        srl.visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
        view_no_message.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
        menuAdapter.setNewInstance(result.toMutableList())
        // With no categories the old menu stays and no videos are requested.
        if (result.isEmpty()) return
        // Keeps the earlier choice if its id is still listed. If the chosen id 7 sits at index 2
        // of the new list, selection moves to 2; if 7 is gone, the first category is chosen.
        menu = result.firstOrNull { it.id == menu?.id } ?: result[0]
        menuAdapter.setSelection(result.indexOf(menu))
        load(1)
    }

    override fun onInterestingDubbingList(result: InterestingDubbingBean.DataBean) {
        srl.showPage(adapter, page, result.records, result.pages, null)
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Both are ended as failed, since the error may answer either a refresh or a load more.
        srl.finishRefresh(false)
        srl.finishLoadMore(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    companion object {
        /** The video categories (0 would be the books'). */
        private const val VIDEO = 1
    }
}
