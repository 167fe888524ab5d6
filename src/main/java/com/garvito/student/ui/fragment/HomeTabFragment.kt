/*
 * Shows the student home screen: the current class, a banner, today's tasks, achievements, an
 * unread-message badge and, on pads, the student's profile, plus taps that open other screens. A
 * full reload starts with presenter.classList(). Its classList callback picks a class, either the
 * stored id if it is still in the list or else the first one. It stores that id through
 * UserConfig, then requests homeData and getMessageCount for it, and getMyInfo on pads. The
 * presenter's callbacks fill the views, and onError ends a pull-to-refresh as failed. Reloads come
 * from pull-to-refresh, from the fragment becoming unhidden, from returning from the join screen,
 * and from EventBus join or update events; the class-switch popup re-requests home data directly.
 */
package com.garvito.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.HomeBean
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.contract.IHomeContract
import com.garvito.student.presenter.HomePresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.PopupWindowUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.JoinSuccessEvent
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.activity.BreakThroughReportActivity
import com.garvito.student.ui.activity.ChartsActivity
import com.garvito.student.ui.activity.ClassScheduleActivity
import com.garvito.student.ui.activity.JoinClassActivity
import com.garvito.student.ui.activity.MessageListActivity
import com.garvito.student.ui.activity.MyHomeWorkActivity
import com.garvito.student.ui.activity.MyHomeWorkDetailActivity
import com.garvito.student.ui.activity.MyHomeWorkNotDetailActivity
import com.garvito.student.ui.activity.MyMedalActivity
import com.garvito.student.ui.activity.MyRedLittleSafflowerActivity
import com.garvito.student.ui.activity.SignInActivity
import com.garvito.student.ui.activity.StudyResultActivity
import com.garvito.student.ui.activity.SwitchStudentsActivity
import com.garvito.student.ui.activity.WebActivity
import com.garvito.student.ui.adapter.BannerAdapter
import com.garvito.student.ui.adapter.ClassAdapter
import com.garvito.student.ui.adapter.HomeAchievementAdapter
import com.garvito.student.ui.adapter.HomeTodayAdapter
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.garvito.student.ui.pad.activity.MineDetailActivity
import com.garvito.student.widght.CustomRefreshLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view: presenter results arrive through the IHomeContract.View overrides
 * below. Widgets that register this fragment as their click listener are routed by id in
 * onNotManyClick.
 */
class HomeTabFragment : BaseFragment<HomePresenter>(), IHomeContract.View {

    private var ll_xx: LinearLayout? = null
    private var ll_study_circle: LinearLayout? = null
    private var ll_class: LinearLayout? = null
    private var ll_shop: LinearLayout? = null
    private var rl_study: RelativeLayout? = null
    private var ll_sign: LinearLayout? = null
    private var ll_phb: LinearLayout? = null
    private var ll_homework: LinearLayout? = null
    private var iv_kcb: ImageView? = null
    private var iv_msg: ImageView? = null
    private var toolbar: Toolbar? = null
    /**
     * The banner is typed to BannerBean items shown through BannerAdapter, matching what
     * initBanner sets.
     */
    private var banner: Banner<HomeBean.DataBean.BannerBean, BannerAdapter>? = null
    private var rv_today_homework: RecyclerView? = null
    private var rv_achievement: RecyclerView? = null
    private var btn_join: Button? = null
    private var tv_notice: TextView? = null
    private var rl_homework_more: RelativeLayout? = null
    private var rl_medal_more: RelativeLayout? = null
    private var view_no_message: ConstraintLayout? = null
    private var cl: ConstraintLayout? = null
    private var tv_point: TextView? = null
    private var riv_image: RoundedImageView? = null
    private var tv_name: TextView? = null
    private var cv_small_flower: CardView? = null
    private var tv_small_flower: TextView? = null
    /**
     * Assigned inside initView's rv_today_homework block, and initClick registers its item click
     * listener, so initView must run before initClick or this access fails as uninitialized.
     */
    private lateinit var homeTodayAdapter: HomeTodayAdapter
    private lateinit var homeAchievementAdapter: HomeAchievementAdapter
    var tv_class: TextView? = null
    private var view_no_work: FrameLayout? = null
    private var view_no_achievement: LinearLayout? = null
    /**
     * Replaced by a new adapter on every initBanner call; the banner click listener reads this
     * field when it fires, so it resolves taps against the latest banner list.
     */
    private lateinit var mAdapter: BannerAdapter
    private var rl: FrameLayout? = null
    private var srl: CustomRefreshLayout? = null
    /**
     * Empty until classList receives a non-empty result; the class-switch popup reads it, and while
     * it is empty the title's tap toasts that there is no class.
     */
    var classes: MutableList<ClassBean.DataBean> = mutableListOf()

