/*
 * Robolectric tests for the phone's MainActivity and its home tab, run against the test server.
 * setUp logs in, stores a class id the student no longer belongs to, dates every homework today
 * and builds the activity. It then waits until today's homework list holds three rows, so each
 * test starts from a loaded home tab. The tests tap views and read launched screens from the
 * shadow activity's queue of started intents, in the order the taps happened.
 */
package com.garvito.student.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.MainActivity
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.MessageListActivity
import com.garvito.student.ui.activity.MyHomeWorkDetailActivity
import com.garvito.student.ui.activity.MyHomeWorkNotDetailActivity
import com.garvito.student.ui.activity.MyMedalActivity
import com.garvito.student.ui.activity.SignInActivity
import com.garvito.student.ui.activity.SwitchStudentsActivity
import com.garvito.student.ui.activity.WebActivity
import com.garvito.student.ui.pad.activity.MineDetailActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The phone's main screen and its home tab. */
@RunWith(RobolectricTestRunner::class)
class HomeTabFragmentTest {

    /**
     * Rebuilt by setUp before every test; home is the home tab found among this activity's
     * fragments.
     */
    private lateinit var main: MainActivity
    private lateinit var home: HomeTabFragment

    @Before
    fun setUp() {
        TestServer.login("13800000001")
        // a stored class that the student is no longer in: the first is chosen
        UserConfig.setClassId(102)
        // Giving each homework today's date lets all of them land in today's list, which the wait
        // below expects to hold three rows.
        TestServer.server.list("homework").forEach { it.asJsonObject.addProperty("time", LocalDate.now().toString()) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeTabFragment>().first()
        // Without this wait a test could read the home tab before its first load has finished.
        TestServer.waitFor { home.requireView().findViewById<RecyclerView>(R.id.rv_today_homework).adapter!!.itemCount == 3 }
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities, so calls must
     * follow the taps one for one.
     */
    private fun started(): String = shadowOf(main).nextStartedActivity.component!!.className

    @Test
    fun theHomeTabShowsTheClassAndTheTabsSwitch() {
        val view = home.requireView()
        assertEquals("三年级一班", view.findViewById<TextView>(R.id.tv_class).text)
        // The stored 102 gave way to 101, the student's first class.
        assertEquals(101L, UserConfig.getClassId())
        // The badge starts at 2; the last test marks one message read and expects 1.
        TestServer.waitFor { view.findViewById<TextView>(R.id.tv_point).text == "2" }
        assertTrue(view.findViewById<RecyclerView>(R.id.rv_achievement).adapter!!.itemCount > 0)

        // Child 3 of the bottom bar opens the mine tab; idling the main looper lets the fragment
        // switch run before the lookup.
        TestServer.tap(main.findViewById<android.widget.LinearLayout>(R.id.bottom_bar).getChildAt(3))
        shadowOf(Looper.getMainLooper()).idle()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineTabFragment>().first()
        // The home tab is hidden rather than removed, so its view is still there to check at the
        // end of this test.
        assertTrue(home.isHidden)
        TestServer.waitFor { mine.requireView().findViewById<TextView>(R.id.tv_small_flower).text == "12小红花" }
        assertEquals("小明(Tom)", mine.requireView().findViewById<TextView>(R.id.tv_name).text)
        TestServer.tap(mine.requireView().findViewById(R.id.tv_mall))
        assertEquals(com.garvito.student.ui.activity.SmallFlowerMallActivity::class.java.name, started())

        TestServer.tap(mine.requireView().findViewById(R.id.tv_switch_student))
        // Robolectric does not launch started activities, so the test builds
        // SwitchStudentsActivity itself from the intent it was given.
        val switch = Robolectric.buildActivity(SwitchStudentsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val students = switch.findViewById<RecyclerView>(R.id.rv)
        TestServer.waitFor { students.adapter!!.itemCount == 2 }
        // Picking the second student reloads both the mine tab and the hidden home tab.
        students.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestServer.waitFor { mine.requireView().findViewById<TextView>(R.id.tv_name).text == "小亮(Sam)" }
        TestServer.waitFor { home.requireView().findViewById<TextView>(R.id.tv_class).text == "三年级二班" }
        // the other tabs reload too, and store the class: not into the next test
        TestServer.settle()
    }

    @Test
    fun aStudentInNoClassIsToldSoByTheClassTitle() {
        // This login has no class; the local home here is a view from a freshly built activity,
        // not the field.
        TestServer.login("13800000002")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<HomeTabFragment>().first().requireView()
        TestServer.waitFor { home.findViewById<View>(R.id.view_no_message).visibility == View.VISIBLE }
        TestServer.tap(home.findViewById(R.id.tv_class))
        assertEquals("您还没有加入班级", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBannerAHomeworkRowAndTheShortcutsOpenTheirScreens() {
        val view = home.requireView()
        // The banner's ViewPager2 keeps its RecyclerView as child 0, and that list holds the
        // clickable pages.
        val pager = view.findViewById<Banner<*, *>>(R.id.banner).viewPager2.getChildAt(0) as RecyclerView
        // The wait ends as soon as the pager lays out any page, or the middle adapter position is
        // bound.
        TestServer.waitFor { pager.findViewHolderForAdapterPosition(pager.adapter!!.itemCount / 2) != null || pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        assertEquals(WebActivity::class.java.name, started())

        val rows = view.findViewById<RecyclerView>(R.id.rv_today_homework)
        // These are the three rows that setUp waited for.
        val states = (0 until 3).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
        states.forEach { row ->
            TestServer.tap(row)
            val state = (row.findViewById<TextView>(R.id.tv_state)).text
            // A row whose state reads "已提交" opens the detail screen; any other row opens the
            // not-detail screen.
            assertEquals(if (state == "已提交") MyHomeWorkDetailActivity::class.java.name else MyHomeWorkNotDetailActivity::class.java.name, started())
        }

        TestServer.tap(view.findViewById(R.id.ll_sign))
        assertEquals(SignInActivity::class.java.name, started())
        TestServer.tap(view.findViewById(R.id.rl_medal_more))
        assertEquals(MyMedalActivity::class.java.name, started())
        TestServer.tap(view.findViewById(R.id.ll_shop))
        val shop = shadowOf(main).nextStartedActivity
        assertEquals(MineDetailActivity::class.java.name, shop.component!!.className)
        // The shop shortcut opens MineDetailActivity with menu 2.
        assertEquals(2, shop.getIntExtra("menu", -1))
        TestServer.tap(view.findViewById(R.id.rl_study))
        // Idling lets the tab switch commit before the study tab's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is com.garvito.student.ui.fragment.StudyTabFragment && it.isVisible })

        TestServer.tap(view.findViewById(R.id.iv_msg))
        // Screens started for a result sit in a queue apart from nextStartedActivity.
        val messages = shadowOf(main).nextStartedActivityForResult
        assertEquals(MessageListActivity::class.java.name, messages.intent.component!!.className)
        // Marking message 701 read on the server for the first student means the reload after the
        // result counts one unread message instead of two.
        TestServer.server.list("students")[0].asJsonObject.add("readMessages", com.google.gson.JsonParser.parseString("[701]"))
        // A RESULT_OK from the message list makes the home tab reload the badge.
        shadowOf(main).receiveResult(messages.intent, android.app.Activity.RESULT_OK, null)
        TestServer.waitFor { view.findViewById<TextView>(R.id.tv_point).text == "1" }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_point).visibility)
    }
}
