/*
 * Drives a daily sign-in screen. It asks the presenter for the class's sign list during setup and
 * again in every onResume. It then marks the signed days on the calendar, fills in the counters,
 * and enables the sign-in button only when today's day number is in the signed list. The button
 * does not sign in by itself: it opens a dialog that sends the user to dubbing or reading
 * practice, chosen by the last loaded signType. A scroll listener fades the toolbar from
 * transparent to white while turning its text and icon from white to dark grey.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.PointRulesBean
import com.garvito.student.bean.SignInBean
import com.garvito.student.contract.ISignInContract
import com.garvito.student.presenter.SignInPresenter
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.DialogUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.pad.activity.InterestingDubbingPadActivity
import com.garvito.student.widght.CustomScrollView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

import kotlinx.android.synthetic.main.activity_sign_in.*

import java.util.ArrayList
import java.util.HashMap

class SignInActivity : BaseActivity<SignInPresenter>(), ISignInContract.View {
    /**
     * Last sign data received from the presenter. It is null until the first getSignList callback,
     * and while null the button dialog takes the reading path.
     */
    private var item: SignInBean.DataBean ?= null

    override fun initPresenter(): SignInPresenter {
        return SignInPresenter(this)
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    /**
     * Views are styled first and listeners attached second. Only then is data requested, so the
     * data callback writes into widgets that are already configured.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        getPresenter().getSignList(UserConfig.getClassId())
    }

    /**
     * Builds a calendar entry carrying only year, month and day. getSignList calls it twice per
     * signed day: once for the map key through toString and once for the value.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    override fun initSystem() {
        super.initSystem()
        if (!isPad()){
            //竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            //横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Refetching here means that returning from a practice screen redraws the calendar and the
     * button state.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initClick() {
        btn_sign_in.setOnClickListener(this)
        tv_point_rules.setOnClickListener(this)
        //监听滚动
        csv.setOnScrollListener(object : CustomScrollView.OnScrollListener {
            // t is the vertical scroll offset and becomes the background alpha. At 255 or more the
            // alpha is clamped to 255, and the title, rules text and icon switch to grey 51 with
            // the black icon. Negative offsets reset the alpha to 0 with white text. Anything in
            // between uses t directly; for example, t = 100 gives a toolbar color of argb(100,
            // 255, 255, 255) while the text stays white.
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                System.out.print("=========>>>>>>>$t")
                if (t >= 255) {
                    scrollY = 255
                    red = 51
                    green = 51
                    blue = 51
                    resId = R.drawable.icon_jf_black
                    initToolbarNav(toolbar)
                } else if (t < 0 || t > 254) {
                    resId = R.drawable.icon_jf
                    initToolbarNavWhite(toolbar)
                    scrollY = 0
                    red = 255
                    green = 255
                    blue = 255
                } else {
                    scrollY = t
                    red = 255
                    green = 255
                    blue = 255
                    resId = R.drawable.icon_jf
                    initToolbarNavWhite(toolbar)
                }
                // The colour fields and resId are read back here, after one of the branches above
                // has set them.
                tvTitle.setTextColor(Color.argb(255, red, green, blue))
                tv_point_rules.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@SignInActivity, resId), null, null, null)
                tv_point_rules.setTextColor(Color.argb(255, red, green, blue))
                view_1.setBackgroundColor(Color.argb(scrollY, 255, 255, 255))
                toolbar.setBackgroundColor(Color.argb(scrollY, 255, 255, 255))
            }
        })
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                showToast(String.format("%s : OutOfRange", calendar))
            }

            // Only today's date can enable the button; picking any other day just disables it and
            // keeps the current text. The check compares the day number only, not the month.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                if (calendar.isCurrentDay) {
                    if (list.contains(calendar.day)) {
                        btn_sign_in.isEnabled = false
                        btn_sign_in.text = "已签到"
                    } else {
                        btn_sign_in.isEnabled = true
                        btn_sign_in.text = "点击签到"
                    }
                } else {
                    btn_sign_in.isEnabled = false
                }
            }
        })
    }

    /**
     * Alpha from 0 to 255 shared by the status bar strip and the toolbar background.
     */
    var scrollY: Int = 0
    /**
     * Day numbers of signed days. getSignList appends to it and nothing here clears it, so
     * repeated refreshes add duplicates; contains checks still behave the same.
     */
    private val list: MutableList<Int>  = ArrayList()
    private fun initView() {
        addActivity(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        tvTitle.text = "每日签到"
        tvTitle.visibility = View.VISIBLE
        tv_point_rules.visibility = View.VISIBLE
        tv_point_rules.text = "小红花规则"
        tvTitle.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        initToolbarNavWhite(toolbar)
        setStatusBarLight(false)
        // The strip above the toolbar gets the status bar's height so that the toolbar content
        // sits below the translucent status bar.
        val layoutParams: LinearLayout.LayoutParams = view_1.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.height = DensityUtil.getStatusBarHeight(this)
        view_1.setLayoutParams(layoutParams)
        view_1.visibility = View.VISIBLE
        tvTitle.setTextColor(Color.argb(255, 255, 255, 255))
        view_1.setBackgroundColor(Color.argb(0, 255, 255, 255))
        toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255))
        // The calendar view is disabled right after setup.
        calendarView.isEnabled = false
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_sign_in
    }

    /**
     * For the sign-in button, signType 0 picks the dubbing message and target, and every other
     * value or a missing item picks text reading.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_sign_in -> {
                val message = if (item != null && item?.signType == 0){
                    "签到需完成一次趣配音"
                } else {
                    "签到需完成一次教材跟读"
                }
                    DialogUtils.getInstance()
                        .getNoTitleSureDialog(this, message, "取消", "立即前往", object : DialogUtils.StringCallBack {
                            // The value and id passed in are ignored, so any call navigates. On a
                            // pad, dubbing opens the pad activity with source 1; otherwise it
                            // opens the phone screens with source 2.
                            override fun onCallBack(value: String, id: Int) {
                                if (item != null && item?.signType == 0){
                                    if (isPad()){
                                        startActivity(Intent(this@SignInActivity, InterestingDubbingPadActivity::class.java)
                                            .putExtra("source", 1))
                                    } else {
                                        startActivity(Intent(this@SignInActivity, InterestingDubbingActivity::class.java)
                                            .putExtra("source", 2))
                                    }
                                } else {
                                    startActivity(Intent(this@SignInActivity, FollowReadingActivity::class.java)
                                        .putExtra("source", 2))
                                }
                            }
                        }).show()
            }
            R.id.tv_point_rules -> {
                getPresenter().getPointRule()
            }
        }
    }
    /**
     * Paired with the addActivity call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    /**
     * An empty rule list shows a toast instead of an empty dialog.
     */
    override fun getPointRule(result: MutableList<PointRulesBean.DataBean>) {
        if (result.isNotEmpty()){
            DialogUtils.getInstance().getPointRulesDialog(this, result).show()
        } else {
            showToast("当前无小红花规则")
        }
    }

    /**
     * Example: if signList holds days 3 and 5 with isSign 1 and today is the 5th, list gains 3 and
     * 5, both days are marked, the button is disabled with the signed text, and the notice shows
     * 1/1. If signList is null, only the counters and month are updated and the button keeps its
     * previous state.
     */
    override fun getSignList(result: SignInBean.DataBean) {
        item = result
        // Days from the server are placed in the calendar's current year and month, not in a month
        // sent with the data.
        val year: Int = calendarView.curYear
        val month: Int = calendarView.curMonth
        val map: MutableMap<String, Calendar> = HashMap()
        tv_month.text = getMonth(month)
        tv_count.text = "${result.signCount}/${result.totalCount}"
        tv_sign_num.text = "每日签到奖励：${result.daySign}朵小红花"
        tv_sign_count.text = "本月全勤奖励：${result.monthSign}朵小红花"
        if (result.signList != null) {
            for (item in result.signList) {
                // Entries with isSign other than 1 are neither marked nor counted.
                if(item.isSign == 1) {
                    list.add(item.day)
                    map[getSchemeCalendar(
                        year,
                        month,
                        item.day
                    ).toString()] = getSchemeCalendar(
                        year,
                        month,
                        item.day
                    )
                }
            }
            // The map is keyed by each calendar entry's string form, so the same day appearing
            // twice yields a single mark.
            calendarView.addSchemeDate(map)
            if (list.contains(calendarView.curDay)){
                btn_sign_in.isEnabled = false
                btn_sign_in.text = "已签到"
                tv_sign_notice.visibility = View.VISIBLE
                if (result.signType == 0){
                    tv_notice.text = "每日签到需进行趣配音1/1"
                } else {
                    tv_notice.text = "每日签到需进行教材跟读1/1"
                }
            } else {
                tv_sign_notice.visibility = View.GONE
                if (result.signType == 0){
                    tv_notice.text = "每日签到需进行趣配音0/1"
                } else {
                    tv_notice.text = "每日签到需进行教材跟读0/1"
                }
                btn_sign_in.isEnabled = true
                btn_sign_in.text = "点击签到"
            }
        }
    }

    /**
     * Converts 1 to 12 into Chinese month names; any other value falls back to December's name.
     */
    private fun getMonth(month: Int): String? {
        return when (month) {
            1 -> {
                "一月"
            }
            2 -> {
                "二月"
            }
            3 -> {
                "三月"
            }
            4 -> {
                "四月"
            }
            5 -> {
                "五月"
            }
            6 -> {
                "六月"
            }
            7 -> {
                "七月"
            }
            8 -> {
                "八月"
            }
            9 -> {
                "九月"
            }
            10 -> {
                "十月"
            }
            11 -> {
                "十一月"
            }
            12 -> {
                "十二月"
            }
            else -> {
                "十二月"
            }
        }
    }

    /**
     * Colour and icon state written by the scroll listener. These initial grey values are not what
     * appears first, because initView paints the title white directly.
     */
    var red = 51
    var green = 51
    var blue = 51
    var resId = R.drawable.icon_jf
}
