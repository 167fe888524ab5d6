/*
 * Lists the student's study report in one RecyclerView and opens a dialog for a tapped day. The
 * report is asked from MinePresenter once per view creation, and the presenter calls back
 * onStudyReport, which replaces the adapter's data.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.MyStudyReportBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.tools.DialogUtils
import com.garvito.student.ui.adapter.AcademicReportAdapter

/** 学情报告: years, their months opening one at a time, and a tapped day's study. */
class AcademicReportFragment : BaseFragment<MinePresenter>(), IMineContract.View {
    private val adapter = AcademicReportAdapter()

    companion object {
        fun get() = AcademicReportFragment()
    }

    override fun createPresenter() = MinePresenter(this)

    override fun getLayoutId() = R.layout.fragment_list

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        adapter.setOnItemTvClickListener(object : AcademicReportAdapter.OnItemTvClickListener {
            override fun onTv(bean: MyStudyReportBean.DataBean.MonthListBean.DayListBean) {
                // The day is the dialog's title and its content the message; the callback is
                // empty, so neither button triggers any further action from this fragment.
                DialogUtils.getInstance().getSureDialog(requireContext(), bean.day, bean.content, "关闭", "知道了",
                    object : DialogUtils.StringCallBack {
                        override fun onCallBack(str: String?, type: Int) {}
                    }).show()
            }
        })
        presenter.getStudyReport()
    }

    override fun onStudyReport(result: List<MyStudyReportBean.DataBean>) {
        // toMutableList makes a new list, so the adapter never changes the presenter's result, and
        // an empty result clears the rows.
        adapter.setNewInstance(result.toMutableList())
    }
}
