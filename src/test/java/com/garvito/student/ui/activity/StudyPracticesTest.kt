/*
 * Runs the study-tab practices against the test server with a logged-in student in class 101 and
 * the test device set up. Word dictation is reached through the book and unit lists, each screen
 * built from the intent the previous one started. dictate fills in the answers and waits for the
 * score. Sharpen ear is checked through its private media player, and break-through through the
 * report a level opens, counting the UpdateEvents that report posts.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestDevice
import com.garvito.student.TestServer
import com.garvito.student.tools.Constants
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.UpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The practices the study tab opens: word dictation, sharpen ear, break-through. */
@RunWith(RobolectricTestRunner::class)
class StudyPracticesTest {
    /**
     * Collects the className of each UpdateEvent while the test is registered on EventBus.
     */
    private val updates = ArrayList<String?>()

    @Subscribe
    fun onUpdate(event: UpdateEvent) {
        updates.add(event.className)
    }

    @Before
    fun setUp() {
        TestServer.login("13800000001")
        UserConfig.setClassId(101)
        TestDevice.setUp()
    }

    private fun list(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.rv)

    /** Writes the answers, one a word, and returns the screen once its result shows. */
    private fun dictate(activity: UnitWordActivity, vararg answers: String): UnitWordActivity {
        // The unit's two words must have loaded before start is tapped, or the answers would go to
        // an empty dictation.
        TestServer.waitFor { list(activity).adapter!!.itemCount == 2 }
        TestServer.tap(activity.findViewById(R.id.btn_start))
        for (answer in answers) {
            activity.findViewById<EditText>(R.id.et_answer).setText(answer)
            // Each tap of next takes the typed answer and moves on; after the last one the screen
            // shows its score.
            TestServer.tap(activity.findViewById(R.id.btn_next))
        }
        TestServer.waitFor { activity.findViewById<View>(R.id.tv_score).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun aWordBooksUnitIsDictatedAndChecked() {
        val books = Robolectric.buildActivity(WordDictationActivity::class.java, Intent().putExtra("source", 1)).setup().get()
        TestServer.waitFor { list(books).adapter!!.itemCount == 1 }
        list(books).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val units = Robolectric.buildActivity(SelectUnitListActivity::class.java, shadowOf(books).nextStartedActivity).setup().get()
        // The unit list is told to list word units by the type extra that the book list sets.
        assertEquals(Constants.StudyType.WORD.value, units.intent.getIntExtra("type", 0))
        TestServer.waitFor { list(units).adapter!!.itemCount == 1 }
        list(units).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val words = Robolectric.buildActivity(UnitWordActivity::class.java, shadowOf(units).nextStartedActivity).setup().get()

        // The capitalised Hello is expected to count as right and mornin as wrong, so one of two
        // words right gives a score of 50.
        dictate(words, "Hello", "mornin")
        assertEquals("得分：50", words.findViewById<TextView>(R.id.tv_score).text)
        // The row at position 0 shows the missed word, with the answer typed for it beside it.
        val wrong = list(words).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("morning", wrong.findViewById<TextView>(R.id.tv_word).text)
        assertEquals("mornin", wrong.findViewById<TextView>(R.id.tv_word_wrong).text)
    }

    @Test
    fun aDictationHomeworkIsSubmitted() {
        val homework = Robolectric.buildActivity(MyHomeWorkNotDetailActivity::class.java, Intent().putExtra("id", 503L)).setup().get()
        val start = homework.findViewById<View>(R.id.btn_start)
        TestServer.waitFor { start.visibility == View.VISIBLE }
        TestServer.tap(start)
        val intent = shadowOf(homework).nextStartedActivity
        // Source 0 marks the dictation as homework; once it is done, the homework screen finishes
        // as well.
        assertEquals(0, intent.getIntExtra("source", -1))
        dictate(Robolectric.buildActivity(UnitWordActivity::class.java, intent).setup().get(), "hello", "morning")
        assertTrue(homework.isFinishing)
    }

    @Test
    fun sharpenEarListsItemsByTypeAndPlaysThem() {
        val activity = Robolectric.buildActivity(SharpenEarActivity::class.java, Intent().putExtra("source", 1)).setup().get()
        // This is null while the row hasn't been laid out, so the wait keeps trying.
        fun first() = list(activity).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_name)?.text
        TestServer.waitFor { first() == "Twinkle Twinkle Little Star" }
        TestServer.tap(activity.findViewById(R.id.tv_tab_1))
        TestServer.waitFor { first() == "The Three Little Pigs" }
        list(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The player is a private field, read by reflection so that its shadow can report the
        // playing state.
        val player = shadowOf(activity.javaClass.getDeclaredField("mediaPlayer").run { isAccessible = true; get(activity) as android.media.MediaPlayer })
        TestServer.waitFor { player.state == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED }
    }

    @Test
    fun aLevelOpensItsReport() {
        val levels = Robolectric.buildActivity(BreakThroughActivity::class.java, Intent().putExtra("source", 1)).setup().get()
        TestServer.waitFor { list(levels).adapter!!.itemCount == 2 }
        list(levels).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Registered only after the level list has loaded, so only events from the report screen
        // are counted; exactly one is expected.
        EventBus.getDefault().register(this)
        val report = Robolectric.buildActivity(BreakThroughReportActivity::class.java, shadowOf(levels).nextStartedActivity).setup().get()
        TestServer.waitFor { report.findViewById<View>(R.id.tv_score).visibility == View.VISIBLE }
        assertEquals("答对 8/10 题", report.findViewById<TextView>(R.id.tv_requirements).text)
        assertEquals(listOf("BreakThroughReportActivity"), updates)
    }
}
