/*
 * Drives post 801 of the study circle through commenting, deleting the new comment and liking. The
 * test registers itself on EventBus as a subscriber and counts the UpdateEvents the screen posts.
 * Each successful change posts one event naming the activity, so three changes give three events
 * and a refused empty comment gives none.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import com.garvito.student.TestServer
import com.garvito.student.tools.event.UpdateEvent
import kotlinx.android.synthetic.main.activity_study_circle_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StudyCircleDetailActivityTest {
    /**
     * Holds the className of every UpdateEvent received, in order.
     */
    private val updates = ArrayList<String?>()

    @Subscribe
    fun onUpdate(event: UpdateEvent) {
        updates.add(event.className)
    }

    private fun open(): StudyCircleDetailActivity {
        TestServer.login("13800000001")
        // Registering before the screen is built means any event it posted while loading would be
        // counted too, so the expected lists also show that loading posts none.
        EventBus.getDefault().register(this)
        val activity = Robolectric.buildActivity(StudyCircleDetailActivity::class.java, Intent().putExtra("id", 801L)).setup().get()
        TestServer.waitFor { activity.tv_content.text == "我的跟读成绩：90 分" && activity.rv.adapter!!.itemCount == 1 }
        return activity
    }

    @Test
    fun commentDeleteAndLikeAPost() {
        val activity = open()
        activity.et_comment.setText("加油")
        TestServer.tap(activity.btn_send)
        TestServer.waitFor { activity.rv.adapter!!.itemCount == 2 }
        // A sent comment clears the input field.
        assertEquals("", activity.et_comment.text.toString())

        TestServer.waitFor { activity.rv.findViewHolderForAdapterPosition(1) != null }
        // The new comment is at position 1, after the one the post already had.
        activity.rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(com.garvito.student.R.id.tv_delete).performClick()
        TestServer.waitFor { activity.rv.adapter!!.itemCount == 1 }

        assertEquals("1", activity.tv_zan.text)
        TestServer.tap(activity.tv_zan)
        TestServer.waitFor { activity.tv_zan.text == "0" }
        assertEquals(List(3) { "StudyCircleDetailActivity" }, updates)
    }

    @Test
    fun anEmptyCommentIsRefused() {
        val activity = open()
        TestServer.tap(activity.btn_send)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "评论内容不能为空" }
        assertEquals(1, activity.rv.adapter!!.itemCount)
        assertTrue(updates.isEmpty())
    }

    @Test
    fun myPostsOpenTheirDetail() {
        // A different account, whose own posts list has two entries; the second of them opens post
        // 801.
        TestServer.login("13800000004")
        val mine = Robolectric.buildActivity(MyDynamicActivity::class.java).setup().get()
        val rv = mine.findViewById<androidx.recyclerview.widget.RecyclerView>(com.garvito.student.R.id.rv)
        TestServer.waitFor { rv.adapter!!.itemCount == 2 }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = org.robolectric.Shadows.shadowOf(mine).nextStartedActivity
        assertEquals(801L, started.getLongExtra("id", 0))
    }
}
