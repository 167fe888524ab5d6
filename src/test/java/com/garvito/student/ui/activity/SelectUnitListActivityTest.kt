/*
 * Opens the unit list for item 1 with type 1 and source 2, taps its second unit and checks the
 * extras of the reading screen it starts.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import com.garvito.student.TestServer
import kotlinx.android.synthetic.main.activity_select_unit_list.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectUnitListActivityTest {

    @Test
    fun aUnitOpensItsReadingFromTheFirstPage() {
        TestServer.login()
        val intent = Intent().putExtra("id", 1L).putExtra("type", 1).putExtra("source", 2)
        val activity = Robolectric.buildActivity(SelectUnitListActivity::class.java, intent).setup().get()
        TestServer.waitFor { activity.rv.adapter!!.itemCount == 2 }
        // Position 1 is the second of the two units; its row carries num 1 and listen id 12.
        activity.rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FollowReadingDetailActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("num", -1))
        assertEquals(12L, started.getLongExtra("listenId", 0))
        assertEquals(2, started.getIntExtra("source", 0))
        // With no homework involved, taskId and objectId are both -1, while source and id pass
        // through unchanged from the list's own intent.
        assertEquals(-1L, started.getLongExtra("taskId", 0))
        assertEquals(-1L, started.getLongExtra("objectId", 0))
        assertEquals(1L, started.getLongExtra("id", 0))
    }
}
