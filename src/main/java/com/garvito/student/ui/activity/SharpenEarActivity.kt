/*
 * Pages through the class's listening items of one of two types and plays a tapped item's audio
 * with a single MediaPlayer. select sets the type, recolours the tabs and reloads page 1.
 * Pull-to-refresh and load-more reuse load, which records the requested page before asking the
 * presenter. That way onSharpenEarList can hand srl.showPage the page the result belongs to. The
 * player is released in onDestroy.
 */
package com.garvito.student.ui.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.SharpenEarBean
import com.garvito.student.contract.ISharpenEarTabContract
import com.garvito.student.presenter.SharpenEarTabPresenter
import com.garvito.student.tools.UserConfig
import kotlinx.android.synthetic.main.activity_sharpen_ear.*

/** 磨耳朵: the class's listening items of the chosen type (tab), page by page; a tap plays one. */
class SharpenEarActivity : BaseActivity<SharpenEarTabPresenter>(), ISharpenEarTabContract.View {
    // Each row shows only the item's name.
    private val adapter = object : BaseQuickAdapter<SharpenEarBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_unit) {
        override fun convert(holder: BaseViewHolder, item: SharpenEarBean.DataBean.RecordsBean) {
            holder.setText(R.id.tv_name, item.name)
        }
    }
    // One player serves the whole screen; each tap resets it, so a new item stops the one already
    // playing.
    private val mediaPlayer = MediaPlayer()
    private var type = 0
    // The page last requested, read back when its result arrives; load-more asks for page + 1.
    private var page = 1
    private val size = 10

    override fun initPresenter() = SharpenEarTabPresenter(this)

    override fun getLayoutId() = R.layout.activity_sharpen_ear

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "磨耳朵"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            mediaPlayer.reset()
            mediaPlayer.setDataSource(adapter.getItem(position).audioUrl)
            mediaPlayer.setOnPreparedListener { it.start() }
            // The asynchronous prepare keeps the main thread free; playback begins in the prepared
            // listener.
            mediaPlayer.prepareAsync()
        }
        tv_tab_0.setOnClickListener(this)
        tv_tab_1.setOnClickListener(this)
        srl.setOnRefreshListener { load(1, false) }
        srl.setOnLoadMoreListener { load(page + 1, false) }
        // Opens on tab 0, which is also the presenter's first request.
        select(0)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.tv_tab_0 -> select(0)
            R.id.tv_tab_1 -> select(1)
        }
    }

    private fun select(type: Int) {
        this.type = type
        // Pairs each tab with its type so that exactly the selected one takes colorPrimary. For
        // example, select(1) colours tv_tab_1 and sets tv_tab_0 back to R.color.text.
        for ((tab, tabType) in listOf(tv_tab_0 to 0, tv_tab_1 to 1)) {
            (tab as TextView).setTextColor(ContextCompat.getColor(this, if (tabType == type) R.color.colorPrimary else R.color.text))
        }
        load(1, true)
    }

    private fun load(page: Int, flag: Boolean) {
        this.page = page
        // flag is true only when called from select and false from refresh and load-more; what it
        // changes is up to the presenter.
        presenter.getSharpenEarList(page, size, UserConfig.getClassId(), type, flag)
    }

    override fun onSharpenEarList(result: SharpenEarBean.DataBean) {
        srl.showPage(adapter, page, result.records, result.pages, view_no_message)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
        finishActivity(this)
    }
}
