/*
 * Shows one pending homework fetched by its id and, once the presenter delivers it, sends the
 * start button to the practice screen that matches its type. onHomeWorkDetail stores the homework,
 * and onNotManyClick reads that stored value, so nothing starts before the detail has arrived.
 * Each practice is opened with source 0 and the homework's own id as taskId, and the practice
 * passes both back when it submits.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.HomeWorkBean
import com.garvito.student.contract.IHomeWorkDetailContract
import com.garvito.student.presenter.HomeWorkDetailPresenter
import com.garvito.student.ui.adapter.HomeWorkAdapter
import kotlinx.android.synthetic.main.activity_my_homework_detail.*

/**
 * A homework still to do ("id"): what it asks, and the button that starts its practice as homework (source 0,
 * taskId). The practice closes this screen when it is submitted.
 */
class MyHomeWorkNotDetailActivity : BaseActivity<HomeWorkDetailPresenter>(), IHomeWorkDetailContract.View {
    // Null until onHomeWorkDetail runs; the click handler returns early while it is null.
    private var homework: HomeWorkBean.DataBean? = null

    override fun initPresenter() = HomeWorkDetailPresenter(this)

    override fun getLayoutId() = R.layout.activity_my_homework_detail

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "作业详情"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        btn_start.setOnClickListener(this)
        // The presenter receives -1 when the starter passed no "id".
        presenter.getHomeWorkDetail(intent.getLongExtra("id", -1L))
    }

    override fun onHomeWorkDetail(result: HomeWorkBean.DataBean) {
        homework = result
        // The prefix comes from HomeWorkAdapter.typeName, applied to the same type code that picks
        // the practice screen below.
        tv_name.text = HomeWorkAdapter.typeName(result.type) + "：" + result.name
        tv_time.text = "发布时间：${result.time}"
        tv_requirements.text = "练习要求：${result.practiceRequirements}"
        // The button is made visible only here, after homework has been stored.
        btn_start.visibility = View.VISIBLE
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        // Taps that come before the detail arrives do nothing.
        val homework = homework ?: return
        if (v?.id != R.id.btn_start) return
        // Types 0 to 4 each open a different practice, and any other type is ignored. Type 2
        // passes objectId as listenId and bookId as id. This is the same pairing
        // SelectUnitListActivity uses, where the unit is the listenId and the book is the id.
        when (homework.type) {
            0 -> startActivity(Intent(this, SharpenEarActivity::class.java).putExtra("source", 0).putExtra("taskId", homework.id))
            3 -> startActivity(
                Intent(this, UnitWordActivity::class.java)
                    .putExtra("id", homework.objectId)
                    .putExtra("source", 0)
                    .putExtra("taskId", homework.id)
            )
            4 -> startActivity(
                Intent(this, BreakThroughReportActivity::class.java)
                    .putExtra("id", homework.objectId)
                    .putExtra("source", 0)
                    .putExtra("taskId", homework.id)
            )
            // objectId is -1 here, as in SelectUnitListActivity. Only taskId differs: it carries
            // the homework id instead of -1.
            1 -> startActivity(
                Intent(this, InterestingDubbingDubbingActivity::class.java)
                    .putExtra("id", homework.objectId)
                    .putExtra("objectId", -1L)
                    .putExtra("taskId", homework.id)
                    .putExtra("source", 0)
            )
            2 -> startActivity(
                Intent(this, FollowReadingDetailActivity::class.java)
                    .putExtra("num", 1)
                    .putExtra("listenId", homework.objectId)
                    .putExtra("source", 0)
                    .putExtra("taskId", homework.id)
                    .putExtra("objectId", -1L)
                    .putExtra("id", homework.bookId)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // finishActivity pairs with the addActivity call in initActivity.
        finishActivity(this)
    }
}
