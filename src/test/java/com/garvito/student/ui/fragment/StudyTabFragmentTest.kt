/*
 * Robolectric tests for the study tab, hosted alone after a login. One test checks that a stale
 * stored class gives way to the student's first class, that its dubbing and textbook lists fill,
 * and which screens and extras each entry opens. The other checks that a login without a class
 * shows the join view.
 */
package com.garvito.student.ui.fragment

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.InterestingDubbingDetailActivity
import com.garvito.student.ui.activity.SelectUnitListActivity
import com.garvito.student.ui.activity.WordDictationActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudyTabFragmentTest {

    @Test
    fun theClassesStudyAndItsEntries() {
        TestServer.login("13800000001")
        // a stored class that the student is no longer in gives way to the first
        UserConfig.setClassId(102)
        // The tab lives in a host activity, and that activity's shadow records what each tap
        // starts.
        val view = TestServer.host(StudyTabFragment.get()).requireView()
        val host = shadowOf(view.context as Activity)
        val dubbing = view.findViewById<RecyclerView>(R.id.rv_interesting_dubbing)
        val books = view.findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)
        // One dubbing video and two textbooks belong to the first class.
        TestServer.waitFor { dubbing.adapter!!.itemCount == 1 && books.adapter!!.itemCount == 2 }
        assertEquals(101L, UserConfig.getClassId())

        dubbing.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var started = host.nextStartedActivity
        assertEquals(InterestingDubbingDetailActivity::class.java.name, started.component!!.className)
        // The dubbing row passes its video as "objectId", here 21.
        assertEquals(21L, started.getLongExtra("objectId", 0))
        books.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        started = host.nextStartedActivity
        assertEquals(SelectUnitListActivity::class.java.name, started.component!!.className)
        // A textbook row opens the unit list with type 1.
        assertEquals(1, started.getIntExtra("type", 0))
        TestServer.tap(view.findViewById(R.id.tv_word_listener))
        started = host.nextStartedActivity
        assertEquals(WordDictationActivity::class.java.name, started.component!!.className)
        // Word dictation is opened with source 1.
        assertEquals(1, started.getIntExtra("source", 0))
    }

    @Test
    fun withoutAClassTheJoinViewShows() {
        // Logging in with no number gives a student in no class, as the join view shows.
        TestServer.login()
        val view = TestServer.host(StudyTabFragment.get()).requireView()
        TestServer.waitFor { view.findViewById<View>(R.id.view_no_message).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_join).visibility)
    }
}
