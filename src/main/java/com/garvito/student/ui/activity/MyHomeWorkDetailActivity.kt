/*
 * Shows a submitted homework on the shared detail layout, fetched once by the id passed in (-1 if
 * none).
 */
package com.garvito.student.ui.activity

import android.view.View
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.HomeWorkBean
import com.garvito.student.contract.IHomeWorkDetailContract
import com.garvito.student.presenter.HomeWorkDetailPresenter
import com.garvito.student.ui.adapter.HomeWorkAdapter
import kotlinx.android.synthetic.main.activity_my_homework_detail.*

/** A submitted homework ("id"): what it asked and its score. */
class MyHomeWorkDetailActivity : BaseActivity<HomeWorkDetailPresenter>(), IHomeWorkDetailContract.View {

    override fun initPresenter() = HomeWorkDetailPresenter(this)

    override fun getLayoutId() = R.layout.activity_my_homework_detail

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "作业详情"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        presenter.getHomeWorkDetail(intent.getLongExtra("id", -1L))
    }

    override fun onHomeWorkDetail(result: HomeWorkBean.DataBean) {
        // The type's name from HomeWorkAdapter.typeName, a full-width colon, then the name.
        tv_name.text = HomeWorkAdapter.typeName(result.type) + "：" + result.name
        tv_time.text = "发布时间：${result.time}"
        tv_requirements.text = "练习要求：${result.practiceRequirements}"
        // Score plus the state's name: a score of 90 gives "得分：90 分（" followed by that name and
        // "）".
        tv_score.text = "得分：${result.score} 分（${HomeWorkAdapter.stateName(result.state)}）"
        // tv_score is made visible here, as in the other screens that reuse this layout.
        tv_score.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
