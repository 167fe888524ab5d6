/*
 * Shows the current student's head portrait, name and flower count, and routes taps on the entry
 * rows to activities through one view-id map. getMyInfo fetches the profile when the view is
 * created, whenever the tab is shown again, and when the switch screen posts an UpdateEvent.
 * EventBus registration follows the view: it starts in initFragment and ends in onDestroyView, so
 * no events arrive while the view is gone.
 */
package com.garvito.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RetrofitHelper
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.activity.ExchangeRecordActivity
import com.garvito.student.ui.activity.JoinClassActivity
import com.garvito.student.ui.activity.MyDynamicActivity
import com.garvito.student.ui.activity.MyMedalActivity
import com.garvito.student.ui.activity.MyRedLittleSafflowerActivity
import com.garvito.student.ui.activity.SmallFlowerMallActivity
import com.garvito.student.ui.activity.SwitchStudentsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 我的: the student's head, name and flowers, and the entries to the "mine" pages. */
class MineTabFragment : BaseFragment<Any?>() {

    /**
     * Each key is both a clickable view in the layout and the lookup key in onNotManyClick, so one
     * new entry here wires a row completely.
     */
    private val entries = mapOf(
        R.id.tv_switch_student to SwitchStudentsActivity::class.java,
        R.id.tv_flowers to MyRedLittleSafflowerActivity::class.java,
        R.id.tv_mall to SmallFlowerMallActivity::class.java,
        R.id.tv_exchange_record to ExchangeRecordActivity::class.java,
        R.id.tv_dynamic to MyDynamicActivity::class.java,
        R.id.tv_medal to MyMedalActivity::class.java,
        R.id.tv_join_class to JoinClassActivity::class.java
    )

    companion object {
        fun get() = MineTabFragment()
    }

    override fun createPresenter(): Any? = null

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Every mapped id must exist in fragment_mine; otherwise findViewById returns null and
        // this call throws.
        entries.keys.forEach { view.findViewById<View>(it).setOnClickListener(this) }
        EventBus.getDefault().register(this)
        getMyInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /** A switch of student shows the new one, as the home tab reloads. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateInfo(e: UpdateEvent) {
        // Only events named after the switch screen trigger a reload, and other events are
        // ignored.
        if (e.className == SwitchStudentsActivity::class.java.simpleName) getMyInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The host calls this when it shows or hides the tab, and only showing it fetches the
        // profile again.
        if (!hidden) getMyInfo()
    }

    override fun onNotManyClick(v: View?) {
        // Ids that are not in the map, and a null view, start nothing.
        entries[v?.id]?.let { startActivity(Intent(context, it)) }
    }

    private fun getMyInfo() {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyInfo(),
            object : DataCallback<MyInfoBean>(requireContext()) {
                override fun onSuccess(response: MyInfoBean?) {
                    // A missing payload or a view destroyed before the reply stops the update, so
                    // a late response never touches views that are gone.
                    val info = response?.data ?: return
                    val view = view ?: return
                    info.headPortrait?.let { showHeadImageForNet(it, view.findViewById<ImageView>(R.id.riv_image)) }
                    view.findViewById<TextView>(R.id.tv_name).text =
                        if (info.englishName.isNullOrEmpty()) info.name else "${info.name}(${info.englishName})"
                    view.findViewById<TextView>(R.id.tv_small_flower).text = "${info.flowers}小红花"
                }
            })
    }
}
