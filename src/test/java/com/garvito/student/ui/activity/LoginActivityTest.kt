/*
 * Covers LoginActivity from the privacy terms through phone-and-password login to the next screen.
 * setUp logs in through TestServer and then clears the local token, so each test starts logged
 * out. launch() marks the terms as agreed first, so their dialog does not appear. fill() types the
 * number and password, sets the agreement box and taps finish. The login test uses it to walk the
 * checks in order: number format, agreement, then the server's answer on the password. Further
 * tests cover the profile step on a tablet configuration and the links to other screens.
 */
package com.garvito.student.ui.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.garvito.student.MainActivity
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.app.MyApplication
import com.garvito.student.tools.UserConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The launcher: the privacy terms, then the phone number and password. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        TestServer.login("13800000001")
        UserConfig.setToken("")
    }

    private fun launch(): LoginActivity {
        UserConfig.setAgree(true)
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun fill(login: LoginActivity, mobile: String, password: String, agreed: Boolean) {
        login.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        login.findViewById<EditText>(R.id.et_pwd).setText(password)
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = agreed
        TestServer.tap(login.findViewById(R.id.btn_finish))
    }

    @Test
    fun thePrivacyTermsShowUntilAgreedTo() {
        // Without agreement the terms dialog shows at launch. Tapping its list item at position 1
        // opens a screen with type 1 and leaves the dialog up.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        assertEquals(1, shadowOf(login).nextStartedActivity.getIntExtra("type", -1))
        assertTrue(dialog.isShowing)
        // The negative button finishes the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.isFinishing)

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Agreeing stores the flag and starts PermissionActivity for a result. Answering RESULT_OK
        // must leave the application's api built and a runtime permission request made.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UserConfig.isAgree())
        val permission = shadowOf(again).nextStartedActivityForResult
        assertEquals(PermissionActivity::class.java.name, permission.intent.component!!.className)
        shadowOf(again).receiveResult(permission.intent, Activity.RESULT_OK, null)
        assertNotNull(MyApplication.getApp()!!.api)
        assertTrue(shadowOf(again).lastRequestedPermission.requestedPermissions.isNotEmpty())

        // Once agreed, a new launch adds no dialog, as counted by shown dialogs before and after.
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun thePhoneLoginChecksInOrderThenOpensTheMainScreen() {
        val login = launch()
        val button = login.findViewById<Button>(R.id.btn_finish)
        assertFalse(button.isEnabled)
        // Checking cb_swicth takes the password mask off the field.
        login.findViewById<CheckBox>(R.id.cb_swicth).isChecked = true
        assertFalse(login.findViewById<EditText>(R.id.et_pwd).transformationMethod is PasswordTransformationMethod)
        // A ten-digit number is refused with a toast even though the button is enabled.
        fill(login, "1380000000", "123456", true)
        assertTrue(button.isEnabled)
        assertEquals("输入的手机号不正确", ShadowToast.getTextOfLatestToast())
        fill(login, "13800000001", "123456", false)
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast())
        // A wrong password reaches the server, whose refusal arrives asynchronously as a toast.
        fill(login, "13800000001", "654321", true)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        fill(login, "13800000001", "123456", true)
        // A good login stores a token and then starts MainActivity.
        TestServer.waitFor { UserConfig.getToken().isNotEmpty() }
        TestServer.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun aNewStudentCompletesTheProfileFirstOnAPad() {
        // isConfig 0 on the stored student sends login to ImproveInfoActivity. Saving the profile
        // sets it to 1 and stores the English name.
        TestServer.server.list("students")[0].asJsonObject.addProperty("isConfig", 0)
        val login = launch()
        fill(login, "13800000001", "123456", true)
        TestServer.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val improve = Robolectric.buildActivity(ImproveInfoActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        improve.findViewById<EditText>(R.id.et_name).setText("小明明")
        improve.findViewById<EditText>(R.id.et_english_name).setText("Tom")
        TestServer.tap(improve.findViewById(R.id.btn_ok))
        TestServer.waitFor { improve.isFinishing }
        assertEquals(com.garvito.student.ui.pad.activity.MainActivity::class.java.name,
            shadowOf(improve).nextStartedActivity.component!!.className)
        val student = TestServer.server.list("students")[0].asJsonObject
        assertEquals("Tom", student["englishName"].asString)
        assertEquals(1, student["isConfig"].asInt)
    }

    @Test
    fun forgetPasswordRegisterAndWeChatOpenTheirScreens() {
        val login = launch()
        // The app is initialised before the social login button is tapped, and since that client
        // isn't installed, the button only shows the install toast.
        MyApplication.getApp()!!.init()
        TestServer.tap(login.findViewById(R.id.iv_login_wx))
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        TestServer.tap(login.findViewById(R.id.tv_forget_pwd))
        assertEquals(ForgetPasswordActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        TestServer.tap(login.findViewById(R.id.tv_register))
        assertEquals(RegisterActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
