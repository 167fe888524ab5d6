package com.garvito.student.ui.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvito.student.R
import com.garvito.student.bean.MyStudyReportBean
import com.garvito.student.tools.DensityUtil
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AcademicReportAdapter : BaseQuickAdapter<MyStudyReportBean.DataBean, BaseViewHolder>(R.layout.item_academic_report) {

    private var listener: OnItemTvClickListener? = null
    override fun convert(holder: BaseViewHolder, item: MyStudyReportBean.DataBean) {

        // Each bound year row gets its own nested adapter. Day clicks from it are forwarded to listener.
        val monthAdapter = AcademicReportMonthAdapter()
        val rv = holder.getView<RecyclerView>(R.id.item_rv_day)
        rv.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        // The spacing is 16dp, transparent, and drawn at top and bottom, so there is a gap above
        // the first item and below the last; a rebound row keeps the one it has.
        val line = LayoutSpacesItemDecoration(this.context, LinearLayoutManager.VERTICAL, DensityUtil.dp2px(this.context, 16.0f), ContextCompat.getColor(this.context, R.color.transparent))
        line.setDrawBottom(true)
        line.setDrawTop(true)
        if (rv.itemDecorationCount == 0) rv.addItemDecoration(line)
        rv.adapter = monthAdapter
        holder.setText(R.id.tv_month_title, item.year)
        // A null monthList gives an empty nested list.
        monthAdapter.setNewInstance(item.monthList?.toMutableList())

        monthAdapter.setOnItemTvClickListener(object : AcademicReportMonthAdapter.OnItemTvClickListener {
            override fun onTv(bean: MyStudyReportBean.DataBean.MonthListBean.DayListBean) {
                // With no listener set, day clicks do nothing.
                listener?.let {
                    it.onTv(bean)
                }
            }
        })
    }

    fun setOnItemTvClickListener(listener: OnItemTvClickListener) {
        this.listener = listener
    }

    interface OnItemTvClickListener {
        fun onTv(bean: MyStudyReportBean.DataBean.MonthListBean.DayListBean)
    }
}
