/*
 * Walks one reading homework from the class's homework list to its scored detail. Robolectric
 * records started activities without launching them, so each screen is built from the intent the
 * previous one started. The steps must run in this order: the list opens the homework, its start
 * button opens the reading with source 0 and task 501, and submitting the recorded sentence
 * finishes both the reading and the homework screen. A pause and resume of the list then lets its
 * first row show the submitted state before that row opens the detail with a score.
 */
package com.garvito.student.ui.activity

import android.view.View
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.TestDevice
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord

/**
 * Every test in this class runs with TestDevice.ShadowMp3Extractor in place of the real extractor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestDevice.ShadowMp3Extractor::class])
class MyHomeWorkActivityTest {

    @After
    fun tearDown() {
        // Clears the ShadowAudioRecord source so that audio given to it in one test isn't read by
        // the next.
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun aReadingHomeworkIsDoneAndThenShowsItsResult() {
        TestServer.login("13800000001")
        UserConfig.setClassId(101)
        TestDevice.setUp()
        val listScreen = Robolectric.buildActivity(MyHomeWorkActivity::class.java).setup()
        val list = listScreen.get()
        val rv = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
        TestServer.waitFor { rv.adapter!!.itemCount == 3 }
        // Looked up afresh on each call, because the holder at position 0 can be rebound or
        // replaced after the list reloads, and a kept view would show stale text.
        fun row() = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("未提交", row().findViewById<TextView>(R.id.tv_state).text)

        row().performClick()
        val todo = Robolectric.buildActivity(MyHomeWorkNotDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val start = todo.findViewById<View>(R.id.btn_start)
        TestServer.waitFor { start.visibility == View.VISIBLE }
        TestServer.tap(start)
        val readingIntent = shadowOf(todo).nextStartedActivity
        assertEquals(0, readingIntent.getIntExtra("source", -1))
        assertEquals(501L, readingIntent.getLongExtra("taskId", -1))

        // the lesson has one page with one sentence: record it, then submit
        val reading = Robolectric.buildActivity(FollowReadingDetailActivity::class.java, readingIntent).setup().get()
        TestServer.waitFor { reading.mAdapter.data.size == 1 }
        TestServer.tap(reading.findViewById(R.id.iv_record))
        TestServer.waitFor { reading.findViewById<View>(R.id.btn_submit).isEnabled }
        TestServer.tap(reading.findViewById(R.id.btn_submit))
        TestServer.waitFor { reading.isFinishing }
        assertEquals(StudyResultActivity::class.java.name, shadowOf(reading).nextStartedActivity.component!!.className)
        assertTrue(todo.isFinishing)

        // The test relies on the list reloading when it resumes; the row's state is checked only
        // after this cycle.
        listScreen.pause().resume()
        TestServer.waitFor { row().findViewById<TextView>(R.id.tv_state).text == "已提交" }
        row().performClick()
        val done = Robolectric.buildActivity(MyHomeWorkDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val score = done.findViewById<TextView>(R.id.tv_score)
        TestServer.waitFor { score.visibility == View.VISIBLE }
        assertTrue(score.text.startsWith("得分："))
    }
}
