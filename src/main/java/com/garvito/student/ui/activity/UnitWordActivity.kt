/*
 * Loads a unit's words, then runs a dictation in which answers grows by one entry for each tap on
 * Next. Its size is both the index of the word being asked and the count shown. When answers
 * catches up with words, the whole list is submitted with the unit id, taskId and source. The
 * result then replaces the word list in the same RecyclerView.
 */
package com.garvito.student.ui.activity

import android.media.MediaPlayer
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.UnitWordBean
import com.garvito.student.bean.WordDictationDetailBean
import com.garvito.student.contract.IWordDictationContract
import com.garvito.student.presenter.WordDictationPresenter
import com.garvito.student.ui.adapter.UnitWordAdapter
import com.garvito.student.ui.adapter.WordDictationResultAdapter
import kotlinx.android.synthetic.main.activity_unit_word.*

/**
 * 单词听写 of a unit ("id"; "source" 0 and "taskId" for a homework): its words with their meanings, then the
 * dictation, one word at a time (its sound plays, its meaning shows, the student writes it), then the result with
 * the words written wrong.
 */
class UnitWordActivity : BaseActivity<WordDictationPresenter>(), IWordDictationContract.View {
    private val wordAdapter = UnitWordAdapter()
    private val resultAdapter = WordDictationResultAdapter()
    private val mediaPlayer = MediaPlayer()
    // Set by onUnitWords; an empty result hides btn_start, so a dictation never starts with no
    // words.
    private var words: List<UnitWordBean.DataBean> = emptyList()
    // One trimmed answer per word asked, in word order; its size is the index of the next word.
    private val answers = ArrayList<String>()

    override fun initPresenter() = WordDictationPresenter(this)

    override fun getLayoutId() = R.layout.activity_unit_word

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "单词听写"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = wordAdapter
        btn_start.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        presenter.getUnitWords(intent.getLongExtra("id", -1L))
    }

    override fun onUnitWords(result: List<UnitWordBean.DataBean>) {
        words = result
        wordAdapter.setNewInstance(result.toMutableList())
        btn_start.visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.btn_start -> {
                // Clearing first lets a second run start again at word 0.
                answers.clear()
                rv.visibility = View.GONE
                btn_start.visibility = View.GONE
                ll_dictation.visibility = View.VISIBLE
                ask()
            }
            R.id.btn_next -> {
                answers.add(et_answer.text.toString().trim())
                // For example, with 3 words: the first and second Next leave 1 and 2 entries, and
                // ask shows words[1] and words[2]. The third Next makes 3, equal to words.size,
                // and submits.
                if (answers.size < words.size) ask()
                else presenter.submitDictation(intent.getLongExtra("id", -1L), answers, intent.getLongExtra("taskId", -1L), intent.getIntExtra("source", -1))
            }
        }
    }

    /** The next word: its sound and meaning. */
    private fun ask() {
        // answers.size is always below words.size here, because btn_start calls ask with none and
        // btn_next calls it only while there are fewer.
        val word = words[answers.size]
        // The counter is one-based; for example, it shows "2/10" while answers holds one entry.
        tv_meaning.text = "${answers.size + 1}/${words.size}  ${word.chinese}"
        et_answer.setText("")
        // reset stops the previous word's sound before the next one is loaded.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(word.audioUrl)
        mediaPlayer.setOnPreparedListener { it.start() }
        mediaPlayer.prepareAsync()
    }

    override fun onDictation(result: WordDictationDetailBean.DataBean) {
        ll_dictation.visibility = View.GONE
        tv_score.text = "得分：${result.score}"
        tv_score.visibility = View.VISIBLE
        rv.visibility = View.VISIBLE
        // The same list switches to the result adapter, which lists wrongList.
        rv.adapter = resultAdapter
        resultAdapter.setNewInstance(result.wrongList?.toMutableList())
        // For homework (source 0), the homework detail screen is closed so that going back skips
        // it.
        if (intent.getIntExtra("source", -1) == 0) finishActivity(MyHomeWorkNotDetailActivity::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
        finishActivity(this)
    }
}
