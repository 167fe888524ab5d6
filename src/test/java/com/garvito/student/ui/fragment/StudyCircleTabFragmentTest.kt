/*
 * Robolectric tests for the study-circle tab, each hosted alone in an activity through the test
 * server after a login. The helpers open a fresh tab and read its feed, a row and that row's like
 * count. A row lookup fails unless that position is already bound, so every read comes after a
 * wait. The tests cover class choice, likes and unlikes, class switching from a popup, paging,
 * joining a class and opening a post.
 */
package com.garvito.student.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.JoinClassActivity
import com.garvito.student.ui.activity.StudyCircleDetailActivity
import com.garvito.student.ui.adapter.StudyCircleAdapter
import com.garvito.student.widght.CustomRefreshLayout
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StudyCircleTabFragmentTest {

    /**
     * Logs in first so that the fragment's first load is made for this user.
     */
    private fun open(mobile: String): View {
        TestServer.login(mobile)
        return TestServer.host(StudyCircleTabFragment.get()).requireView()
    }

    private fun feed(view: View) = view.findViewById<RecyclerView>(R.id.rv)

    /**
     * The !! fails the test if the position has not been bound yet.
     */
    private fun row(view: View, position: Int) = feed(view).findViewHolderForAdapterPosition(position)!!.itemView

    private fun likes(view: View, position: Int) = row(view, position).findViewById<TextView>(R.id.tv_zan).text.toString()

    @Test
    fun theFeedOfTheFirstClassAndItsLikes() {
        // a stored class that the student is no longer in gives way to the first
        UserConfig.setClassId(102)
        val view = open("13800000001")
        // The first class has two posts.
        TestServer.waitFor { feed(view).adapter!!.itemCount == 2 }
        assertEquals(101L, UserConfig.getClassId())
        assertEquals("三年级一班", view.findViewById<TextView>(R.id.tv_class).text)
        assertEquals("我的配音成绩：80 分", row(view, 0).findViewById<TextView>(R.id.tv_content).text)
        // The second post starts with one like.
        assertEquals("1", likes(view, 1))

        // a like that the network loses lets the next tap through
        TestServer.server.failing.add("circle/like")
        row(view, 1).findViewById<View>(R.id.tv_zan).performClick()
        // The test waits until the server has dropped the path from its failing set, then settles,
        // so the next tap starts from a quiet state.
        TestServer.waitFor { "circle/like" !in TestServer.server.failing }
        TestServer.settle()
        // the second post: its like is taken back; the first keeps its count
        row(view, 1).findViewById<View>(R.id.tv_zan).performClick()
        TestServer.waitFor { likes(view, 1) == "0" }
        // The first post starts with no likes.
        assertEquals("0", likes(view, 0))
        row(view, 0).findViewById<View>(R.id.tv_zan).performClick()
        TestServer.waitFor { likes(view, 0) == "1" }
        // After the like, the row lists the liking student's name.
        assertEquals("小明", row(view, 0).findViewById<TextView>(R.id.tv_like_students).text)
    }

    @Test
    fun switchingTheClassReloadsTheFeed() {
        val view = open("13800000005")
        TestServer.waitFor { feed(view).adapter!!.itemCount == 2 }
        TestServer.tap(view.findViewById(R.id.tv_class))
        // The class picker is a PopupWindow, found through the application's shadow.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val classes = popup.contentView.findViewById<RecyclerView>(R.id.rv_class)
        TestServer.waitFor { classes.findViewHolderForAdapterPosition(1) != null }
        classes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The choice is stored at once, before any reload has finished.
        assertEquals(102L, UserConfig.getClassId())
        assertEquals("三年级二班", view.findViewById<TextView>(R.id.tv_class).text)
        // The second class has no posts, so the empty-state view shows.
        TestServer.waitFor { view.findViewById<View>(R.id.view_no_state).visibility == View.VISIBLE }

        TestServer.tap(view.findViewById(R.id.tv_class))
        val again = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Tapping the popup's outer layout closes it.
        again.contentView.findViewById<View>(R.id.layout).performClick()
        assertEquals(false, again.isShowing)
    }

    @Test
    fun aReloadStartsAtPageOneAndLoadMoreStaysInTheClassShown() {
        TestServer.login("13800000005")
        val posts = TestServer.server.list("circle")
        // The waits below show pages of ten: the first load shows 10 posts and one load more adds
        // the 11th.
        TestServer.grow(posts, 9)
        // posts of a student in 三年级二班 only
        repeat(11) { posts.add(posts[0].deepCopy().asJsonObject.apply { addProperty("id", 6000 + it); addProperty("studentId", 3); addProperty("content", "二班") }) }
        val fragment = TestServer.host(StudyCircleTabFragment.get())
        val view = fragment.requireView()
        val srl = view.findViewById<CustomRefreshLayout>(R.id.srl)
        fun shown() = (feed(view).adapter as StudyCircleAdapter).data
        TestServer.waitFor { shown().size == 10 }
        assertTrue(srl.autoLoadMore())
        TestServer.waitFor { shown().size == 11 }
        // Hiding and showing the tab reloads the feed from page one, so the 11 rows shown drop
        // back to 10.
        fragment.parentFragmentManager.beginTransaction().hide(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().show(fragment).commitNow()
        TestServer.waitFor { shown().size != 11 }
        assertEquals(10, shown().size)

        TestServer.tap(view.findViewById(R.id.tv_class))
        val classes = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_class)
        TestServer.waitFor { classes.findViewHolderForAdapterPosition(1) != null }
        classes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // autoLoadMore runs inside the wait, so after the switch the test keeps retrying until a
        // load more can start on a full first page of the new class.
        TestServer.waitFor { shown().size == 10 && shown().all { it.content == "二班" } && srl.autoLoadMore() }
        // The 11th row must also come from the class shown, not from the one shown before.
        TestServer.waitFor { shown().size == 11 }
        assertTrue(shown().all { it.content == "二班" })
    }

    @Test
    fun withoutAClassTheStudentJoinsOneAndTheFeedShows() {
        val view = open("13800000002")
        TestServer.waitFor { view.findViewById<View>(R.id.view_no_message).visibility == View.VISIBLE }
        assertEquals("您还没有加入班级", view.findViewById<TextView>(R.id.tv_notice).text)
        // a tap on the class title before any class is there only tells so
        view.findViewById<View>(R.id.tv_class).performClick()

        TestServer.tap(view.findViewById(R.id.btn_join))
        val host = view.context as Activity
        // JoinClassActivity is started for a result, so it sits in the for-result queue.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(JoinClassActivity::class.java.name, started.intent.component!!.className)
        // The test builds the join screen itself from the started intent.
        val join = Robolectric.buildActivity(JoinClassActivity::class.java, started.intent).setup().get()
        join.findViewById<EditText>(R.id.edt_code).setText("A1B2C3")
        TestServer.tap(join.findViewById(R.id.btn_join))
        TestServer.waitFor { join.isFinishing }
        // Handing RESULT_OK back to the host makes the tab reload, now with the joined class's
        // feed.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null)
        TestServer.waitFor { feed(view).adapter!!.itemCount == 2 && view.findViewById<View>(R.id.cl_1).visibility == View.VISIBLE }
    }

    @Test
    fun aPostOpensItsDetail() {
        val view = open("13800000001")
        TestServer.waitFor { feed(view).adapter!!.itemCount == 2 }
        row(view, 0).performClick()
        val started = shadowOf(view.context as Activity).nextStartedActivity
        assertEquals(StudyCircleDetailActivity::class.java.name, started.component!!.className)
        // Position 0 holds post 802, and its id reaches the detail screen as the "id" extra.
        assertEquals(802L, started.getLongExtra("id", 0))
    }
}
