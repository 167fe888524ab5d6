/*
 * Drives FollowReadingActivity, opened with source 2, against TestServer, with open() logging in
 * and setting the class id before the activity is built. One test pages through the book list and
 * checks that tapping a row starts SelectUnitListActivity with the book's id, a type and the
 * source passed on. The other uses a class with no books and checks that the empty view replaces
 * the refresh layout.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import com.garvito.student.widght.CustomRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FollowReadingActivityTest {

    /**
     * Login and class id must be in place before setup(), which takes the activity through create
     * and resume in one call.
     */
    private fun open(classId: Long): FollowReadingActivity {
        TestServer.login()
        UserConfig.setClassId(classId)
        return Robolectric.buildActivity(FollowReadingActivity::class.java, Intent().putExtra("source", 2)).setup().get()
    }

    @Test
    fun booksLoadPageByPageAndOpenTheirUnits() {
        val activity = open(102)
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        val srl = activity.findViewById<CustomRefreshLayout>(R.id.srl)
        // Ten rows first, then twelve after loading more, means the second page brings the last
        // two books.
        TestServer.waitFor { rv.adapter!!.itemCount == 10 }
        // autoLoadMore starts only while loading more is enabled; a page that failed comes with the next one
        TestServer.loadMoreAfterAFailure(srl, "textbook/list")
        TestServer.waitFor { rv.adapter!!.itemCount == 12 }
        // The refresh layout has to leave its loading state first, or the next check would not
        // show whether loading more was turned off.
        TestServer.waitFor { !srl.state.isOpening }
        // A false result means loading more is disabled once the last page has arrived.
        assertFalse(srl.autoLoadMore())

        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SelectUnitListActivity::class.java.name, started.component!!.className)
        // The source extra is the 2 the list was opened with, passed on unchanged.
        assertEquals(1L, started.getLongExtra("id", -1))
        assertEquals(1, started.getIntExtra("type", -1))
        assertEquals(2, started.getIntExtra("source", -1))
    }

    @Test
    fun noBooksShowsNoData() {
        // With class id -1 the list comes back empty, so the empty view must show and the list
        // must hide.
        val activity = open(-1)
        val noData = activity.findViewById<View>(R.id.view_no_message)
        TestServer.waitFor { noData.visibility == View.VISIBLE }
        assertEquals("暂无数据", activity.findViewById<TextView>(R.id.tv_notice).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.srl).visibility)
    }
}
