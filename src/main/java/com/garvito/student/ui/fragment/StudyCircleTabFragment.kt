/*
 * Shows a paged feed of study-circle posts for the selected class and lets the student like or
 * unlike a post, open it, switch class or join a class. A full reload runs in two stages: initData
 * resets page and asks the presenter for the class list, classList picks a class, stores it in
 * UserConfig.classId and requests the feed, and the feed arrives in onStudyCircleList. The page
 * field is shared by refresh, load-more, the class popup and onError, which reads it to tell which
 * spinner to stop. The bean, _ClickPos and isLike fields carry a tapped post from the list click
 * to the onLike or onUnLike callback. EventBus events, becoming visible again and the join-class
 * result all restart the two-stage load.
 */
package com.garvito.student.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyCircleBean
import com.garvito.student.contract.IStudyCircleContract
import com.garvito.student.presenter.StudyCirclePresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.PopupWindowUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.JoinSuccessEvent
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.activity.JoinClassActivity
import com.garvito.student.ui.activity.MyDynamicActivity
import com.garvito.student.ui.activity.StudyCircleDetailActivity
import com.garvito.student.ui.activity.SwitchStudentsActivity
import com.garvito.student.ui.adapter.ClassAdapter
import com.garvito.student.ui.adapter.StudyCircleAdapter
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.garvito.student.widght.CustomRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudyCircleTabFragment : BaseFragment<StudyCirclePresenter>(), IStudyCircleContract.View {

    companion object {
        /**
         * Returns a new instance on each call with no arguments, so the class and feed shown are
         * worked out from UserConfig.classId once the view exists.
         */
        fun get(): StudyCircleTabFragment {
            return StudyCircleTabFragment()
        }
    }

    /**
     * Post from the most recent child tap in the feed; onLike and onUnLike edit this same object
     * and write it back at _ClickPos.
     */
    private var bean: StudyCircleBean.DataBean.RecordsBean? = null
    /**
     * Holds the last non-empty class list and stays uninitialized until classList receives one,
     * which the class popup checks before use.
     */
    lateinit var classes: List<ClassBean.DataBean>
    private lateinit var mStudyCircleAdapter: StudyCircleAdapter
    /**
     * The 1-based page last requested; size is the page length sent with every getStudyCircleList
     * call.
     */
    var page = 1
    val size = 10

    /**
     * Adapter position of bean, used to redraw that row after a like reply; -1 until the first
     * tap.
     */
    private var _ClickPos: Int = -1

    /**
     * True while no like or unlike request is outstanding.
     */
    private var isLike = true

    override fun createPresenter(): StudyCirclePresenter {
        return StudyCirclePresenter(this)
    }

    /**
     * Order matters: initView creates mStudyCircleAdapter, initClick then attaches listeners to
     * it, and only then is the first load started.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData(true)
    }

    private fun initData(flag: Boolean) {
        // Every reload starts the feed again at page 1.
        page = 1
        // The flag goes to the presenter unchanged: true from the first load and when the fragment
        // becomes visible again, false from refresh, events and the activity result.
        presenter.classList(flag)
    }

    private fun initView() {
        // Registered here and unregistered in onDestroy; while registered, the two @Subscribe
        // methods below receive events on the main thread.
        EventBus.getDefault().register(this)
        requireView().findViewById<TextView>(R.id.tv_notice).text = "您还没有加入班级"
        requireView().findViewById<Button>(R.id.btn_join).visibility = View.VISIBLE
        // When isPad() is true the toolbar gets a back icon that calls pop() and the class
        // switcher is hidden; otherwise the class switcher is shown.
        if (isPad()) {
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationIcon(R.drawable.icon_back)
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pop()
                    }
                })
            requireView().findViewById<TextView>(R.id.tv_class).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_class).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_my_dynamic).visibility = View.VISIBLE
        // Top padding equal to the status-bar height keeps the header content below the status
        // bar.
        requireView().findViewById<ConstraintLayout>(R.id.cl_1)
            .setPadding(0, DensityUtil.getStatusBarHeight(context), 0, 0)
        mStudyCircleAdapter = StudyCircleAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mStudyCircleAdapter
        setStatusBarLight(true)
    }

    /**
     * Becoming visible again redoes the full two-stage reload, so class changes made elsewhere
     * show up.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarLight(true)
            initData(true)
        }
    }

    private fun initClick() {
        requireView().findViewById<Button>(R.id.btn_join).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_class).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_dynamic).setOnClickListener(this)
        // Only taps on these two child ids reach the listener below: root opens the post's detail
        // screen with its id, tv_zan toggles its like.
        mStudyCircleAdapter.addChildClickViewIds(R.id.tv_zan, R.id.root)
        mStudyCircleAdapter.setOnItemChildClickListener { adapter, view, i ->
            bean = adapter.getItem(i) as StudyCircleBean.DataBean.RecordsBean
            _ClickPos = i
            when (view.id) {
                R.id.root -> {
                    startActivity(
                        Intent(
                            context,
                            StudyCircleDetailActivity::class.java
                        ).putExtra("id", bean?.id)
                    )
                }
                R.id.tv_zan -> {
                    // isLike acts as a gate: once a like or unlike request is sent, further taps
                    // are ignored until onLike, onUnLike or onError sets it back to true.
                    if (!isLike) return@setOnItemChildClickListener
                    // A post isLike of 1 means the student already liked it, so the tap sends an
                    // unlike; any other value sends a like.
                    if (bean?.isLike == 1) {
                        isLike = false
                        bean?.apply {
                            presenter.getUnLike(id)
                        }
                    } else {
                        isLike = false
                        bean?.apply {
                            presenter.getLike(id)
                        }
                    }
                }
            }
        }
        requireView().findViewById<CustomRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // A pull-to-refresh reloads the class list as well, not only the feed.
                    page = 1
                    initData(false)
                }
            })
    }

    /**
     * 加入班级成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinSuccess(e: JoinSuccessEvent) {
        // After a join the class list may have gained an entry, so the whole load starts again
        // from the class list.
        initData(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCircle(e: UpdateEvent) {
        // Only update events whose className matches one of these two activities cause a reload;
        // all others are ignored.
        if (e.className == StudyCircleDetailActivity::class.java.simpleName ||
            e.className == SwitchStudentsActivity::class.java.simpleName
        ) {
            initData(false)
        }
    }


    /**
     * Handles the views given this fragment as click listener in initClick, keyed by view id.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_join //加入班级
            -> {
                // Request code 1001 is matched in onActivityResult, which reloads only when
                // JoinClassActivity returns RESULT_OK.
                startActivityForResult(
                    Intent(
                        v.context,
                        JoinClassActivity::class.java
                    ), 1001
                )
            }
            R.id.tv_my_dynamic //我的动态
            -> {
                startActivity(Intent(context, MyDynamicActivity::class.java))
            }
            R.id.tv_class //切换班级
            -> {
                // isInitialized covers the case where classList has never received a non-empty
                // result.
                if (!::classes.isInitialized || classes.isEmpty()) {
                    showToast("您还没有加入班级")
                    return
                }
                // The popup is built anew on each tap, anchored to the toolbar at full width, with
                // a 16dp transparent spacer between rows.
                val build = PopupWindowUtils.from(context)
                build.setAnimationStyle(R.style.dialog_animation_from_top_scale)
                build.setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                build.showPopupWindow(
                    requireView().findViewById<Toolbar>(R.id.toolbar),
                    R.layout.popup_class
                )
                val rv: RecyclerView = build.getView(R.id.rv_class)
                rv.addItemDecoration(
                    LayoutSpacesItemDecoration(
                        context, RecyclerView.VERTICAL,
                        DensityUtil.dp2px(context, 16f),
                        ContextCompat.getColor(requireContext(), R.color.transparent)
                    )
                )
                rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val adapter = ClassAdapter()
                rv.adapter = adapter
                // The list itself is copied, but its elements are the same ClassBean objects, so
                // isSelect values set here and in classList land on the objects the adapter holds.
                adapter.setNewInstance(classes.toMutableList())
                adapter.addChildClickViewIds(R.id.root)
                adapter.setOnItemChildClickListener { adapter, view, i ->
                    when (view.id) {
                        R.id.root -> {
                            val item =
                                adapter.getItem(i) as ClassBean.DataBean
                            // Picking a class stores it, resets to page 1 and loads that class's
                            // feed directly, without reloading the class list; the loop then marks
                            // as selected only entries with the picked id and shows that name on
                            // tv_class.
                            UserConfig.classId = item.id
                            page = 1
                            presenter.getStudyCircleList(page, size, item.id, false)
                            for (index in 0 until classes.size) {
                                if (classes[index].id == item.id) {
                                    requireView().findViewById<TextView>(R.id.tv_class)?.apply {
                                        text = classes[index].name
                                    }
                                    classes[index].isSelect = true
                                } else {
                                    classes[index].isSelect = false
                                }
                            }
                            build.dismiss()
                        }
                    }
                }
                build.showDown()
                // Tapping R.id.layout in the popup closes it without changing the class.
                build.setOnClickListener(R.id.layout, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        build.dismiss()
                    }
                })
                build.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                    }

                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            initData(false)
        }
    }

    override fun classList(result: List<ClassBean.DataBean>) {
        // A non-empty result hides the no-class view, shows the header, chooses the class and
        // starts the feed; an empty result shows the no-class view, hides the header and requests
        // no feed.
        if (result.isNotEmpty()) {
            classes = result
            requireView().findViewById<ConstraintLayout>(R.id.view_no_message).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_1).visibility = View.VISIBLE
            var classId = UserConfig.classId

            // -1 means no class has been stored yet, and a stored class may no longer be in the
            // result. The first class in the result then becomes the selection and is written back
            // to UserConfig below.
            if (classId == -1L || result.none { it.id == classId }) {
                classId = result[0].id
                result[0].isSelect = true
                requireView().findViewById<TextView>(R.id.tv_class).text = result[0].name
            } else {
                // Example: stored classId 7 and ids [3, 7, 9]: index 0 is set unselected, index 1
                // is selected and named, and the loop breaks, so index 2 keeps the isSelect it
                // arrived with.
                for (index in 0 until result.size) {
                    if (result[index].id == classId) {
                        requireView().findViewById<TextView>(R.id.tv_class).text =
                            result[index].name
                        result[index].isSelect = true
                        break
                    } else {
                        result[index].isSelect = false
                    }
                }
            }

            UserConfig.classId = classId
            requireView().findViewById<CustomRefreshLayout>(R.id.srl)
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        page += 1
                        // The stored class is read at each load-more, so a class picked in the
                        // popup pages on in that class.
                        presenter.getStudyCircleList(page, size, UserConfig.classId, false)
                    }
                })
            // page was set to 1 by initData before the class list was requested.
            presenter.getStudyCircleList(page, size, classId, false)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.view_no_message).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_1).visibility =
                View.GONE
        }
    }

    override fun onStudyCircleList(result: StudyCircleBean.DataBean) {
        result.records?.apply {
            requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
            // Page 1 replaces the list: old data is cleared and the new records set, while an
            // empty page 1 shows view_no_state, hides the list and returns before the load-more
            // switch below. Later pages are appended to what is shown.
            if (page == 1) {
                if (this.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.view_no_state).visibility =
                        View.GONE
                    requireView().findViewById<CustomRefreshLayout>(R.id.srl).visibility =
                        View.VISIBLE
                    mStudyCircleAdapter.data.clear()
                    mStudyCircleAdapter.notifyDataSetChanged()
                    mStudyCircleAdapter.setNewInstance(this.toMutableList())
                } else {
                    requireView().findViewById<LinearLayout>(R.id.view_no_state).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomRefreshLayout>(R.id.srl).visibility =
                        View.GONE
                    return
                }
            } else {
                requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
                mStudyCircleAdapter.addData(this)
            }

            // Load-more stays enabled while page is below pages. Example: pages = 3 keeps it on
            // after page 2 and turns it off after page 3.
            if (page >= result.pages) {
                requireView().findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            } else {
                requireView().findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            }
        }
    }

    override fun onLike() {
        //点赞
        bean?.apply { likeCount = bean?.likeCount!! + 1 }
        bean?.isLike = 1
        bean?.likeStudentList?.add(UserConfig.name)
        mStudyCircleAdapter.setData(_ClickPos, bean!!)
        isLike = true
    }

    override fun onUnLike() {
        //取消点赞
        bean?.apply { isLike = 0 }
        bean?.apply { likeCount = bean?.likeCount!! - 1 }
        bean?.apply { likeStudentList?.remove(UserConfig.name) }
        mStudyCircleAdapter.setData(_ClickPos, bean!!)
        isLike = true
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // A failed like or unlike lets the next tap through.
        isLike = true
        // page decides which spinner to stop: 1 means a first-page load or refresh was running,
        // above 1 means a load-more was.
        if (page == 1) {
            requireView().findViewById<CustomRefreshLayout>(R.id.srl)?.finishRefresh(false)
        } else {
            requireView().findViewById<CustomRefreshLayout>(R.id.srl)?.finishLoadMore(false)
        }
    }

    override fun onBackPressedIntercept(): Boolean {
        return !isPad()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_study_circle
    }
}
