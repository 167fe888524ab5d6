/*
 * Lists the student's works in one RecyclerView, asking MinePresenter once per view creation and
 * replacing the adapter's data when onMyWorks is called back.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.MyWorksBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.ui.adapter.MyWorksAdapter

/** 我的作品: the student's submitted readings and dubbings, newest first. */
class MyWorksFragment : BaseFragment<MinePresenter>(), IMineContract.View {
    private val adapter = MyWorksAdapter()

    companion object {
        fun get() = MyWorksFragment()
    }

    override fun createPresenter() = MinePresenter(this)

    override fun getLayoutId() = R.layout.fragment_list

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // The presenter answers through the IMineContract.View callbacks that this fragment
        // overrides, here onMyWorks.
        presenter.getMyWorks()
    }

    override fun onMyWorks(result: List<MyWorksBean.DataBean>) {
        // Each callback replaces the whole list with a new copy of the result, so an empty result
        // clears the rows.
        adapter.setNewInstance(result.toMutableList())
    }
}
