/*
 * Opens the simpler screens one by one against the test server, with a logged-in student in class
 * 101, reading rows through line and checking what each screen shows or returns. The last test
 * registers an account and resets its password through the screens. It then checks on the server
 * side which password the account accepts.
 */
package com.garvito.student.ui.activity

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.CommonUtils
import com.garvito.student.tools.UserConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens that the home tab and the login screen open. */
@RunWith(RobolectricTestRunner::class)
class SimplePagesTest {

    @Before
    fun setUp() {
        TestServer.login("13800000001")
        UserConfig.setClassId(101)
    }

    /**
     * Rows fill after an asynchronous load, so this waits until a holder exists at the position
     * before reading the text view with the given id from it.
     */
    private fun line(activity: Activity, position: Int, id: Int): CharSequence {
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        TestServer.waitFor { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text
    }

    @Test
    fun aBannersPageShowsItsHtml() {
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("type", 0).putExtra("content", "<p>活动</p>")).setup().get()
        // The page is loaded as data, not from a URL, so the shadow's last loadDataWithBaseURL
        // call holds the HTML passed in content.
        assertEquals("<p>活动</p>", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun theClassRankingScheduleAndTheFlowers() {
        // Each ranking row is expected to prefix the name with its rank, 1 for the first row.
        assertEquals("1. 小明", line(Robolectric.buildActivity(ChartsActivity::class.java).setup().get(), 0, R.id.tv_name))
        assertEquals("英语阅读课", line(Robolectric.buildActivity(ClassScheduleActivity::class.java).setup().get(), 0, R.id.tv_name))
        val flowers = Robolectric.buildActivity(MyRedLittleSafflowerActivity::class.java).setup().get()
        assertEquals("+2", line(flowers, 0, R.id.tv_state))
        assertEquals("共 12 朵小红花", flowers.findViewById<TextView>(R.id.tv_total).text)
    }

    @Test
    fun anAgreementAndThePermissionsExplained() {
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        TestServer.waitFor { agreement.findViewById<TextView>(R.id.tv_total).text.startsWith("用户协议") }
        val permission = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        TestServer.tap(permission.findViewById(R.id.btn_ok))
        // Confirming on the permission screen sets RESULT_OK for the activity that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(permission).resultCode)
    }

    /**
     * Both account screens take a mobile and a password and confirm with btn_ok; the screen
     * finishing is what marks the request as done.
     */
    private fun submit(activity: Activity, mobile: String, password: String) {
        activity.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        activity.findViewById<EditText>(R.id.et_pwd).setText(password)
        TestServer.tap(activity.findViewById(R.id.btn_ok))
        TestServer.waitFor { activity.isFinishing }
    }

    @Test
    fun registerThenResetThePassword() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.et_name).setText("小美")
        submit(register, "13900000009", "secret1")
        // The server checks the MD5 hash of the password, so the test hashes it the same way; a
        // non-null result means the pair is accepted.
        assertNotNull(TestServer.server.login("13900000009", CommonUtils.md5("secret1")))

        submit(Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get(), "13900000009", "secret2")
        // After the reset, the first password no longer logs in and the second one does.
        assertNull(TestServer.server.login("13900000009", CommonUtils.md5("secret1")))
        assertNotNull(TestServer.server.login("13900000009", CommonUtils.md5("secret2")))
    }
}
