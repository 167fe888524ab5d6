/*
 * Shows a pad screen of dubbing items. Two collapsible category menus, one for books and one for
 * videos, sit beside a five-column grid. The grid pages through the items of the chosen category
 * and opens a detail screen on tap. Requests go through the presenter, and replies come back in
 * onInterestingDubbingTypeList, onInterestingDubbingList and onError. These callbacks share the
 * fields type, menu and page: a category reply picks menu and asks for page 1 of its items, while
 * item replies fill or extend the grid. Menu clicks, pull to refresh and load-more each update
 * those fields before asking again.
 */
package com.garvito.student.ui.pad.activity

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.InterestingDubbingBean
import com.garvito.student.bean.InterestingDubbingTypeBean
import com.garvito.student.contract.IInterestingDubbingContract
import com.garvito.student.presenter.InterestingDubbingPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.InterestingDubbingDetailActivity
import com.garvito.student.ui.adapter.InterestingDubbingAdapter
import com.garvito.student.ui.adapter.MenuAdapter
import com.garvito.student.ui.adapter.driver.GridSpacesItemDecoration
import com.garvito.student.widght.CustomRefreshLayout

/**
 * Every callback here touches views, which Android allows only on the main thread, so the
 * presenter must deliver its replies there.
 */
class InterestingDubbingPadActivity : BaseActivity<InterestingDubbingPresenter>(), IInterestingDubbingContract.View {

    /**
     * 书本
     */
    private var FLAG_BOOK = 0;

    /**
     * 视频
     */
    private val FLAG_VIDEO = 1;

    /**
     * true-书本菜单折叠关闭，false-书本菜单展开
     */
    private var isBookClose = true

    /**
     * true-视频菜单折叠关闭，false-视频菜单展开
     */
    private var isVideoClose = false

    /**
     * Page of items last asked for, counted from 1. It is reset to 1 whenever the category or type
     * changes, raised by load-more, and lowered again by onError when a load-more fails.
     */
    private var page = 1
    /**
     * Number of items asked for per page in every list request.
     */
    private val size = 10

    /**
     * 0-书本，1-视频
     */
    private var type = FLAG_VIDEO

    /**
     * Category whose items the grid shows. It stays null until the first category list arrives,
     * and load-more reads its id.
     */
    private var menu: InterestingDubbingTypeBean.DataBean? = null

    /**
     * Adapters for the two side menus. They are created in initActivity and filled only from
     * onInterestingDubbingTypeList, for whichever type is current when the reply arrives.
     */
    private var mAdapterMenuBook: MenuAdapter? = null
    private var mAdapterMenuVideo: MenuAdapter? = null
    /**
     * Must be set in initActivity before initClick registers its click listener, or reading the
     * lateinit property throws.
     */
    private lateinit var mInterestingDubbingAdapter: InterestingDubbingAdapter

    /**
     * Value of the "source" extra, or -1 when it is absent; it is passed on unchanged to the
     * detail screen.
     */
    private var source = -1

    /**
     * The presenter gets this activity as its view, which is how the callbacks below are reached.
     */
    override fun initPresenter(): InterestingDubbingPresenter {
        return InterestingDubbingPresenter(this)
    }

