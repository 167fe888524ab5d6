/*
 * Checks the monthly sign-in screen for one class in two states. With no reading submitted today,
 * signing in is still open and leads to a reading. After a reading has been submitted today
 * through the API, today counts as signed. Each test opens the screen through open, which sets the
 * class first and waits until the count has loaded.
 */
package com.garvito.student.ui.activity

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garvito.student.TestServer
import com.garvito.student.http.RetrofitHelper
import com.garvito.student.tools.UserConfig
import kotlinx.android.synthetic.main.activity_sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    private fun open(): SignInActivity {
        UserConfig.setClassId(101)
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        // The count stays empty until the server's answer arrives, so assertions made earlier
        // would read an empty view.
        TestServer.waitFor { activity.tv_count.text.isNotEmpty() }
        return activity
    }

    @Test
    fun aMonthWithoutSigningLeavesTodayOpen() {
        TestServer.login("13800000001")
        val activity = open()
        // Signed days over the days of the current month, so in a 30-day month this reads 0/30.
        assertEquals("0/${LocalDate.now().lengthOfMonth()}", activity.tv_count.text)
        assertTrue(activity.btn_sign_in.isEnabled)
        assertEquals("每日签到需进行教材跟读0/1", activity.tv_notice.text)
        // signing in asks for the class's kind of practice
        TestServer.tap(activity.btn_sign_in)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("签到需完成一次教材跟读", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // peek waits without taking the intent, which the next line then takes.
        TestServer.waitFor { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(FollowReadingActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("source", 0))

        TestServer.tap(activity.tv_point_rules)
        fun message() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The rules dialog is the latest one only once its message differs from the sign-in
        // prompt's.
        TestServer.waitFor { message() != "签到需完成一次教材跟读" }
        assertEquals("每日签到：1朵小红花\n本月全勤：10朵小红花", message())
    }

    @Test
    fun todayIsSignedOnceTheDaysReadingIsSubmitted() {
        TestServer.login("13800000001")
        // a reading of one sentence, submitted today, as the reading screen does
        val api = RetrofitHelper.getInstance().apiHelper
        // blockingFirst makes both calls finish before the screen opens; the submit's studyId is
        // the id the first call returned, which ties the submit to that record.
        val read = api.getFollowReading(mapOf("classId" to 101L, "readId" to 1L, "taskId" to -1L, "studyId" to -1L, "areaId" to 111L,
            "audioUrl" to "x", "readResult" to "{\"result\":{\"overall\":90,\"words\":[]}}", "source" to 1)).blockingFirst()
        api.getSubmitFollowReading(mapOf("audioUrl" to "x", "taskId" to -1L, "studyId" to read.data.id)).blockingFirst()

        val activity = open()
        assertEquals("1/${LocalDate.now().lengthOfMonth()}", activity.tv_count.text)
        assertFalse(activity.btn_sign_in.isEnabled)
        assertEquals("已签到", activity.btn_sign_in.text)
        assertEquals("每日签到需进行教材跟读1/1", activity.tv_notice.text)
    }
}
