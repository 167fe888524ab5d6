/*
 * Shows the student's study tab: it loads the class list, settles on a current class, then fetches
 * study data for that class and fills a follow-reading list and a dubbing list. Data flows from
 * presenter.classList to the classList callback, which stores the chosen class id in UserConfig
 * and calls presenter.getStudyData. The result then lands in onStudyData or onError, and both of
 * these end the pull-to-refresh. The loginType field is decided once in initView and goes with
 * every study-data request. The whole chain reruns when the fragment is shown again, when joining
 * a class returns RESULT_OK, and on join or student-switch events.
 */
package com.garvito.student.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.ClassBean
import com.garvito.student.bean.StudyBean
import com.garvito.student.contract.IStudyContract
import com.garvito.student.presenter.StudyPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.JoinSuccessEvent
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.activity.BreakThroughActivity
import com.garvito.student.ui.activity.FollowReadingActivity
import com.garvito.student.ui.activity.InterestingDubbingActivity
import com.garvito.student.ui.activity.InterestingDubbingDetailActivity
import com.garvito.student.ui.activity.JoinClassActivity
import com.garvito.student.ui.activity.SelectUnitListActivity
import com.garvito.student.ui.activity.SharpenEarActivity
import com.garvito.student.ui.activity.SwitchStudentsActivity
import com.garvito.student.ui.activity.WordDictationActivity
import com.garvito.student.ui.adapter.StudyFollowReadingAdapter
import com.garvito.student.ui.adapter.StudyInterestingDubbingAdapter
import com.garvito.student.ui.adapter.driver.GridSpacesItemDecoration
import com.garvito.student.ui.pad.activity.InterestingDubbingPadActivity
import com.garvito.student.widght.CustomRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 学习页面
 */
class StudyTabFragment : BaseFragment<StudyPresenter>(), IStudyContract.View {
    /**
     * Set in initView to 1 on pads and to null on phones, then passed unchanged to every
     * getStudyData call, pull-to-refresh included.
     */
    var loginType : Int? =null
    /**
     * Only looked up and styled on pads; on phones it stays null.
     */
    private var toolbar: Toolbar? = null
    override fun createPresenter(): StudyPresenter = StudyPresenter(this)
    override fun getLayoutId(): Int = R.layout.fragment_study

    companion object {
        /**
         * Returns a fresh fragment on each call; no instance is cached.
         */
        fun get() = StudyTabFragment()
    }

