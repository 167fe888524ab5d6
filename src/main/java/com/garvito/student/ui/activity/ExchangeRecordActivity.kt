/*
 * Shows a paged list of exchange records with pull-to-refresh and load-more. initActivity builds
 * the list, then initData registers the refresh listeners and asks the presenter for page 1. The
 * presenter answers through onExchangeRecord or onError. The page field is shared by the listeners
 * and both callbacks: it decides whether a reply replaces the list or is appended, and which
 * spinner to stop. Tapping a record opens its detail screen, and returning from there reloads page
 * 1.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.ExchangeRecordBean
import com.garvito.student.contract.IExchangeRecordContract
import com.garvito.student.presenter.ExchangeRecordPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.ui.adapter.ExchangeRecordAdapter
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.garvito.student.widght.CustomRefreshLayout

class ExchangeRecordActivity : BaseActivity<ExchangeRecordPresenter>(), IExchangeRecordContract.View {

    /**
     * Page of the latest request, starting at 1. Load-more raises it, refresh and initData reset
     * it, and onError lowers it again when a later page fails.
     */
    private var page = 1
    private val size = 10
    var mExchangeRecordAdapter: ExchangeRecordAdapter? = null

    override fun initPresenter(): ExchangeRecordPresenter = ExchangeRecordPresenter(this)

    override fun initActivity() {
        initView()
        initData()
        initClick()
    }

    private fun initClick() {
        // The clicked item is cast to the record type, so the adapter must hold only RecordsBean
        // items. Its id is passed on as the "id" extra.
        mExchangeRecordAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ExchangeRecordBean.DataBean.RecordsBean
            startActivity(
                Intent(this, ExchangeDetailActivity::class.java)
                    .putExtra("id", item.id)
            )
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Runs on every return to the screen (not on its first start, which initActivity loads), so
        // changes made on the detail screen are reloaded. It requests page 1 again and sets the
        // refresh listeners again.
        initData()
    }

    private fun initView() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).text = "兑换记录"
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initToolbarNav(toolbar)
        findViewById<TextView>(R.id.tv_notice).text = "暂无数据"

        // The adapter is created here, before initClick attaches its click listener, so the call
        // order in initActivity matters: with the adapter still null, the safe call would skip
        // that listener.
        mExchangeRecordAdapter = ExchangeRecordAdapter()
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Rows are separated by 16dp of transparent spacing.
        findViewById<RecyclerView>(R.id.rv)
            .addItemDecoration(
                LayoutSpacesItemDecoration(
                    this, RecyclerView.VERTICAL, DensityUtil.dp2px(this, 16f),
                    ContextCompat.getColor(this, R.color.transparent)
                )
            )
        findViewById<RecyclerView>(R.id.rv).adapter = mExchangeRecordAdapter
    }


    private fun initData() {
        findViewById<CustomRefreshLayout>(R.id.srl).setOnRefreshListener {
            page = 1
            presenter.getExchangeRecord(page, size)
        }
        findViewById<CustomRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            page++
            presenter.getExchangeRecord(page, size)
        }
        // initData runs again on every return: it starts over from page 1, as the pad's records do.
        page = 1
        presenter.getExchangeRecord(page, size)
    }

    override fun onExchangeRecord(result: ExchangeRecordBean.DataBean) {
        // Only replies whose records list is present are handled at all.
        if (result.records != null) {
            val data: MutableList<ExchangeRecordBean.DataBean.RecordsBean> = result.records.toMutableList()
            // Page 1 replaces the list. An empty result hides the refresh layout, shows the
            // empty-state view and returns before load-more is touched; otherwise the rows are
            // swapped for the new records.
            if (page == 1) {
                findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
                if (data.isEmpty()) {
                    findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.view_no_message).visibility =
                        View.VISIBLE
                    return
                }else {
                    findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.GONE
                    mExchangeRecordAdapter?.data?.clear()
                    mExchangeRecordAdapter?.notifyDataSetChanged()
                    mExchangeRecordAdapter?.setNewInstance(data)
                }
            } else {
                // Later pages are appended after the rows already shown.
                findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
                mExchangeRecordAdapter?.addData(data)
            }
            // Load-more stays on while pages remain. With pages = 3, the replies for pages 1 and 2
            // enable it and the reply for page 3 turns it off.
            if (page >= result.pages) {
                findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            } else {
                findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            }
        }
    }

    override fun onError(msg: String) {
        // Only the spinner of the failed request is stopped, with a failure flag; rows already
        // shown stay as they are.
        if (page == 1) {
            findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(false)
        } else {
            findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(false)
            // The failed page is asked for again by the next load-more.
            page--
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in initView.
        finishActivity(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_exchange_record
    override fun onStatusBarDark(): Boolean = true
    override fun onStatusBarLoad(): Boolean = true
}