    /**
     * Passes this fragment as the view, which is how the callbacks below receive results.
     */
    override fun createPresenter(): HomePresenter = HomePresenter(this)

    /**
     * The order matters: views and adapters first, then listeners that use them, then the first
     * data request.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initClick()
        initData()
    }

    /**
     * Only the class list is requested here; home data, message count and profile follow from the
     * classList callback once a class id is known.
     */
    private fun initData() {
        presenter.classList()
    }


    private fun initView(view: View) {
        // Pairs with the unregister in onDestroyView, so events are delivered only while this view
        // exists.
        EventBus.getDefault().register(this)
        toolbar = view.findViewById(R.id.toolbar)
        tv_notice = view.findViewById(R.id.tv_notice)
        btn_join = view.findViewById(R.id.btn_join)
        rl = view.findViewById(R.id.rl)
        rv_today_homework = view.findViewById(R.id.rv_today_homework)
        rv_achievement = view.findViewById(R.id.rv_achievement)
        view_no_achievement = view.findViewById(R.id.view_no_achievement)
        view_no_work = view.findViewById(R.id.view_no_work)
        rl_homework_more = view.findViewById(R.id.rl_homework_more)
        banner = view.findViewById(R.id.banner)
        srl = view.findViewById(R.id.srl)
        tv_class = view.findViewById(R.id.tv_class)
        iv_kcb = view.findViewById(R.id.iv_kcb)
        iv_msg = view.findViewById(R.id.iv_msg)
        ll_phb = view.findViewById(R.id.ll_phb)
        ll_homework = view.findViewById(R.id.ll_homework)
        ll_sign = view.findViewById(R.id.ll_sign)
        rl_study = view.findViewById(R.id.rl_study)
        ll_study_circle = view.findViewById(R.id.ll_study_circle)
        ll_shop = view.findViewById(R.id.ll_shop)
        ll_class = view.findViewById(R.id.ll_class)
        ll_xx = view.findViewById(R.id.ll_xx)
        rl_medal_more = view.findViewById(R.id.rl_medal_more)
        view_no_message = view.findViewById(R.id.view_no_message)
        cl = view.findViewById(R.id.cl)
        riv_image = view.findViewById(R.id.riv_image)
        tv_name = view.findViewById(R.id.tv_name)
        tv_point = view.findViewById(R.id.tv_point)
        cv_small_flower = view.findViewById(R.id.cv_small_flower)
        tv_small_flower = view.findViewById(R.id.tv_small_flower)

        // Initial "no class joined" state with the join button shown; classList switches to the
        // content layout once at least one class arrives.
        tv_notice?.text = "您还没有加入班级"
        btn_join?.visibility = View.VISIBLE
        rl?.setPadding(0, DensityUtil.getStatusBarHeight(context), 0, 0)

        // Today's tasks are a vertical list with an 8dp transparent gap between items; the adapter
        // is told whether the device is a pad.
        rv_today_homework?.run {
            layoutManager = LinearLayoutManager(this@HomeTabFragment.context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                LayoutSpacesItemDecoration(
                    this@HomeTabFragment.context,
                    LinearLayoutManager.VERTICAL,
                    DensityUtil.dp2px(this@HomeTabFragment.context, 8f),
                    ContextCompat.getColor(requireContext(), R.color.transparent)
                )
            )
            homeTodayAdapter = HomeTodayAdapter(isPad())
            adapter = homeTodayAdapter
        }

        rv_achievement?.run {
            layoutManager = LinearLayoutManager(this@HomeTabFragment.context, LinearLayoutManager.VERTICAL, false)
            homeAchievementAdapter = HomeAchievementAdapter()
            adapter = homeAchievementAdapter
        }
        setStatusBarLight(true)
    }

