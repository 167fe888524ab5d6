/*
 * Binds sentence and ranking rows through the real adapters inside a RecyclerView on a bare
 * activity, then reads the bound views back. One test checks that the red-word index ranges of a
 * sentence become coloured spans over exactly those characters, in both the reading and the
 * dubbing adapter. The other scrolls a short list so that rows are reused, and checks that later
 * positions show no rank icon.
 */
package com.garvito.student.ui.adapter

import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvito.student.R
import com.garvito.student.bean.FollowReadingDetailBean.DataBean.AreaListBean
import com.garvito.student.bean.InterestingDubbingDetailBean.DataBean.FragmentListBean
import com.garvito.student.bean.InterestingDubbingDetailBean.DataBean.RankingListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Rows of the sentence and ranking lists, bound as a list shows them. */
@RunWith(RobolectricTestRunner::class)
class AdapterRowsTest {

    /** The list, 200 px high, on a plain screen. */
    private fun <T> list(adapter: BaseQuickAdapter<T, *>, items: List<T>): RecyclerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // A height of 200 px keeps only a few rows laid out at once, which the ranking test needs
        // so that rows get recycled.
        activity.setContentView(rv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        adapter.setNewInstance(items.toMutableList())
        // Idling runs the pending layout so that view holders exist when the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return rv
    }

    /** The red parts of a sentence as shown, with where they start. */
    private fun red(view: TextView): List<Pair<String, Int>> {
        val text = view.text as Spanned
        // Each ForegroundColorSpan is returned as the text it covers and its start offset, in the
        // order getSpans gives them.
        return text.getSpans(0, text.length, ForegroundColorSpan::class.java).map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() to text.getSpanStart(it) }
    }

    /**
     * End indices are inclusive: in a cat has a hat, 2 to 4 covers c, a and t, and 10 to 10 covers
     * the lone a at offset 10.
     */
    private fun redWords() = mutableListOf(2 to 4, 10 to 10).map { (begin, end) ->
        AreaListBean.RedWordBean().apply { beginIndex = begin; endIndex = end }
    }

    @Test
    fun redWordsAreMarkedWhereTheyStand() {
        // "cat" and the second "a", which also stands in "cat", "has" and "hat"
        val expected = listOf("cat" to 2, "a" to 10)
        val reading = AreaListBean().apply { sentence = "a cat has a hat"; redWordList = redWords() }
        val row = list(FollowReadingQuestionAdapter(), listOf(reading)).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(expected, red(row.findViewById(R.id.tv_question_content)))
        val dubbing = FragmentListBean().apply { sentence = "a cat has a hat"; redWordList = redWords() }
        val line = list(InterestingDubbingDubbingAdapter(), listOf(dubbing)).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(expected, red(line.findViewById(R.id.tv_question)))
    }

    @Test
    fun rankingRowsAfterTheFifthShowNoRankIcon() {
        val rv = list(InterestingDubbingChartsAdapter(), List(10) { RankingListBean().apply { name = "$it" } })
        // the rows scrolled away are used again for the later ones
        repeat(30) { rv.scrollBy(0, 20) }
        shadowOf(Looper.getMainLooper()).idle()
        // Positions not laid out at the moment give null and are skipped; those that are laid out
        // must have no drawable in the rank icon.
        for (position in 5..9) rv.findViewHolderForAdapterPosition(position)?.let { assertNull(it.itemView.findViewById<ImageView>(R.id.iv_charts).drawable) }
        // Row 9 being laid out shows the scroll reached the end, so the loop above checked real
        // rows.
        assertNotNull(rv.findViewHolderForAdapterPosition(9))
    }
}
