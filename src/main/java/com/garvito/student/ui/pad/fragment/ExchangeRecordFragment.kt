/*
 * Shows a paged list of exchange records for a pad layout, with the user's avatar and red flower
 * count taken from the fragment arguments. A single page counter links the refresh and load-more
 * listeners, the presenter request, and the success and error callbacks, which read it to decide
 * between finishing a refresh or a load-more. initView must run before initData and initClick,
 * because both use the adapter and list it builds. initData runs again on every resume, which
 * registers the listeners again and reloads from page 1.
 */
package com.garvito.student.ui.pad.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.ExchangeRecordBean
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.contract.IExchangeRecordContract
import com.garvito.student.presenter.ExchangeRecordPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.ui.activity.ExchangeDetailActivity
import com.garvito.student.ui.adapter.ExchangeRecordAdapter
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_exchange_record_pad.*

class ExchangeRecordFragment : BaseFragment<ExchangeRecordPresenter>(),
    IExchangeRecordContract.View {

    private var page = 1
    private val size = 10
    var mExchangeRecordAdapter: ExchangeRecordAdapter? = null

    companion object {
        /**
         * initData reads a MyInfoBean.DataBean stored under the key "bundle"; without it, nothing
         * is loaded.
         */
        fun get(bundle: Bundle): ExchangeRecordFragment {
            val fragment = ExchangeRecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): ExchangeRecordPresenter? {
        return ExchangeRecordPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
        initClick()
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.fl_back_pad, R.id.tv_exchange_mall -> {
                // The records are opened from the mall: back to it.
                pop()
            }
        }
    }

    private fun initClick() {
        tv_exchange_mall.setOnClickListener(this)
        fl_back_pad.setOnClickListener(this)
        // Passes the tapped record's id to the detail screen under the key "id".
        mExchangeRecordAdapter?.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as ExchangeRecordBean.DataBean.RecordsBean
            startActivity(
                Intent(context, ExchangeDetailActivity::class.java)
                    .putExtra("id", bean.id)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initView() {
        tv_notice.text = "暂无数据"

        mExchangeRecordAdapter = ExchangeRecordAdapter()
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                context,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(context, 16f),
                ContextCompat.getColor(
                    requireContext(),
                    R.color.transparent
                )
            )
        )
        rv.adapter = mExchangeRecordAdapter

    }

    private fun initData() {
        // Returning here also skips registering the refresh and load-more listeners and the first
        // request.
        val bundle = arguments?.getSerializable("bundle") ?: return
        val bean = bundle as MyInfoBean.DataBean

        bean.headPortrait?.let {
            showHeadImageForNet(it, riv)
        }

        // Wraps the count in a font tag so it is drawn in red.
        val flowersHtml = "<font color = '#FF4444'>" + bean.flowers + "</font>"
        // The flags overload needs API 24 (N); older devices use the single-argument form.
        val flowers: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(flowersHtml, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(flowersHtml)
        }
        tv_flower_num.text = flowers

        srl.setOnRefreshListener {
            // Resetting to 1 makes onExchangeRecord treat the reply as a replacement rather than
            // an append.
            page = 1
            presenter.getExchangeRecord(page, size)
        }

        srl.setOnLoadMoreListener {
            // The counter advances before the request, and onError undoes it if the request fails.
            page++
            presenter.getExchangeRecord(page, size)
        }

        // Reload from the first page so the list is replaced rather than appended
        page = 1
        presenter.getExchangeRecord(page, size)
    }

    override fun onExchangeRecord(result: ExchangeRecordBean.DataBean) {
        result.records?.run {
            // A first-page reply replaces the list. An empty one shows the no-message view and
            // returns before load-more is enabled or disabled.
            if (page == 1) {
                srl.finishRefresh(true)
                if (isEmpty()) {
                    srl.visibility = View.GONE
                    view_no_message.visibility = View.VISIBLE
                    return
                }
                srl.visibility = View.VISIBLE
                view_no_message.visibility = View.GONE
                mExchangeRecordAdapter?.data?.clear()
                mExchangeRecordAdapter?.notifyDataSetChanged()

                mExchangeRecordAdapter?.setNewInstance(this.toMutableList())
            } else {
                srl.finishLoadMore(true)
                mExchangeRecordAdapter?.addData(this)
            }

            // For example, with pages = 3, load-more stays on after page 2 and turns off once page
            // 3 arrives.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        }
    }

    override fun onError(msg: String) {
        // A failed first page only ends the refresh as failed, and page stays 1.
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            srl.finishLoadMore(false)
            // The next load-more asks for the failed page again.
            page--
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_exchange_record_pad
    }
}
