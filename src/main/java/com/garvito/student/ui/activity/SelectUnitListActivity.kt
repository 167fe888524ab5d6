/*
 * Lists a book's units from the presenter and turns a tapped unit into either a word dictation or
 * a read-along, forwarding the "source" this screen was opened with. The book id and source are
 * read once in initActivity and captured by the click listener. taskId is always -1, so a unit
 * picked here never counts as homework. An empty result shows the no-message view.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.UnitListBean
import com.garvito.student.contract.ISelectUnitListContract
import com.garvito.student.presenter.SelectUnitListPresenter
import com.garvito.student.tools.Constants
import com.garvito.student.ui.adapter.UnitListAdapter
import kotlinx.android.synthetic.main.activity_select_unit_list.*

/**
 * 选择单元: the units of a book ("id"); a unit opens its reading from the first page, or for a word book ("type"
 * WORD) its words, with the "source" given.
 */
class SelectUnitListActivity : BaseActivity<SelectUnitListPresenter>(), ISelectUnitListContract.View {
    private val adapter = UnitListAdapter()
    // Book id from the intent. It is sent to the presenter and passed on as "id" to the reading
    // screen.
    private var id = -1L
    private var source = -1

    override fun initPresenter() = SelectUnitListPresenter(this)

    override fun getLayoutId() = R.layout.activity_select_unit_list

    override fun initActivity() {
        addActivity(this)
        id = intent.getLongExtra("id", -1L)
        source = intent.getIntExtra("source", -1)
        tvTitle.text = "选择单元"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // The same type chooses the unit screen on tap and is sent with getUnitList, so the list
        // and the screen it opens agree.
        val type = intent.getIntExtra("type", -1)
        adapter.setOnItemClickListener { _, _, position ->
            if (type == Constants.StudyType.WORD.value) {
                startActivity(
                    Intent(this, UnitWordActivity::class.java)
                        .putExtra("id", adapter.getItem(position).id)
                        .putExtra("source", source)
                        .putExtra("taskId", -1L)
                )
                return@setOnItemClickListener
            }
            // Reading opens at page 1 ("num"), with the unit as listenId and the book as id.
            startActivity(
                Intent(this, FollowReadingDetailActivity::class.java)
                    .putExtra("num", 1)
                    .putExtra("listenId", adapter.getItem(position).id)
                    .putExtra("source", source)
                    .putExtra("taskId", -1L)
                    .putExtra("objectId", -1L)
                    .putExtra("id", id)
            )
        }
        presenter.getUnitList(id, type)
    }

    override fun onUnitList(result: List<UnitListBean.DataBean>) {
        // setNewInstance replaces the whole list, so a repeated result never appends.
        adapter.setNewInstance(result.toMutableList())
        view_no_message.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