    /**
     * A non-empty list shows the refresh area, loads the categories into the current type's menu,
     * and then starts page 1 of the chosen category. An empty list shows the no-message view and
     * loads no items. The menu to fill is picked by type at reply time, not by the type that was
     * requested.
     */
    override fun onInterestingDubbingTypeList(result: List<InterestingDubbingTypeBean.DataBean>) {
        if (result.isNotEmpty()) {
            findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.GONE

            if (type == FLAG_VIDEO) {
                // Only id and name are copied, so the menu holds fresh objects rather than the
                // reply's own.
                ArrayList<InterestingDubbingTypeBean.DataBean>().apply {
                    for (i in result.indices) {
                        InterestingDubbingTypeBean.DataBean().apply {
                            id = result[i].id
                            name = result[i].name

                            add(this)
                        }
                    }

                    mAdapterMenuVideo?.setNewInstance(this)
                }
            } else {
                ArrayList<InterestingDubbingTypeBean.DataBean>().apply {
                    for (i in result.indices) {
                        InterestingDubbingTypeBean.DataBean().apply {
                            id = result[i].id
                            name = result[i].name

                            add(this)
                        }
                    }

                    mAdapterMenuBook?.setNewInstance(this)
                }
            }

            // The first load, or a list without the chosen category (the other menu's), picks
            // the first category: menu keeps its value after refreshes of its own list, and the list
            // request below uses that id with the current type.
            if (menu == null || result.none { it.id == menu?.id }) menu = result[0]
            // Page 1 makes onInterestingDubbingList replace the grid rather than append to it.
            page = 1
            menu?.run {
                presenter.getInterestingDubbingList(type, id, UserConfig.getClassId(), page, size)
            }
        } else {
            findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.VISIBLE
        }
    }

