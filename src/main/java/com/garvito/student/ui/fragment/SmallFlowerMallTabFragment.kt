/*
 * Shows one paged grid of mall goods inside a pull-to-refresh layout: physical goods when the
 * "key" argument is 0, virtual goods otherwise. initFragment runs initView first, which reads the
 * type and builds one of the two adapters; initClick and initData then use that adapter and type,
 * so they cannot run before it. The shared page counter sets which page the presenter asks for.
 * onFlowerMallList and onError read it to choose between refresh and load-more handling. Tapping
 * an item opens the detail screen with the record's id.
 */
package com.garvito.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.MallGoodsBean
import com.garvito.student.contract.ISmallFlowerMallContract
import com.garvito.student.presenter.SmallFlowerMallPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.ui.activity.SmallFlowerMallDetailActivity
import com.garvito.student.ui.adapter.PhysicalGoodsAdapter
import com.garvito.student.ui.adapter.VirtualGoodsAdapter
import com.garvito.student.ui.adapter.driver.GridSpacesItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_small_flower_mall.*

class SmallFlowerMallTabFragment :
    BaseFragment<SmallFlowerMallPresenter>(), ISmallFlowerMallContract.View {

    // Null when the fragment has no arguments; a bundle without "key" yields 0 from getInt, which
    // means physical goods.
    private var type: Int? = null
    // One-based number of the page last requested: refresh sets it to 1, load-more raises it
    // before asking, and a failed load-more lowers it again.
    var page = 1
    val size = 10
    // Only the adapter that matches type is ever created, so reading the other one throws
    // UninitializedPropertyAccessException.
    private lateinit var mVirtualGoodsAdapter: VirtualGoodsAdapter
    private lateinit var mPhysicalGoodsAdapter: PhysicalGoodsAdapter

    companion object {
        /**
         * The type is stored under "key", which is where initView reads it back.
         */
        fun newInstance(type: Int): SmallFlowerMallTabFragment {
            val fragment = SmallFlowerMallTabFragment()
            val bundle = Bundle()
            bundle.putInt("key", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): SmallFlowerMallPresenter {
        return SmallFlowerMallPresenter(this)
    }

    override fun onNotManyClick(v: View?) {

    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // With a null type no listeners are set and nothing is requested, so the list stays empty.
        type?.let {
            srl.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 1 makes onFlowerMallList replace the list rather than add to
                    // it.
                    page = 1
                    presenter.getFlowerMallList(page, size, it)
                }
            })
            srl.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // For example, after page 1 has loaded this asks for page 2; if that fails,
                    // onError sets page back to 1.
                    page += 1
                    presenter.getFlowerMallList(page, size, it)
                }
            })
            // page is still 1 here, so the first result goes through the refresh branch.
            presenter.getFlowerMallList(
                page, size, it
            )
        }
    }

    private fun initClick() {
        // This uses the same test as initView, so the listener goes on the adapter that exists;
        // the cast below assumes every item is a RecordsBean.
        if (type == 0) {
            mPhysicalGoodsAdapter.setOnItemClickListener { adapter, view, position ->
                val data =
                    adapter.getItem(position) as MallGoodsBean.DataBean.RecordsBean
                startActivity(
                    Intent(
                        context,
                        SmallFlowerMallDetailActivity::class.java
                    ).putExtra("id", data.id)
                )
            }
        } else {
            mVirtualGoodsAdapter.setOnItemClickListener { adapter, view, position ->
                val data =
                    adapter.getItem(position) as MallGoodsBean.DataBean.RecordsBean
                startActivity(
                    Intent(
                        context,
                        SmallFlowerMallDetailActivity::class.java
                    ).putExtra("id", data.id)
                )
            }
        }
    }

    private fun initView() {
        type = arguments?.getInt("key")
        // type 0 lists physical goods, any other type virtual goods
        if (type == 0) {
            mPhysicalGoodsAdapter = PhysicalGoodsAdapter()
            // Tablets get four columns with 24dp spacing, phones get two columns with 15dp
            // spacing.
            if (isPad()) {
                rv.layoutManager = GridLayoutManager(context, 4)
                rv.addItemDecoration(
                    GridSpacesItemDecoration(
                        4, DensityUtil.dp2px(context, 24F), true
                    )
                )
            } else {
                rv.layoutManager = GridLayoutManager(context, 2)
                rv.addItemDecoration(
                    GridSpacesItemDecoration(
                        2, DensityUtil.dp2px(context, 15F), true
                    )
                )
            }
            rv.adapter = mPhysicalGoodsAdapter
        } else {
            mVirtualGoodsAdapter = VirtualGoodsAdapter()
            if (isPad()) {
                rv.layoutManager = GridLayoutManager(context, 4)
                rv.addItemDecoration(
                    GridSpacesItemDecoration(
                        4, DensityUtil.dp2px(context, 24F), true
                    )
                )
            } else {
                rv.layoutManager = GridLayoutManager(context, 2)
                rv.addItemDecoration(
                    GridSpacesItemDecoration(
                        2, DensityUtil.dp2px(context, 15F), true
                    )
                )
            }
            rv.adapter = mVirtualGoodsAdapter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_small_flower_mall
    }

    override fun onFlowerMallList(result: MallGoodsBean.DataBean) {
        result.records?.let {
            if (page == 1) {
                srl.finishRefresh(true)
                // An empty first page shows the empty view in place of the list and returns before
                // the load-more flag is updated.
                if (it.isNullOrEmpty()) {
                    srl.visibility = View.GONE
                    view_no_message.visibility = View.VISIBLE
                    return
                } else {
                    srl.visibility = View.VISIBLE
                    view_no_message.visibility = View.GONE
                }
                if (type == 0) {
                    // The old items are cleared and the change is announced before a mutable copy
                    // of the new records is set.
                    mPhysicalGoodsAdapter.data.clear()
                    mPhysicalGoodsAdapter.notifyDataSetChanged()
                    mPhysicalGoodsAdapter.setNewInstance(it.toMutableList())
                } else {
                    mVirtualGoodsAdapter.data.clear()
                    mVirtualGoodsAdapter.notifyDataSetChanged()
                    mVirtualGoodsAdapter.setNewInstance(it.toMutableList())
                }
            } else {
                srl.finishLoadMore(true)
                if (type == 0) {
                    // Later pages are added after the items already shown.
                    mPhysicalGoodsAdapter.addData(it)
                } else {
                    mVirtualGoodsAdapter.addData(it)
                }
            }
            // For example, with pages = 3, load-more is turned off once page 3 arrives, and a
            // later refresh that returns page 1 turns it back on.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // The same page test as onFlowerMallList decides whether the refresh or the load-more
        // indicator is closed as failed.
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            srl.finishLoadMore(false)
            // The next load-more asks for the failed page again.
            page -= 1
        }
    }
}
