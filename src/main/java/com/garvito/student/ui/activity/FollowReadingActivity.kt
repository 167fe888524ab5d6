/*
 * Shows a paged grid of textbook records for the user's class and opens the unit list for a tapped
 * record. Setup runs view, click and data wiring in that order, since click wiring needs the
 * adapter made in view setup, and data setup then asks the presenter for page 1. Pull-to-refresh
 * resets the page to 1 and load-more raises it before asking again. The presenter answers through
 * onFollowReadingList or onError. The shared page field decides whether a result replaces or
 * extends the list, and onError steps it back after a failed load-more.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.FollowReadingBean
import com.garvito.student.contract.IFollowReadingContract
import com.garvito.student.presenter.FollowReadingPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.adapter.FollowReadingAdapter
import com.garvito.student.ui.adapter.driver.GridSpacesItemDecoration
import com.garvito.student.widght.CustomRefreshLayout

/**
 * 教材跟读activity
 */
class FollowReadingActivity : BaseActivity<FollowReadingPresenter>(), IFollowReadingContract.View {
    private lateinit var mFollowUpReadingOfTextbookAdapter: FollowReadingAdapter
    /**
     * 1-based number of the latest requested page; it is set before each request, so the callbacks
     * read it as the page being answered.
     */
    private var page = 1
    private val size = 10
    /**
     * Read from the launching intent, -1 when absent, and passed on unchanged to the unit list.
     */
    private var source = -1

    override fun initPresenter(): FollowReadingPresenter {
        return FollowReadingPresenter(this)
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // Tablets are locked to landscape and phones to portrait, matching the 7- or 3-column grid
        // built in initView.
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun initView() {
        addActivity(this)
        source = intent.getIntExtra("source", -1)
        findViewById<TextView>(R.id.tvTitle).text = "教材跟读"
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_notice).text = "暂无数据"
        initToolbarNav(findViewById<Toolbar>(R.id.toolbar))
        this.mFollowUpReadingOfTextbookAdapter = FollowReadingAdapter()
        // Tablets get 7 columns with 32dp spacing and phones get 3 columns with 16dp spacing,
        // converted to pixels for the current screen.
        if (isPad()) {
            findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 7)
            findViewById<RecyclerView>(R.id.rv).addItemDecoration(GridSpacesItemDecoration(7, DensityUtil.dp2px(this, 32F), true))
        } else {
            findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.rv).addItemDecoration(GridSpacesItemDecoration(3, DensityUtil.dp2px(this, 16F), true))
        }
        findViewById<RecyclerView>(R.id.rv).adapter = this.mFollowUpReadingOfTextbookAdapter
    }

    private fun initClick() {
        this.mFollowUpReadingOfTextbookAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as FollowReadingBean.DataBean.RecordsBean
            this.startActivity(
                Intent(this@FollowReadingActivity, SelectUnitListActivity::class.java)
                    .putExtra("id", bean.id)
                    .putExtra("type", 1)
                    .putExtra("source", source)
            )
        }
    }

    override fun onNotManyClick(v: View) {
        super.onNotManyClick(v)
    }

    private fun initData() {
        findViewById<CustomRefreshLayout>(R.id.srl).setOnRefreshListener {
            this.page = 1
            this.presenter.getFollowReadingList(UserConfig.getClassId(), this.page, this.size)
        }
        findViewById<CustomRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            this.page++
            this.presenter.getFollowReadingList(UserConfig.getClassId(), this.page, this.size)
        }
        this.presenter.getFollowReadingList(UserConfig.getClassId(), this.page, this.size)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun onFollowReadingList(result: FollowReadingBean.DataBean) {
        // The refresh or load-more that asked for this page ends here.
        findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh()
        findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore()
        // A null records list leaves the views, the list and the load-more setting untouched.
        result.records?.let {
            // On page 1 an empty list swaps the grid for the empty-state view and returns before
            // load-more is changed. Otherwise the old items are cleared and replaced by the new
            // ones.
            if (this.page == 1) {
                if (it.isEmpty()) {
                    findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.VISIBLE
                    findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.GONE
                    return
                }
                findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.GONE
                findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.VISIBLE
                this.mFollowUpReadingOfTextbookAdapter.data.clear()
                this.mFollowUpReadingOfTextbookAdapter.notifyDataSetChanged()
                this.mFollowUpReadingOfTextbookAdapter.setNewInstance(it.toMutableList())
            } else {
                this.mFollowUpReadingOfTextbookAdapter.addData(it)
            }
            // With pages = 3, load-more stays on after pages 1 and 2 and is turned off once page 3
            // arrives.
            if (this.page >= result.pages) {
                findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            } else {
                findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            }
        }

    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Refresh is always finished as failed. On page 1 the page is left as it is, so a retry
        // asks for page 1 again.
        findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(false)
        // A failed load-more ends too, and the next one asks for its page again.
        if (this.page > 1) {
            findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(false)
            this.page--
        }
    }

    override fun getLayoutId() = R.layout.activity_follow_reading

    override fun onStatusBarDark() = true

    override fun onStatusBarLoad() = true
}
