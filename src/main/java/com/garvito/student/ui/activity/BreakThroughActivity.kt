/*
 * Lists the current class's levels in a grid, a page at a time, and shows one level's report. Both
 * screens share BreakThroughPresenter and the same contract view. Each asks the presenter once
 * from initActivity() and fills itself in its own callback. The list keeps the page it last asked
 * for in page so the reply can be placed. The report, once shown, posts an UpdateEvent and may
 * close a homework screen.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.BreakThroughBean
import com.garvito.student.bean.BreakThroughReportBean
import com.garvito.student.contract.IBreakThroughContract
import com.garvito.student.presenter.BreakThroughPresenter
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.adapter.BreakThroughAdapter
import kotlinx.android.synthetic.main.activity_message_list.*
import org.greenrobot.eventbus.EventBus

/** 闯关: the levels, page by page; a level opens its report. */
class BreakThroughActivity : BaseActivity<BreakThroughPresenter>(), IBreakThroughContract.View {
    private val adapter = BreakThroughAdapter()
    private var page = 1
    private val size = 10

    override fun initPresenter() = BreakThroughPresenter(this)

    override fun getLayoutId() = R.layout.activity_message_list

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "闯关"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = GridLayoutManager(this, if (isPad()) 5 else 3)
        rv.adapter = adapter
        // The level's id and this screen's own "source" extra (-1 if none) are passed through to
        // the report.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, BreakThroughReportActivity::class.java)
                    .putExtra("id", adapter.getItem(position).id)
                    .putExtra("source", intent.getIntExtra("source", -1))
            )
        }
        srl.setOnRefreshListener { load(1) }
        srl.setOnLoadMoreListener { load(page + 1) }
        load(1)
    }

    /**
     * Sets page before the request, so onBreakThroughList knows which page its result answers;
     * classId is -1 when no class is chosen.
     */
    private fun load(page: Int) {
        this.page = page
        presenter.getBreakThroughList(UserConfig.getClassId(), page, size)
    }

    override fun onBreakThroughList(result: BreakThroughBean.DataBean) {
        srl.showPage(adapter, page, result.records, result.pages, view_no_message)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}

/** A level's report ("id"; "source" 0 and "taskId" for a homework); once shown, the home and study tabs reload. */
class BreakThroughReportActivity : BaseActivity<BreakThroughPresenter>(), IBreakThroughContract.View {

    override fun initPresenter() = BreakThroughPresenter(this)

    override fun getLayoutId() = R.layout.activity_my_homework_detail

    override fun initActivity() {
        addActivity(this)
        // Views are found by id because the file's synthetic import is for activity_message_list,
        // not this layout.
        findViewById<android.widget.TextView>(R.id.tvTitle).apply {
            text = "闯关报告"
            visibility = View.VISIBLE
        }
        initToolbarNav(findViewById(R.id.toolbar))
        presenter.getBreakThroughReport(intent.getLongExtra("id", -1L), intent.getLongExtra("taskId", -1L), intent.getIntExtra("source", -1))
    }

    override fun onBreakThroughReport(result: BreakThroughReportBean.DataBean) {
        findViewById<android.widget.TextView>(R.id.tv_name).text = result.name
        // For rightCount 8 and totalCount 10 this reads "答对 8/10 题".
        findViewById<android.widget.TextView>(R.id.tv_requirements).text = "答对 ${result.rightCount}/${result.totalCount} 题"
        findViewById<android.widget.TextView>(R.id.tv_score).apply {
            text = "得分：${result.score} 分"
            visibility = View.VISIBLE
        }
        // Only when opened with source 0 does it call finishActivity for
        // MyHomeWorkNotDetailActivity; the UpdateEvent is posted on every report.
        if (intent.getIntExtra("source", -1) == 0) finishActivity(MyHomeWorkNotDetailActivity::class.java)
        EventBus.getDefault().post(UpdateEvent(BreakThroughReportActivity::class.java.simpleName))
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
