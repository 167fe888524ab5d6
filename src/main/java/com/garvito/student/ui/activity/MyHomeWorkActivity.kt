/*
 * Lists the current class's homework and opens each one according to its state. The list is
 * requested in onResume(), so it is fetched again whenever the screen returns, for example after
 * finishing a homework. Each reply replaces the whole list and toggles the empty view.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.HomeWorkBean
import com.garvito.student.contract.IHomeWorkContract
import com.garvito.student.presenter.HomeWorkPresenter
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.adapter.HomeWorkAdapter
import kotlinx.android.synthetic.main.activity_my_homework.*

/**
 * 我的作业: the homework of the current class, reloaded whenever the screen shows; a submitted one (state 1 or 3)
 * opens its result, any other its practice.
 */
class MyHomeWorkActivity : BaseActivity<HomeWorkPresenter>(), IHomeWorkContract.View {
    private val adapter = HomeWorkAdapter()

    override fun initPresenter() = HomeWorkPresenter(this)

    override fun getLayoutId() = R.layout.activity_my_homework

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "我的作业"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val homework = adapter.getItem(position)
            // States 1 and 3 open the result screen with the homework type; every other state, for
            // example 0 or 2, opens the practice screen with the id only.
            if (homework.state == 1 || homework.state == 3) {
                startActivity(Intent(this, MyHomeWorkDetailActivity::class.java).putExtra("id", homework.id).putExtra("type", homework.type))
            } else {
                startActivity(Intent(this, MyHomeWorkNotDetailActivity::class.java).putExtra("id", homework.id))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // classId is -1 when no class is chosen; the request has no paging.
        presenter.getHomeWorkList(UserConfig.getClassId())
    }

    override fun onHomeWorkList(result: List<HomeWorkBean.DataBean>) {
        adapter.setNewInstance(result.toMutableList())
        view_no_message.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