    /**
     * Both adapters are created in initView, and initClick and the two list-filling methods use
     * them, so touching them before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mStudyFollowUpReadingOfTextBookAdapter: StudyFollowReadingAdapter
    private lateinit var mStudyInterestingDubbingAdapter: StudyInterestingDubbingAdapter
    var scrollY = 0
    /**
     * The order is required: initView builds the adapters that initClick attaches item listeners
     * to, and initData comes last so its callbacks find the lists already configured.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initClick()
        initData()
    }

    private fun initClick() {
        // The fragment itself is the listener for these views and for btn_join, and onNotManyClick
        // tells them apart by view id.
        view?.findViewById<TextView>(R.id.tv_word_listener)?.setOnClickListener(this@StudyTabFragment)
        view?.findViewById<TextView>(R.id.tv_follow_up_reading_of_textbook)?.setOnClickListener(this@StudyTabFragment)
        view?.findViewById<TextView>(R.id.tv_sharpen_ear)?.setOnClickListener(this@StudyTabFragment)
        view?.findViewById<TextView>(R.id.tv_interesting_dubbing)?.setOnClickListener(this@StudyTabFragment)
        view?.findViewById<TextView>(R.id.tv_break_through)?.setOnClickListener(this@StudyTabFragment)
        //趣配音更多
        view?.findViewById<RelativeLayout>(R.id.rl_homework_qpy_more)?.setOnClickListener(this@StudyTabFragment)
        //跟读课文更多
        view?.findViewById<RelativeLayout>(R.id.rl_homework_jcgd_more)?.setOnClickListener(this@StudyTabFragment)

        //趣配音
        mStudyInterestingDubbingAdapter.setOnItemClickListener { adapter, view, position ->
            mStudyInterestingDubbingAdapter.getItem(position)?.let {
                // The item id is sent twice, under "id" and under "objectId", and source 1 goes
                // with it as on the other launches from this tab.
                startActivity(
                    Intent(
                        context,
                        InterestingDubbingDetailActivity::class.java
                    ).putExtra("id", it.id).putExtra("objectId", it.id).putExtra("source", 1)
                )
            }
        }
        //课文跟读
        mStudyFollowUpReadingOfTextBookAdapter.setOnItemClickListener { adapter, view, position ->
            mStudyFollowUpReadingOfTextBookAdapter.getItem(position)?.let {
                // The unit picker gets the item id with type 1 and source 1.
                startActivity(
                    Intent(context, SelectUnitListActivity::class.java).putExtra(
                        "id",
                        it.id
                    ).putExtra("type", 1).putExtra("source", 1)
                )
            }
        }

        //下拉刷新
        view?.findViewById<CustomRefreshLayout>(R.id.srl)?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // A refresh reuses the class id already stored by classList and does not fetch
                    // the class list again; it ends in onStudyData or onError, and both stop the
                    // spinner.
                    presenter.getStudyData(UserConfig.getClassId(), false,loginType)

                }

            })

    }

    private fun initData() {
        // Only starts the chain; the study data is requested later from the classList callback
        // once a class id is settled.
        presenter.classList()
    }

    /**
     * 课文跟读
     */
    private fun initFollowUpReadingOfTextBook(results: List<StudyBean.DataBean.FollowReadListBean>) {
     // A non-empty list shows the recycler and its "more" row and hides the notice; an empty list
     // swaps the recycler for the notice and leaves the "more" row as it was.
     if( results.isNotEmpty()){
         view?.findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)?.visibility = View.VISIBLE
         view?.findViewById<TextView>(R.id.tv_follow_up_reading_of_textbook_notice)?.visibility = View.GONE
         view?.findViewById<RelativeLayout>(R.id.rl_homework_jcgd_more)?.visibility = View.VISIBLE
         // setNewInstance replaces the adapter's whole data set with a mutable copy, so items are
         // never appended across loads.
         mStudyFollowUpReadingOfTextBookAdapter.setNewInstance(results.toMutableList())
     }else{
         view?.findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)?.visibility = View.GONE
         view?.findViewById<TextView>(R.id.tv_follow_up_reading_of_textbook_notice)?.visibility = View.VISIBLE
     }

    }

    /**
     * 趣配音
     */
    private fun initInterestingDubbing(results: List<StudyBean.DataBean.DubbingListBean>) {
        // Same show/hide rules as the follow-reading section, applied to the dubbing views.
        if( results.isNotEmpty()){
            view?.findViewById<RecyclerView>(R.id.rv_interesting_dubbing)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_homework_qpy_more)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_interesting_dubbing_notice)?.visibility = View.GONE
            mStudyInterestingDubbingAdapter.setNewInstance(results.toMutableList())
        }else{
            view?.findViewById<RecyclerView>(R.id.rv_interesting_dubbing)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_interesting_dubbing_notice)?.visibility = View.VISIBLE
        }

    }

    private fun initView(view: View) {
        // Paired with the unregister in onDestroy; the two @Subscribe methods only receive events
        // while this registration is active.
        EventBus.getDefault().register(this)
        // On pads the toolbar gets a transparent background and a white back icon, and tapping
        // that icon pops this fragment.
        if (isPad()){
            toolbar =view.findViewById(R.id.toolbar)
            toolbar?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
            toolbar?.setNavigationIcon(R.drawable.icon_fanh_white)
            toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pop()
                }
            })
        }
        // Sets up the empty-state text and join button ahead of time; classList only toggles
        // whether this view_no_message block is visible.
        view?.findViewById<TextView>(R.id.tv_notice)?.text = "您还没有加入班级"
        view?.findViewById<Button>(R.id.btn_join)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.btn_join)?.setOnClickListener(this@StudyTabFragment)
        // The same status bar style is applied again in onHiddenChanged each time the tab becomes
        // visible.
        setStatusBarLight(false)
        mStudyFollowUpReadingOfTextBookAdapter = StudyFollowReadingAdapter()
        mStudyInterestingDubbingAdapter = StudyInterestingDubbingAdapter()
        // Pads show grids of 3 follow-reading columns and 2 dubbing columns with 16dp gaps (dp2px
        // turns 16dp into 32px at density 2.0); phones show each list as one horizontal scrolling
        // row.
        if (isPad()){
            loginType=1
            view?.findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)?.layoutManager = GridLayoutManager(context,3)
            view?.findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)?.addItemDecoration(GridSpacesItemDecoration(3, DensityUtil.dp2px(
                context, 16f
            ), true).apply {
                r_and_l_space=false
                top=false
            })
            view?.findViewById<RecyclerView>(R.id.rv_interesting_dubbing)?.layoutManager = GridLayoutManager(context,2)
            view?.findViewById<RecyclerView>(R.id.rv_interesting_dubbing)?.addItemDecoration(GridSpacesItemDecoration(2, DensityUtil.dp2px(
                context, 16f
            ), true).apply {
                r_and_l_space=false
                top=false
            })
        }else{
            loginType=null
            view?.findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            view?.findViewById<RecyclerView>(R.id.rv_interesting_dubbing)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Adapters are attached only after the layout managers are set, for both the pad and the
        // phone layouts.
        view?.findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)?.adapter = mStudyFollowUpReadingOfTextBookAdapter
        view?.findViewById<RecyclerView>(R.id.rv_interesting_dubbing)?.adapter = mStudyInterestingDubbingAdapter

    }

    /**
     * Runs on hide/show switching, so coming back to this tab reloads the class list and then the
     * study data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarLight(false)
            initData()
        }
    }

    /**
     * Every launch here passes source 1 except the join-class one, which is started for a result.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_word_listener -> {   //听写听音
                startActivity(Intent(context, WordDictationActivity::class.java).putExtra("source", 1))
            }
            R.id.rl_homework_qpy_more, R.id.tv_interesting_dubbing -> {   //趣配音
                // The same dubbing entry opens a pad-specific activity on pads.
                if (isPad()){
                    startActivity(Intent(context, InterestingDubbingPadActivity::class.java).putExtra("source", 1))
                }else{
                    startActivity(Intent(context, InterestingDubbingActivity::class.java).putExtra("source", 1))
                }
            }
            R.id.rl_homework_jcgd_more, R.id.tv_follow_up_reading_of_textbook -> {   //跟读课文
                startActivity(Intent(context, FollowReadingActivity::class.java).putExtra("source", 1))
            }
            R.id.tv_break_through -> {   //闯关
                startActivity(Intent(context, BreakThroughActivity::class.java).putExtra("source", 1))
            }
            R.id.tv_sharpen_ear -> {    //磨耳朵
                startActivity(Intent(context, SharpenEarActivity::class.java).putExtra("source", 1))
            }
            R.id.btn_join -> {   //去加入班级
                // Request code 1001 is the only one onActivityResult acts on.
                startActivityForResult(Intent(context, JoinClassActivity::class.java), 1001)
            }
        }
    }

    /**
     * A cancelled join, or any other request code, is ignored and no reload happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //加入班级成功之后更新班级和数据
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            initData()
        }
    }

    /**
     * MAIN thread mode means initData runs on the UI thread even if the event was posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onJoinSuccess( e: JoinSuccessEvent){
       initData()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onUpdateInfo(e: UpdateEvent) {
        // Only an UpdateEvent whose className equals SwitchStudentsActivity's simple name triggers
        // a reload; every other sender is ignored.
        when (e.className) {
            (SwitchStudentsActivity::class.java.simpleName) -> {  //切换学生
                initData()
            }
        }
    }


    override fun classList(result: List<ClassBean.DataBean>) {
        // A non-empty list hides the empty state and shows the content area before the study data
        // arrives.
        if(result.isNotEmpty()){
            view?.findViewById<ConstraintLayout>(R.id.view_no_message)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.cl)?.visibility = View.VISIBLE
            var classId = UserConfig.getClassId()
            // A stored id of -1L means no class has been chosen yet, and a stored class may no
            // longer be in the list; the first class returned then becomes the current one.
            if(classId==-1L || result.none { it.id == classId }){
                // Example: a stored id of 7 with returned ids [3, 5] finds no match, so 3 becomes
                // current; with the stored id 5 in that same list, 5 is kept.
                classId = result.get(0).id
            }else{
                for( i in result){
                    if(classId==i.id){
                         break
                    }
                }
            }
            // Persisted here so that pull-to-refresh and later loads use the same class.
            UserConfig.setClassId(classId)
            presenter.getStudyData(classId,false,loginType)
        }else{
            // With no classes, getStudyData is not called, so the lists keep whatever they held
            // before, hidden behind the empty state.
            view?.findViewById<ConstraintLayout>(R.id.view_no_message)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.cl)?.visibility = View.GONE

        }
    }

    override fun onStudyData(result: StudyBean.DataBean) {
        // Called for every study result, not only those started by a pull; this ends the spinner
        // started by the refresh listener.
        view?.findViewById<CustomRefreshLayout>(R.id.srl)?.finishRefresh()
        // A null list leaves its section untouched, while an empty list switches that section to
        // its notice.
        result.dubbingList?.let { initInterestingDubbing(it) }
        result.followReadList?.let { initFollowUpReadingOfTextBook(it) }

    }

    override fun onError(msg: String) {
        super.onError(msg)
        // finishRefresh(false) ends the spinner and marks the refresh as failed.
        view?.findViewById<CustomRefreshLayout>(R.id.srl)?.finishRefresh(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressedIntercept(): Boolean {
        return !isPad()
    }

}