    /**
     * On page 1 the refresh indicator closes and the grid is replaced, or the no-info view is
     * shown when the page is empty. Any later page closes the load-more indicator and appends its
     * items. A null records list leaves the views and indicators as they are.
     */
    override fun onInterestingDubbingList(result: InterestingDubbingBean.DataBean) {
        result.records?.run {
            if (page == 1) {
                findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)

                if (isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.view_no_info).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_interesting_dubbing).visibility = View.VISIBLE
                    // The old rows are dropped and redrawn first; the new list is a copy of
                    // records.
                    mInterestingDubbingAdapter.data.clear()
                    mInterestingDubbingAdapter.notifyDataSetChanged()
                    mInterestingDubbingAdapter.setNewInstance(toMutableList())
                } else {
                    findViewById<LinearLayout>(R.id.view_no_info).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_interesting_dubbing).visibility = View.GONE
                }
            } else {
                findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
                mInterestingDubbingAdapter.addData(this)
            }

            // Load-more stays on only while pages remain. With pages = 3, page 2 keeps it on and
            // page 3 turns it off; with pages = 0 it is off already at page 1.
            if (page >= result.pages) findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            else findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interesting_dubbing_pad
    }

    /**
     * Runs once at setup. It registers the activity with addActivity, which onDestroy undoes, then
     * reads source and sets the title and toolbar. Next it builds the three lists, wires the
     * clicks and starts the first request.
     */
    override fun initActivity() {
        addActivity(this)

        source = intent.getIntExtra("source", -1)

        findViewById<TextView>(R.id.tvTitle).text = "趣配音"
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE

        initToolbarNav(findViewById(R.id.toolbar))

        mAdapterMenuBook = MenuAdapter()
        findViewById<RecyclerView>(R.id.rv_menu_book).layoutManager = LinearLayoutManager(this@InterestingDubbingPadActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_menu_book).adapter = mAdapterMenuBook
        mAdapterMenuVideo = MenuAdapter()
        findViewById<RecyclerView>(R.id.rv_menu_video).layoutManager = LinearLayoutManager(this@InterestingDubbingPadActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_menu_video).adapter = mAdapterMenuVideo

        mInterestingDubbingAdapter = InterestingDubbingAdapter()
        // Items show five per row, and GridSpacesItemDecoration is given the same column count
        // with a 10 dp gap.
        findViewById<RecyclerView>(R.id.rv_interesting_dubbing).layoutManager = GridLayoutManager(this@InterestingDubbingPadActivity, 5)
        findViewById<RecyclerView>(R.id.rv_interesting_dubbing).addItemDecoration(GridSpacesItemDecoration(5, DensityUtil.dp2px(this@InterestingDubbingPadActivity, 10F), true))
        findViewById<RecyclerView>(R.id.rv_interesting_dubbing).adapter = mInterestingDubbingAdapter

        initClick()
        initData()
    }

    /**
     * Starts with the video categories, matching the initial type and the video menu that begins
     * open. Refresh asks again for the current type's categories, and that reply resets page to 1
     * and reloads the items.
     */
    private fun initData() {
        presenter.getInterestingDubbingTypeList(FLAG_VIDEO)

        findViewById<CustomRefreshLayout>(R.id.srl).setOnRefreshListener {
            presenter.getInterestingDubbingTypeList(type)
        }
        findViewById<CustomRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            // page rises before the request so that it names the next page; onError lowers it
            // again if the request fails.
            page++
            menu?.run {
                presenter.getInterestingDubbingList(type, id, UserConfig.getClassId(), page, size)
            }
        }
    }

    /**
     * The activity itself listens to the search icon and both menu headers, and onNotManyClick
     * switches on these same ids.
     */
    private fun initClick() {
        findViewById<ImageView>(R.id.iv_kcb).setOnClickListener(this@InterestingDubbingPadActivity)
        findViewById<LinearLayout>(R.id.ll_book).setOnClickListener(this@InterestingDubbingPadActivity)
        findViewById<LinearLayout>(R.id.ll_video).setOnClickListener(this@InterestingDubbingPadActivity)

        mAdapterMenuBook?.setOnItemClickListener { adapter, view, position ->
            menu = adapter.getItem(position) as InterestingDubbingTypeBean.DataBean
            // The chosen row is marked, the whole menu is redrawn, and paging restarts at 1 for
            // this category.
            mAdapterMenuBook?.setSelection(position)
            mAdapterMenuBook?.notifyDataSetChanged()
            page = 1
            // A book category makes the book type current, for refreshes and load-more too.
            type = FLAG_BOOK
            menu?.run {
                presenter.getInterestingDubbingList(FLAG_BOOK, id, UserConfig.getClassId(), page, size)
            }
        }
        // Works like the book menu, but for the video type. After a pick, refresh and load-more
        // follow the video categories.
        mAdapterMenuVideo?.setOnItemClickListener { adapter, view, position ->
            menu = adapter.getItem(position) as InterestingDubbingTypeBean.DataBean
            mAdapterMenuVideo?.setSelection(position)
            mAdapterMenuVideo?.notifyDataSetChanged()
            page = 1
            type = FLAG_VIDEO
            menu?.run {
                presenter.getInterestingDubbingList(FLAG_VIDEO, id, UserConfig.getClassId(), page, size)
            }
        }
        // Opens the detail screen for the tapped item. Its id goes into both "id" and "objectId",
        // and source is forwarded.
        mInterestingDubbingAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as InterestingDubbingBean.DataBean.RecordsBean

            startActivity(
                Intent(this@InterestingDubbingPadActivity, InterestingDubbingDetailActivity::class.java)
                    .putExtra("id", bean.id)
                    .putExtra("source", source)
                    .putExtra("objectId", bean.id),
            )
        }
    }

    /**
     * Each header toggles only its own menu, so both menus can be open at once. Opening a menu
     * also makes its type current and reloads that type's categories. Closing a menu changes only
     * its visibility and arrow icon.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.ll_book -> {
                if (isBookClose) {
                    isBookClose = false

                    AnimationUtils.loadAnimation(
                        this@InterestingDubbingPadActivity,
                        R.anim.popup_top_show_anim
                    ).apply {
                        // The menu becomes visible when the show animation starts. On closing, it
                        // is removed from layout only when the hide animation ends, so it stays on
                        // screen while it slides away.
                        findViewById<RecyclerView>(R.id.rv_menu_book).animation = this
                        this.start()
                        this.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(p0: Animation?) {
                                findViewById<RecyclerView>(R.id.rv_menu_book).visibility =
                                    View.VISIBLE
                            }

                            override fun onAnimationEnd(p0: Animation?) {}

                            override fun onAnimationRepeat(p0: Animation?) {}

                        })
                    }

                    // type is set before the request so that the reply lands in the book menu and
                    // the items load with the book type.
                    type = FLAG_BOOK
                    findViewById<ImageView>(R.id.iv_menu_book).background =
                        ContextCompat.getDrawable(this@InterestingDubbingPadActivity, R.drawable.icon_sanj_black_up)
                    presenter.getInterestingDubbingTypeList(FLAG_BOOK)
                } else {
                    isBookClose = true

                    AnimationUtils.loadAnimation(
                        this@InterestingDubbingPadActivity,
                        R.anim.popup_top_hide_anim
                    ).apply {
                        findViewById<RecyclerView>(R.id.rv_menu_book).animation = this

                        this.start()

                        this.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(p0: Animation?) {}

                            override fun onAnimationEnd(p0: Animation?) {
                                findViewById<RecyclerView>(R.id.rv_menu_book).visibility = View.GONE
                            }

                            override fun onAnimationRepeat(p0: Animation?) {}

                        })

                        this.start()
                    }

                    findViewById<ImageView>(R.id.iv_menu_book).background =
                        ContextCompat.getDrawable(this@InterestingDubbingPadActivity, R.drawable.icon_sanj_black)
                }
            }
            R.id.ll_video -> {
                if (isVideoClose) {
                    isVideoClose = false

                    AnimationUtils.loadAnimation(
                        this@InterestingDubbingPadActivity,
                        R.anim.popup_top_show_anim
                    ).apply {
                        findViewById<RecyclerView>(R.id.rv_menu_video).animation = this
                        this.start()
                        this.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(p0: Animation?) {
                                findViewById<RecyclerView>(R.id.rv_menu_video).visibility =
                                    View.VISIBLE
                            }

                            override fun onAnimationEnd(p0: Animation?) {}

                            override fun onAnimationRepeat(p0: Animation?) {}

                        })
                    }

                    // As for books, type must be video before the categories arrive, since the
                    // reply is routed by type.
                    type = FLAG_VIDEO
                    findViewById<ImageView>(R.id.iv_menu_video).background =
                        ContextCompat.getDrawable(this@InterestingDubbingPadActivity, R.drawable.icon_sanj_black_up)
                    presenter.getInterestingDubbingTypeList(FLAG_VIDEO)
                } else {
                    isVideoClose = true

                    AnimationUtils.loadAnimation(
                        this@InterestingDubbingPadActivity,
                        R.anim.popup_top_hide_anim
                    ).apply {
                        findViewById<RecyclerView>(R.id.rv_menu_video).animation = this

                        this.start()

                        this.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(p0: Animation?) {}

                            override fun onAnimationEnd(p0: Animation?) {
                                findViewById<RecyclerView>(R.id.rv_menu_video).visibility = View.GONE
                            }

                            override fun onAnimationRepeat(p0: Animation?) {}

                        })
                    }

                    findViewById<ImageView>(R.id.iv_menu_video).background =
                        ContextCompat.getDrawable(this@InterestingDubbingPadActivity, R.drawable.icon_sanj_black)
                }
            }
            R.id.iv_kcb -> {
                // The search icon only shows a toast.
                showDefaultToast("搜索")
            }
        }
    }

    /**
     * Called when a presenter request fails; the base class handles msg first.
     */
    override fun onError(msg: String) {
        super.onError(msg)

        // Page 1 means the failed call was a refresh; any higher page was a load-more, so the
        // matching indicator is closed as failed, and the next load-more asks for that page again.
        if (page == 1) findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(false)
        else {
            findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(false)
            page--
        }
    }

    /**
     * Undoes the addActivity call made in initActivity.
     */
    override fun onDestroy() {
        super.onDestroy()

        finishActivity(this)
    }

    /**
     * These three flags style the status bar: dark, with onStatusBarLoad on and no translucent
     * status.
     */
    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }
}
