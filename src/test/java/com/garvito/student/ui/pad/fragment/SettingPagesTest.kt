/*
 * Robolectric tests that host the pad's settings fragments, act on their views as a user would,
 * then check the toasts, the records read through TestServer.server.list and the stored
 * UserConfig. Each test runs as the account that setUp logs in. Where a result only shows up some
 * time after a tap, TestServer.waitFor is used before the server's records are read.
 */
package com.garvito.student.ui.pad.fragment

import android.app.Activity
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.app.MyApplication
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.BindWxEvent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The pad's settings pages: feedback, account binding, notices, about. */
@RunWith(RobolectricTestRunner::class)
class SettingPagesTest {

    @Before
    fun setUp() {
        TestServer.login("13800000001")
    }

    @Test
    fun feedbackWithAPhotoIsSent() {
        val fragment = TestServer.host(FeedbackFragment.get())
        val view = fragment.requireView()
        // The test expects this choice to leave rb_use unchecked and to reach the server as a
        // classify of 2, which is asserted below.
        view.findViewById<RadioButton>(R.id.rb_content).isChecked = true
        assertFalse(view.findViewById<RadioButton>(R.id.rb_use).isChecked)
        view.findViewById<EditText>(R.id.edt_content).setText("听不到原音")
        // The counter shows the characters typed against a limit of 200, so the five characters of
        // this text give 5/200.
        assertEquals("5/200", view.findViewById<TextView>(R.id.tv_input_count).text)
        // the gallery's answer: one photo
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Both paths point at the temp file, so the fragment finds it whichever of the two fields
        // it reads.
        val media = LocalMedia().apply { path = photo.path; androidQToPath = photo.path }
        // Hands the gallery's result straight to the fragment, as if PictureSelector had returned
        // this one photo for CHOOSE_REQUEST.
        fragment.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        // One photo must give two items: the photo plus one more item in the grid.
        assertEquals(2, view.findViewById<RecyclerView>(R.id.rv_photo).adapter!!.itemCount)

        TestServer.tap(view.findViewById(R.id.btn_commit))
        // The upload and the request finish after the tap, so the test waits for the success toast
        // before it reads what was stored.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "提交成功" }
        val sent = TestServer.server.list("feedback")[0].asJsonObject
        assertEquals(2, sent["classify"].asInt)
        // The files field names the stored upload, whose bytes must be the three that were written
        // to the photo.
        assertTrue(TestServer.server.file(sent["files"].asString)!!.contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun feedbackWithoutTextIsRefused() {
        val view = TestServer.host(FeedbackFragment.get()).requireView()
        // The refusal toast is read without waiting, so with no text typed it must appear at once,
        // and no feedback record may be stored.
        TestServer.tap(view.findViewById(R.id.btn_commit))
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(0, TestServer.server.list("feedback").size())
    }

    @Test
    fun weChatIsBoundWhenItAuthorizes() {
        MyApplication.getApp()!!.init()
        val view = TestServer.host(AccountBindFragment.get(Bundle().apply { putString("id", "") })).requireView()
        val state = view.findViewById<TextView>(R.id.tv_wx_state)
        assertEquals("微信：未绑定", state.text)
        TestServer.tap(view.findViewById(R.id.btn_bind))
        // The bind button gives only the toast asking to install WeChat. The binding is driven by
        // posting BindWxEvent instead.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        // The event stands in for WeChat's answer. The fragment must then show the bound state and
        // send union-1, which is read from the first student record.
        EventBus.getDefault().post(BindWxEvent("union-1", "open-1"))
        TestServer.waitFor { state.text == "微信：已绑定" }
        assertEquals("union-1", TestServer.server.list("students")[0].asJsonObject["unionId"].asString)
    }

    @Test
    fun noticesAndAbout() {
        val notice = TestServer.host(NoticeSettingFragment.get()).requireView().findViewById<CompoundButton>(R.id.sw_notice)
        // Notices start switched on, and one click must turn the stored UserConfig setting off.
        assertTrue(notice.isChecked)
        notice.performClick()
        assertFalse(UserConfig.isNotice())
        val about = TestServer.host(AboutFragment.get()).requireView()
        assertEquals("Garvito Student", about.findViewById<TextView>(R.id.tv_name).text)
    }
}
