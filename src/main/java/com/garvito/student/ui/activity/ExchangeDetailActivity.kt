/*
 * Shows one flower exchange on the homework-detail layout, filled from the presenter's
 * onExchangeDetail reply for the id passed in (-1 if none).
 */
package com.garvito.student.ui.activity

import android.view.View
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.ExchangeRecordBean
import com.garvito.student.contract.IExchangeRecordContract
import com.garvito.student.presenter.ExchangeRecordPresenter
import com.garvito.student.ui.adapter.ExchangeRecordAdapter

/** 兑换详情: an exchange ("id"): the goods, the flowers spent, when, and its state. */
class ExchangeDetailActivity : BaseActivity<ExchangeRecordPresenter>(), IExchangeRecordContract.View {

    override fun initPresenter() = ExchangeRecordPresenter(this)

    override fun getLayoutId() = R.layout.activity_my_homework_detail

    override fun initActivity() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).apply {
            text = "兑换详情"
            visibility = View.VISIBLE
        }
        initToolbarNav(findViewById(R.id.toolbar))
        presenter.getExchangeDetail(intent.getLongExtra("id", -1L))
    }

    override fun onExchangeDetail(result: ExchangeRecordBean.DataBean.RecordsBean) {
        findViewById<TextView>(R.id.tv_name).text = result.goodsName
        // tv_time shows the exchange time after its label; tv_requirements is reused for the
        // flowers spent, so 5 gives "消耗：5朵小红花".
        findViewById<TextView>(R.id.tv_time).text = "兑换时间：${result.time}"
        findViewById<TextView>(R.id.tv_requirements).text = "消耗：${result.flowers}朵小红花"
        // tv_score, made visible here, carries the state's name from
        // ExchangeRecordAdapter.stateName instead of a score.
        findViewById<TextView>(R.id.tv_score).apply {
            text = ExchangeRecordAdapter.stateName(result.state)
            visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
