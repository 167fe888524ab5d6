/*
 * Shows every medal in a grid, five columns on a pad and three otherwise, loading them from
 * MinePresenter once per view creation.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.MedalBean
import com.garvito.student.bean.MedalListBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.ui.adapter.MedalAdapter

/** 我的勋章: every medal, lit where the student has it. */
class MyMedalFragment : BaseFragment<MinePresenter>(), IMineContract.View {
    private val adapter = MedalAdapter()

    companion object {
        fun get() = MyMedalFragment()
    }

    override fun createPresenter() = MinePresenter(this)

    override fun getLayoutId() = R.layout.fragment_list

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(context, if (isPad()) 5 else 3)
        rv.adapter = adapter
        // The medals are requested only here, and they arrive later in onMedals.
        presenter.getMedals()
    }

    override fun onMedals(result: List<MedalListBean.DataBean>) {
        // Each server medal becomes a MedalBean holding its name, its obtain flag and the same lit
        // and grey icons as every other medal, so medals differ only by name and flag.
        adapter.setNewInstance(result.map { MedalBean(it.name, it.obtain, R.drawable.icon_medal, R.drawable.icon_medal_gray) }.toMutableList())
    }
}
