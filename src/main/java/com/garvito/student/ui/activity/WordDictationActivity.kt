/*
 * Shows the signed-in class's word-dictation records as a paged grid and opens a unit list for the
 * tapped record. initActivity builds the grid, sets the tap handler and the refresh and load-more
 * listeners, then asks the presenter for page 1; the presenter answers through onWordDictation.
 * The page field is shared between the listeners and that callback: the listeners set it before
 * each request, and the callback reads it to choose between replacing and appending rows and to
 * decide whether more pages remain. The "source" value received at launch is passed unchanged to
 * the next screen.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.WordDictationBean
import com.garvito.student.contract.IWordDictationContract
import com.garvito.student.presenter.WordDictationPresenter
import com.garvito.student.tools.Constants
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.adapter.WordDictationAdapter
import com.garvito.student.ui.adapter.driver.GridSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_word_dictation.*

/**
 * 单词听写
 */
class WordDictationActivity : BaseActivity<WordDictationPresenter>(), IWordDictationContract.View {

    private lateinit var mWordDictationAdapter: WordDictationAdapter

    // One-based. It holds the page last requested, and onWordDictation assumes the reply it
    // handles is for that page.
    private var page = 1
    private val size = 10
    // Stays -1 when the launching intent has no "source" extra; it is forwarded as is.
    private var source = -1

    override fun initPresenter(): WordDictationPresenter {
        return WordDictationPresenter(this)
    }

    // initView must run first, because it creates the lateinit adapter that initClick uses.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // When isPad() is false the screen is locked to portrait, otherwise to landscape.
        requestedOrientation = if (!isPad()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun initView() {
        addActivity(this)
        source = intent.getIntExtra("source", -1)
        tvTitle.text = "单词听写"
        tvTitle.visibility = View.VISIBLE
        tv_notice.text = "暂无数据"
        initToolbarNav(toolbar)

        mWordDictationAdapter = WordDictationAdapter()
        // Tablets get 7 columns with 32dp spacing; phones get 3 columns with 14dp spacing.
        if (isPad()) {
            rv.layoutManager = GridLayoutManager(this@WordDictationActivity, 7)
            rv.addItemDecoration(
                    GridSpacesItemDecoration(
                            7,
                            DensityUtil.dp2px(this@WordDictationActivity, 32.0f), true
                    )
            )
        } else {
            rv.layoutManager = GridLayoutManager(this@WordDictationActivity, 3)
            rv.addItemDecoration(
                    GridSpacesItemDecoration(
                            3,
                            DensityUtil.dp2px(this@WordDictationActivity, 14.0f), true
                    )
            )
        }
        rv.adapter = mWordDictationAdapter
    }

    private fun initClick() {
        mWordDictationAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as WordDictationBean.DataBean.RecordsBean
            // The next screen receives the tapped record's id, the launch source and the WORD
            // study type.
            startActivity(Intent(this@WordDictationActivity, SelectUnitListActivity::class.java)
                    .putExtra("id", bean.id)
                    .putExtra("source", source)
                    .putExtra("type", Constants.StudyType.WORD.value))
        }
    }

    private fun initData() {
        // The class id is read once, so every later refresh and load-more request sends this same
        // value.
        val classId = UserConfig.getClassId()
        srl.setOnRefreshListener {
            page = 1
            presenter.getWordDictation(classId, page, size)
        }

        srl.setOnLoadMoreListener {
            page++
            presenter.getWordDictation(classId, page, size)
        }
        presenter.getWordDictation(classId, page, size)
    }

    override fun onWordDictation(result: WordDictationBean.DataBean) {
        // The refresh or load-more that asked for this page ends here.
        srl.finishRefresh()
        // Both are ended on every reply, whichever gesture started the request.
        srl.finishLoadMore()
        // When records is null, only the spinners stop: the rows and the load-more setting stay as
        // they were.
        result.records?.let {
            if (page == 1) {
                // An empty first page shows the empty view instead of the list and returns before
                // the load-more setting is changed.
                if (it.isEmpty()) {
                    view_no_message.visibility = View.VISIBLE
                    srl.visibility = View.GONE
                    return
                }
                view_no_message.visibility = View.GONE
                srl.visibility = View.VISIBLE
                // A first page replaces the whole list, so pull-to-refresh drops the rows loaded
                // earlier.
                mWordDictationAdapter.data.clear()
                mWordDictationAdapter.notifyDataSetChanged()
                mWordDictationAdapter.setNewInstance(it.toMutableList())
            } else {
                // Later pages are added after the rows already shown.
                mWordDictationAdapter.addData(it)
            }
            // For example, with pages = 3, load-more turns off once page 3 arrives; a refresh then
            // loads page 1, and 1 < 3 turns it back on.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_word_dictation
    }

    override fun onNotManyClick(v: View) {
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }
}
