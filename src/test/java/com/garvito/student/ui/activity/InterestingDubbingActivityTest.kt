/*
 * Checks the dubbing category screen and a video's detail screen for a logged-in account, both
 * opened with source 2. The list test waits for two menu entries and the first category's single
 * video. It then switches to the second category to get a page of ten, loads one more, and checks
 * that tapping a video opens the detail screen with its id and source. The detail test waits for
 * the name and two ranking rows, then checks what the dubbing button passes on.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import kotlinx.android.synthetic.main.activity_interesting_dubbing.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterestingDubbingActivityTest {

    @Test
    fun aPhoneListsACategorysVideosAndOpensOne() {
        TestServer.login("13800000001")
        val activity = Robolectric.buildActivity(InterestingDubbingActivity::class.java, Intent().putExtra("source", 2)).setup().get()
        // Both lists fill asynchronously, so the test waits until the menu and the first
        // category's video are shown together.
        TestServer.waitFor { activity.rv_menu.adapter!!.itemCount == 2 && activity.rv.adapter!!.itemCount == 1 }
        activity.rv_menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The second category fills a first page of ten, and autoLoadMore then fetches the
        // eleventh video.
        TestServer.waitFor { activity.rv.adapter!!.itemCount == 10 }
        activity.srl.autoLoadMore()
        TestServer.waitFor { activity.rv.adapter!!.itemCount == 11 }

        activity.rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InterestingDubbingDetailActivity::class.java.name, started.component!!.className)
        // The first row of that category is video 31.
        assertEquals(31L, started.getLongExtra("id", 0))
        assertEquals(2, started.getIntExtra("source", 0))
    }

    @Test
    fun theDetailShowsTheRankingAndDubs() {
        TestServer.login("13800000001")
        val intent = Intent().putExtra("id", 21L).putExtra("objectId", 21L).putExtra("source", 2)
        val detail = Robolectric.buildActivity(InterestingDubbingDetailActivity::class.java, intent).setup().get()
        TestServer.waitFor { detail.findViewById<TextView>(R.id.tv_name).text == "Peppa Pig" }
        TestServer.waitFor { detail.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 2 }
        TestServer.tap(detail.findViewById(R.id.btn_dubbing))
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(InterestingDubbingDubbingActivity::class.java.name, started.component!!.className)
        assertEquals(21L, started.getLongExtra("id", 0))
        assertEquals(21L, started.getLongExtra("objectId", 0))
        // The incoming intent carried no taskId, so the -1 is filled in by the detail screen.
        assertEquals(-1L, started.getLongExtra("taskId", 0))
        assertEquals(2, started.getIntExtra("source", 0))
    }
}
