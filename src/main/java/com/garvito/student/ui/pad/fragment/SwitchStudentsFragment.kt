/*
 * Lists the students that can be switched to. A tap stores the chosen student's token and name in
 * UserConfig, clears the class, announces the switch over EventBus and asks for the list again.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.StudentListBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.activity.SwitchStudentsActivity
import com.garvito.student.ui.adapter.SwitchStudentAdapter
import org.greenrobot.eventbus.EventBus

/** 切换学员: the students of this login; choosing one makes it the current student, with no class chosen yet. */
class SwitchStudentsFragment : BaseFragment<MinePresenter>(), IMineContract.View {
    private val adapter = SwitchStudentAdapter()

    companion object {
        fun get() = SwitchStudentsFragment()
    }

    override fun createPresenter() = MinePresenter(this)

    override fun getLayoutId() = R.layout.fragment_list

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val student = adapter.getItem(position)
            UserConfig.setToken(student.token)
            UserConfig.setName(student.name)
            // -1 marks that no class is chosen, because the previous student's class id does not
            // apply to the new student.
            UserConfig.setClassId(-1)
            // This is posted after UserConfig is updated, so subscribers such as the mine tab
            // fetch their data with the new token.
            EventBus.getDefault().post(UpdateEvent(SwitchStudentsActivity::class.java.simpleName))
            showToast("已切换到" + student.name)
            // The list is requested again after the switch, this time under the new token.
            presenter.getStudentList()
        }
        presenter.getStudentList()
    }

    override fun onStudentList(result: List<StudentListBean.DataBean>) {
        adapter.setNewInstance(result.toMutableList())
    }
}
