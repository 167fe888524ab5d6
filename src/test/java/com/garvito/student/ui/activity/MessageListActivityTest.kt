/*
 * Checks MessageListActivity for two classes of the logged-in account. The first test sees two
 * messages, the first unread, and taps it to open homework 501 in MyHomeWorkNotDetailActivity. It
 * then opens the list again to show the read state was kept on the server: the first row's mark
 * turns invisible while the second stays visible. The second test waits for the empty view for
 * class 102, which has no messages.
 */
package com.garvito.student.ui.activity

import android.view.View
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import kotlinx.android.synthetic.main.activity_message_list.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageListActivityTest {

    @Test
    fun aHomeworkMessageOpensItsHomeworkAndIsRead() {
        TestServer.login("13800000001")
        UserConfig.setClassId(101)
        val activity = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        TestServer.waitFor { activity.rv.adapter!!.itemCount == 2 }
        // iv_read is the unread mark, VISIBLE while a message is unread.
        fun unread(position: Int) = activity.rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_read).visibility
        assertEquals(View.VISIBLE, unread(0))

        // The click goes to the root view inside the row, not to the row itself.
        activity.rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.root).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MyHomeWorkNotDetailActivity::class.java.name, started.component!!.className)
        assertEquals(501L, started.getLongExtra("id", 0))

        // read on the server too: the list opened again shows it so
        val again = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        // The holder is waited for as well, since the count can reach two before the rows are laid
        // out.
        TestServer.waitFor { again.rv.adapter!!.itemCount == 2 && again.rv.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.INVISIBLE, again.rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_read).visibility)
        assertEquals(View.VISIBLE, again.rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_read).visibility)
    }

    @Test
    fun noMessagesShowsTheEmptyView() {
        TestServer.login("13800000001")
        // Class 102 has no messages, so only the empty view is expected.
        UserConfig.setClassId(102)
        val activity = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        TestServer.waitFor { activity.view_no_message.visibility == View.VISIBLE }
    }
}
