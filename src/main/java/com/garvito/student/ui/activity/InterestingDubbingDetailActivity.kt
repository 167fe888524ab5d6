/*
 * Shows a video's name, cover and class ranking, and starts dubbing it. The id, objectId and
 * source extras from the list are used for one fetch in initActivity(). The button passes them on
 * unchanged to the dubbing screen.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.garvito.student.contract.IInterestingDubbingDetailContract
import com.garvito.student.presenter.InterestingDubbingDetailPresenter
import com.garvito.student.tools.GlideUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.adapter.InterestingDubbingChartsAdapter
import kotlinx.android.synthetic.main.activity_interesting_dubbing_detail.*

/**
 * 配音详情: a video ("id", "objectId", "source") with its cover, name and the class's ranking of its dubbings; the
 * button dubs it.
 */
class InterestingDubbingDetailActivity : BaseActivity<InterestingDubbingDetailPresenter<IInterestingDubbingDetailContract.View>>(),
    IInterestingDubbingDetailContract.View {
    private val adapter = InterestingDubbingChartsAdapter()

    override fun initPresenter() = InterestingDubbingDetailPresenter<IInterestingDubbingDetailContract.View>(this)

    override fun getLayoutId() = R.layout.activity_interesting_dubbing_detail

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "配音详情"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // The click goes through onNotManyClick, which this class overrides below.
        btn_dubbing.setOnClickListener(this)
        // classId is -1 with no class chosen; the fourth argument is always -1 here, matching the
        // taskId -1 sent on to the dubbing screen.
        presenter.getInterestingDubbingDetail(UserConfig.getClassId(), intent.getLongExtra("id", -1L),
            intent.getLongExtra("objectId", -1L), -1L, intent.getIntExtra("source", -1))
    }

    override fun onInterestingDubbingDetail(result: InterestingDubbingDetailBean.DataBean) {
        tv_name.text = result.name
        // The cover is loaded with this activity's Glide request manager.
        GlideUtils.loadImage(GlideApp.with(this), iv_cover, result.coverPicUrl)
        // rankingList can be null; the null goes straight to setNewInstance.
        adapter.setNewInstance(result.rankingList?.toMutableList())
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        // Only the dubbing button is handled; taskId is always -1 from here.
        if (v?.id == R.id.btn_dubbing) {
            startActivity(
                Intent(this, InterestingDubbingDubbingActivity::class.java)
                    .putExtra("id", intent.getLongExtra("id", -1L))
                    .putExtra("objectId", intent.getLongExtra("objectId", -1L))
                    .putExtra("taskId", -1L)
                    .putExtra("source", intent.getIntExtra("source", -1))
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