    /**
     * When the fragment is shown again through show/hide, the status bar style is reapplied and
     * the whole chain reloads from the class list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarLight(true)
            initData()
        }
    }

    /**
     * Creates a plain instance with no arguments, so every setup step happens in initFragment.
     */
    companion object {
        fun get(): HomeTabFragment {
            return HomeTabFragment()
        }
    }

    /**
     * A null list leaves the section untouched. An empty list hides the list and shows the empty
     * view but keeps the adapter's previous items. A non-empty list replaces the adapter data with
     * a copy.
     */
    private fun initMedal(achievementList: MutableList<HomeBean.DataBean.AchievementBean>?) {
        achievementList?.run {
            if (isNotEmpty()) {
                rv_achievement?.visibility = View.VISIBLE
                view_no_achievement?.visibility = View.GONE
                homeAchievementAdapter.setNewInstance(toMutableList())
            } else {
                rv_achievement?.visibility = View.GONE
                view_no_achievement?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same null and empty handling as initMedal. The "more" row stays visible in both cases, so
     * the homework screen can be opened even with no tasks today.
     */
    private fun initTask(todayTaskList: MutableList<HomeBean.DataBean.TodayTaskBean>?) {
        todayTaskList?.run {
            if (isNotEmpty()) {
                rv_today_homework?.visibility = View.VISIBLE
                view_no_work?.visibility = View.GONE
                rl_homework_more?.visibility = View.VISIBLE

                homeTodayAdapter.setNewInstance(toMutableList())
            } else {
                rv_today_homework?.visibility = View.GONE
                view_no_work?.visibility = View.VISIBLE
                rl_homework_more?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 监听加入班级成功
     * @param e event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinSuccess(e: JoinSuccessEvent) {
        // Joining a class elsewhere changes the class list, so loading restarts from classList.
        initData()
    }

    /**
     * 监听作业更新
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHomeWork(e: UpdateEvent) {
        // Only update events whose className equals the simple name of one of these three
        // activities trigger a reload; events from any other sender are ignored.
        if (e.className == BreakThroughReportActivity::class.java.simpleName || e.className == StudyResultActivity::class.java.simpleName
            || e.className == SwitchStudentsActivity::class.java.simpleName
        ) {
            initData()
        }
    }


    /**
     * A null list leaves the banner as it was. Otherwise a new adapter is attached and the banner
     * starts, and each tap opens WebActivity with the tapped item's type and content.
     */
    private fun initBanner(bannerList: MutableList<HomeBean.DataBean.BannerBean>?) {
        bannerList?.let {
            mAdapter = BannerAdapter(it)
            banner?.run {
                setAdapter(mAdapter)
                setIndicator(CircleIndicator(activity))
                start()
                setOnBannerListener { _, i ->
                    startActivity(
                        Intent(this@HomeTabFragment.context, WebActivity::class.java).putExtra(
                            "type",
                            mAdapter.getData(i).type
                        )
                            .putExtra("content", mAdapter.getData(i).content))
                }
            }
        }
    }


    /**
     * Makes the title, schedule and message icons visible and routes every widget's click to this
     * fragment.
     */
    private fun initClick() {
        btn_join?.setOnClickListener(this)
        tv_class?.visibility = View.VISIBLE
        iv_kcb?.visibility = View.VISIBLE
        iv_msg?.visibility = View.VISIBLE

        tv_class?.setOnClickListener(this)
        iv_msg?.setOnClickListener(this)
        ll_phb?.setOnClickListener(this)
        iv_kcb?.setOnClickListener(this)

        ll_homework?.setOnClickListener(this)
        ll_sign?.setOnClickListener(this)
        rl_study?.setOnClickListener(this)
        ll_study_circle?.setOnClickListener(this)
        ll_shop?.setOnClickListener(this)
        ll_class?.setOnClickListener(this)
        ll_xx?.setOnClickListener(this)
        rl_homework_more?.setOnClickListener(this)
        rl_medal_more?.setOnClickListener(this)
        riv_image?.setOnClickListener(this)
        cv_small_flower?.setOnClickListener(this)

        // The pull distance is turned into a banner zoom: scale = 1 + |percent| / 20. For example,
        // percent 1 gives 1.05. Only values strictly between 1 and 1.1, that is |percent| below 2,
        // are applied; larger pulls leave the last applied scale in place.
        srl?.setOnMovingListener { percent ->
            println("==============>>>>>>>onMoving" + percent)
            var scaleExtent: Float = (1 + (Math.abs(percent) / 20))
            if (scaleExtent > 1 && scaleExtent < 1.1f) {
                //下拉时放大轮播图
                banner?.scaleX = scaleExtent
                banner?.scaleY = scaleExtent
            }
        }
        // A pull-to-refresh reruns the full chain; homeData or onError later calls finishRefresh
        // to end it.
        srl?.setOnRefreshListener {
            initData()
        }

        // Tasks in state 1 or 3 open the detail screen with id and type. Any other state opens the
        // not-detail screen with only the id.
        homeTodayAdapter.setOnItemClickListener { adapter, view, position ->
            val todayTaskBean = adapter.getItem(position) as HomeBean.DataBean.TodayTaskBean
            if (todayTaskBean.state == 1 || todayTaskBean.state == 3) {
                startActivity(
                    Intent(context, MyHomeWorkDetailActivity::class.java)
                        .putExtra("id", todayTaskBean.id)
                        .putExtra("type", todayTaskBean.type)
                )
            } else {
                startActivity(
                    Intent(context, MyHomeWorkNotDetailActivity::class.java)
                        .putExtra("id", todayTaskBean.id)
                )
            }
        }
    }

    /**
     * Registered as a property initializer so registration happens while the fragment is being
     * created, as the AndroidX result API needs. The result code is ignored: any return from the
     * join screen reloads the class list.
     */
    private val joinLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        initData()
    }

    /**
     * On return from the message list, only the unread count is re-requested, for the class id
     * currently stored in UserConfig.
     */
    private val messageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        presenter.getMessageCount(UserConfig.getClassId()!!)
    }

    /**
     * Dispatches taps by view id. Some entries start activities, and the two launcher entries
     * reload data on return. Study, study-circle and the avatar pass a new tab fragment instance
     * to start().
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_join -> {
                //点击加入班级
                joinLauncher.launch(Intent(v.context, JoinClassActivity::class.java))
            }
            R.id.cv_small_flower -> {
                //小红花
                startActivity(Intent(context, MyRedLittleSafflowerActivity::class.java))
            }
            R.id.iv_msg -> {
                //通知
                messageLauncher.launch(Intent(v.context, MessageListActivity::class.java))
            }
            R.id.ll_study_circle -> {
                start(StudyCircleTabFragment.get())
            }
            // Opens the same message screen as iv_msg through the same launcher, so the badge also
            // refreshes after leaving it.
            R.id.ll_xx -> {
                //留言
                messageLauncher.launch(Intent(v.context, MessageListActivity::class.java))
            }
            R.id.ll_sign -> {
                //签到
                startActivity(Intent(v.context, SignInActivity::class.java))
            }
            R.id.rl_study -> {
                //学习
                start(StudyTabFragment.get())
            }
            R.id.ll_phb -> {
                //排行榜
                startActivity(Intent(v.context, ChartsActivity::class.java))
            }
            R.id.iv_kcb, R.id.ll_class -> {
                //课程表
                startActivity(Intent(v.context, ClassScheduleActivity::class.java))
            }
            R.id.ll_homework -> {
                //作业
                startActivity(Intent(v.context, MyHomeWorkActivity::class.java))
            }
            R.id.riv_image -> {
                //"我的"
                start(MineTabFragment.get())
            }
            // Opens MineDetailActivity with menu 2; the achievements entry on pads uses the same
            // activity with menu 5.
            R.id.ll_shop -> {
                val bundle = Bundle()
                bundle.putInt("menu", 2)
                //商城
                startActivity(Intent(context, MineDetailActivity::class.java).putExtras(bundle))
            }
            R.id.rl_homework_more -> {
                //整个作业板块
                startActivity(Intent(v.context, MyHomeWorkActivity::class.java))
            }
            R.id.rl_medal_more -> {
                //点全部成就
                if (isPad()) {
                    val bundle = Bundle()
                    bundle.putInt("menu", 5)
                    startActivity(Intent(context, MineDetailActivity::class.java).putExtras(bundle))
                } else {
                    startActivity(Intent(v.context, MyMedalActivity::class.java))
                }
            }
            // The popup lists the classes from the last classList result and cannot open while
            // that list is empty.
            R.id.tv_class -> {
                // 班级切换
                if (classes.isEmpty()) {
                    showToast("您还没有加入班级")
                } else {
                    // Pads anchor a bottom-scale popup to the title and dim the window. Phones
                    // show a full-width top-scale popup anchored to the toolbar.
                    val utils = PopupWindowUtils.from(context)
                    //设置布局出现显示动画
                    if (isPad()) {
                        utils.setAnimationStyle(R.style.dialog_animation_from_bottom_scale)
                        utils.showPopupWindow(tv_class, R.layout.popup_class_pad)
                    } else {
                        utils.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        utils.setAnimationStyle(R.style.dialog_animation_from_top_scale)
                        utils.showPopupWindow(toolbar, R.layout.popup_class)
                    }
                    val rvClass = utils.getView(R.id.rv_class) as RecyclerView
                    rvClass.addItemDecoration(
                        LayoutSpacesItemDecoration(
                            context,
                            LinearLayoutManager.VERTICAL,
                            DensityUtil.dp2px(context, 4f),
                            ContextCompat.getColor(requireContext(), R.color.transparent)
                        )
                    )
                    rvClass.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    val classAdapter = ClassAdapter()
                    rvClass.adapter = classAdapter
                    classAdapter.addChildClickViewIds(R.id.root)
                    // The adapter receives a new list holding the same ClassBean objects, so the
                    // isSelect flags updated below are what the next popup shows.
                    classAdapter.setNewInstance(classes.toMutableList())
                    // Choosing a class stores its id first, then requests home data and message
                    // count for it. It marks only that entry as selected, copies its name into the
                    // title, and closes the popup.
                    classAdapter.setOnItemChildClickListener { adapter, view, position ->
                        if (view.id == R.id.root) {
                            val mBean = adapter.getItem(position) as ClassBean.DataBean

                            //每次切换班级的时候，都需要记录当前是哪个班级，一旦切换立马缓存
                            UserConfig.setClassId(mBean.id)
                            presenter.homeData(mBean.id)
                            presenter.getMessageCount(mBean.id)
                            for (i in classes.indices) {
                                if (classes[i].id == mBean.id) {
                                    tv_class?.text = classes[i].name
                                    classes[i].isSelect = true
                                } else {
                                    classes[i].isSelect = false
                                }
                            }
                            utils.dismiss()
                        }
                    }
                    // The window is dimmed to 0.6 only on pads; the dismiss listener below
                    // restores it to 1.
                    if (isPad()) {
                        utils.showRight()
                        setBackgroundAlpha(0.6f)
                    } else {
                        utils.showDown()
                    }
                    //监听
                    utils.setOnClickListener(R.id.layout, object : View.OnClickListener {
                        override fun onClick(view: View) {
                            utils.dismiss()
                        }
                    })
                    utils.setOnDismissListener(object : PopupWindow.OnDismissListener {
                        //添加pop窗口关闭事件
                        override fun onDismiss() {
                            if (isPad()) {
                                setBackgroundAlpha(1f)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Changing lp.alpha alone does not update the window; assigning the attributes back is what
     * applies it. If there is no activity or window, nothing changes.
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val window: Window? = activity?.window
        val lp = window?.attributes
        if (lp != null) {
            lp.alpha = bgAlpha
        }
        activity?.window?.attributes = lp
    }


    /**
     * An empty result shows view_no_message and hides the content, and it requests nothing further
     * and leaves classes as it was. A non-empty result replaces classes and drives all later
     * loading.
     */
    override fun classList(result: MutableList<ClassBean.DataBean>) {
        if (result.isNotEmpty()) {
            classes = result
            view_no_message?.visibility = View.GONE
            cl?.visibility = View.VISIBLE
            // 拿到缓存id
            var classId = UserConfig.getClassId()
            //-1代表默认选择第一个; so does a stored class that is no longer in the list
            if (classId == -1L || classes.none { it.id == classId }) {
                classId = result[0].id
                result[0].isSelect = true
                tv_class?.text = result[0].name
            } else {
                // The cached id is matched against the fresh list and that class is selected.
                for (i in classes.indices) {
                    if (classId != null && classes[i].id == classId) {
                        tv_class?.text = classes[i].name
                        classes[i].isSelect = true
                        break
                    } else {
                        classes[i].isSelect = false
                    }
                }
            }
            // The chosen id is written back, so a fallback choice replaces a stale or default
            // stored value before any request uses it.
            UserConfig.setClassId(classId!!)
            presenter.homeData(classId)
            presenter.getMessageCount(classId)
            // Profile data is fetched only on pads; on phones onMyInfo is never triggered from
            // here.
            if (isPad()) {
                presenter.getMyInfo()
            }
        } else {
            view_no_message?.visibility = View.VISIBLE
            cl?.visibility = View.GONE
        }
    }

    /**
     * Reaching this callback ends a pending pull-to-refresh as successful before the sections are
     * rebuilt; each section skips itself when its list is null.
     */
    override fun homeData(result: HomeBean.DataBean) {
        srl?.finishRefresh(true)
        initBanner(result.bannerList)
        initTask(result.todayTaskList)
        initMedal(result.achievementList)
    }

    /**
     * A count of 0 or less hides the badge; for example, 3 shows "3".
     */
    override fun getMessageCount(result: Int) {
        if (result > 0) {
            tv_point?.visibility = View.VISIBLE
            tv_point?.text = result.toString()
        } else {
            tv_point?.visibility = View.GONE
        }
    }

    /**
     * The avatar loads only when both the view and headPortrait are non-null. A null englishName
     * leaves tv_name unchanged. An empty one shows the name alone; otherwise name A with English
     * name B shows "A(B)". The flower count is shown followed by 小红花, for example "12小红花".
     */
    override fun onMyInfo(result: MyInfoBean.DataBean) {
        riv_image?.let {
            result.headPortrait?.let {
                showHeadImageForNet(
                    it,
                    riv_image as ImageView
                )
            }
        }
        result.englishName?.let { englishName ->
            if (englishName.isEmpty()) {
                tv_name?.text = result.name
            } else {
                tv_name?.text = result.name + "(" + result.englishName + ")"
            }
        }
        tv_small_flower?.text = result.flowers.toString() + "小红花"
    }

    /**
     * Ends a pending pull-to-refresh as failed so the indicator does not stay spinning after a
     * failed request.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        srl?.finishRefresh(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


}
