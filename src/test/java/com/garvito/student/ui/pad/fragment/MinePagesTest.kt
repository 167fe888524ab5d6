/*
 * Robolectric tests of the pages behind the pad's mine menu and their phone screens. setUp logs
 * in, keeps the returned token, stores the first class and registers this test on the default
 * EventBus. The two subscriber methods then record update and join events in order. Each test
 * opens a page through the test server or builds an activity, waits for its list, and checks its
 * rows, dialogs, images or server state.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.JoinSuccessEvent
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.ui.activity.MyMedalActivity
import com.garvito.student.ui.activity.SwitchStudentsActivity
import com.google.gson.JsonPrimitive
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The pages behind the pad's "mine" menu, and their phone twins. */
@RunWith(RobolectricTestRunner::class)
class MinePagesTest {
    /**
     * Events in the order the bus delivered them; a test reads events[0] as the first one.
     */
    private val events = ArrayList<Any>()
    /**
     * The token of the setUp login, so a test can see that it changed or find the classes on the
     * server.
     */
    private lateinit var token: String

    @Subscribe
    fun onUpdate(event: UpdateEvent) {
        events.add(event)
    }

    @Subscribe
    fun onJoin(event: JoinSuccessEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        token = TestServer.login("13800000001")
        UserConfig.setClassId(101)
        // Registration must come before the test acts, or early events would not be recorded.
        EventBus.getDefault().register(this)
    }

    private fun list(view: View) = view.findViewById<RecyclerView>(R.id.rv)

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun switchingToAnotherStudentOfTheLogin() {
        val activity = Robolectric.buildActivity(SwitchStudentsActivity::class.java).setup().get()
        val rv = list(activity.window.decorView)
        TestServer.waitFor { rv.adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, row(rv, 0).findViewById<View>(R.id.tv_main_account).visibility)
        assertEquals(View.GONE, row(rv, 1).findViewById<View>(R.id.tv_main_account).visibility)

        row(rv, 1).performClick()
        // Picking another student gives a new token and clears the class to -1.
        assertNotEquals(token, UserConfig.getToken())
        assertEquals(-1L, UserConfig.getClassId())
        // The update event names the screen that sent it.
        assertEquals(SwitchStudentsActivity::class.java.simpleName, (events[0] as UpdateEvent).className)
        // the server now answers for the other student
        TestServer.waitFor { row(rv, 1).findViewById<View>(R.id.tv_main_account).visibility == View.VISIBLE }
        assertEquals(View.GONE, row(rv, 0).findViewById<View>(R.id.tv_main_account).visibility)
    }

    @Test
    fun personInfoShowsTheProfile() {
        // Page 1 of the mine menu is the personal info page.
        val fragment = TestServer.mine(1)
        assertEquals("英文名：Tom", fragment.requireView().findViewById<TextView>(R.id.tv_english_name).text)
        assertEquals("班级：三年级一班", fragment.requireView().findViewById<TextView>(R.id.tv_class).text)
    }

    @Test
    fun theStudyReportOpensAMonthAndShowsADay() {
        val fragment = TestServer.mine(3)
        val years = list(fragment.requireView())
        TestServer.waitFor { years.adapter!!.itemCount == 1 }
        val months = row(years, 0).findViewById<RecyclerView>(R.id.item_rv_day)
        // The report has one year holding two months.
        assertEquals("2026年", row(years, 0).findViewById<TextView>(R.id.tv_month_title).text)
        assertEquals(2, months.adapter!!.itemCount)
        val december = row(months, 0)
        val days = december.findViewById<LinearLayout>(R.id.ll_1)
        // A month's days stay folded until its menu icon is tapped.
        assertEquals(View.GONE, days.visibility)
        december.findViewById<ImageView>(R.id.iv_menu).performClick()
        assertEquals(View.VISIBLE, days.visibility)
        days.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Tapping a day opens a dialog that lists that day's practice and score.
        assertEquals("趣配音 Peppa Pig 75分", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // rows bound again keep one set of days and one spacing
        val dayCount = days.childCount
        // Binding again must not add a second set of day views.
        months.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(dayCount, row(months, 0).findViewById<LinearLayout>(R.id.ll_1).childCount)
        years.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Binding the year row again must leave a single item decoration on its month list.
        assertEquals(1, row(years, 0).findViewById<RecyclerView>(R.id.item_rv_day).itemDecorationCount)
    }

    @Test
    fun myWorksListsTheSubmittedPractice() {
        val works = list(TestServer.mine(4).requireView())
        TestServer.waitFor { works.adapter!!.itemCount == 2 }
        assertEquals("趣配音：Peppa Pig", row(works, 0).findViewById<TextView>(R.id.tv_name).text)
    }

    @Test
    fun medalsShowWhetherTheyAreObtained() {
        val activity = Robolectric.buildActivity(MyMedalActivity::class.java).setup().get()
        val medals = list(activity.window.decorView)
        TestServer.waitFor { medals.adapter!!.itemCount == 2 }
        // createdFromResId tells which drawable each medal row was given.
        fun picture(position: Int) = shadowOf(row(medals, position).findViewById<ImageView>(R.id.iv_pic).drawable).createdFromResId
        // The first medal shows in colour and the second in grey.
        assertEquals(R.drawable.icon_medal, picture(0))
        assertEquals(R.drawable.icon_medal_gray, picture(1))
    }

    @Test
    fun joiningAClassOnAPad() {
        // Page 6 is the join-class page.
        val view = TestServer.mine(6).requireView()
        view.findViewById<EditText>(R.id.edt_code).setText("D4E5F6")
        TestServer.tap(view.findViewById(R.id.btn_join))
        TestServer.waitFor { events.isNotEmpty() }
        assertTrue(events[0] is JoinSuccessEvent)
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast())
        // The server now lists class 102 among this token's classes.
        assertTrue(TestServer.server.classIdsOf(token).contains(JsonPrimitive(102)))
    }
}
