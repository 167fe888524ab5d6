/*
 * Robolectric tests that create WXEntryActivity, hand it WeChat responses through onResp, and
 * check what it toasts, starts and stores. authorize builds a SendAuth response whose state tells
 * a login (the default) from a pad login or a binding. opened waits for the next started activity
 * and gives its class name. The WeChat tokens are read both through SettingHelper and through the
 * server's wxTokens list, so each step of the token test depends on the state the step before it
 * leaves.
 */
package com.garvito.student.wxapi

import android.os.Bundle
import android.widget.EditText
import com.garvito.student.MainActivity
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.app.MyApplication
import com.garvito.student.tools.SettingHelper
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.BindMobileActivity
import com.garvito.student.ui.activity.ImproveInfoActivity
import com.garvito.student.ui.activity.LoginActivity
import com.garvito.student.ui.pad.fragment.AccountBindFragment
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** WeChat's replies: login and binding by an authorization, with WeChat's tokens kept and checked. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    /**
     * Each read calls init with the application again before the stored values are read.
     */
    private val settings get() = SettingHelper.get().init(MyApplication.getApp()!!)

    @Before
    fun setUp() {
        TestServer.login("13800000001")
        MyApplication.getApp()!!.init()
    }

    private fun respond(resp: BaseResp): WXEntryActivity =
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().also { it.onResp(resp) }

    /**
     * Defaults to a successful login authorization. Tests pass an error code or another state to
     * reach the other branches.
     */
    private fun authorize(code: String, state: String = "garvito_login", errCode: Int = BaseResp.ErrCode.ERR_OK) =
        respond(SendAuth.Resp().apply { this.code = code; this.state = state; this.errCode = errCode })

    private fun opened(entry: WXEntryActivity): String {
        // The next screen may be started only after a server request returns, so this waits until
        // one is queued before taking it.
        TestServer.waitFor { shadowOf(entry).peekNextStartedActivity() != null }
        return shadowOf(entry).nextStartedActivity.component!!.className
    }

    @Test
    fun theResponsesAreToastedAndTheScreenCloses() {
        // A denied authorization must close the screen and toast the denial. A cancelled one gets
        // its own toast.
        assertTrue(authorize("", errCode = BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing)
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast())
        authorize("", errCode = BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast())
        // Share and pay responses must close the screen too.
        assertTrue(respond(SendMessageToWX.Resp().apply { openId = "o-1" }).isFinishing)
        assertTrue(ShadowToast.showedToast("分享成功"))
        assertTrue(respond(PayResp()).isFinishing)
        // None of these responses may store a WeChat token on the server.
        assertTrue(TestServer.server.list("wxTokens").isEmpty)
    }

    @Test
    fun aNewWeChatAccountLogsInAndBindsAPhone() {
        // A LoginActivity is opened first so the test can check that a WeChat login closes it.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val entry = authorize("c1")
        assertEquals(BindMobileActivity::class.java.name, opened(entry))
        assertTrue(login.isFinishing)
        // For code c1 the test expects the union id u-c1, kept under _Unionid so the phone binding
        // that follows can send it.
        assertEquals("u-c1", settings.getStringValue("_Unionid"))

        val bind = Robolectric.buildActivity(BindMobileActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.et_mobile).setText("13900000009")
        bind.findViewById<EditText>(R.id.et_pwd).setText("abcdef")
        TestServer.tap(bind.findViewById(R.id.btn_ok))
        TestServer.waitFor { bind.isFinishing }
        // The new account is the last student record. It carries the union id from the
        // authorization and the mobile just typed.
        val account = TestServer.server.list("students").last().asJsonObject
        assertEquals("u-c1", account["unionId"].asString)
        assertEquals("13900000009", account["mobile"].asString)
        // the profile is still incomplete: it comes next, then the main screen
        val improve = Robolectric.buildActivity(ImproveInfoActivity::class.java, shadowOf(bind).nextStartedActivity).setup().get()
        improve.findViewById<EditText>(R.id.et_name).setText("小微")
        TestServer.tap(improve.findViewById(R.id.btn_ok))
        TestServer.waitFor { improve.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(improve).nextStartedActivity.component!!.className)
        assertEquals(1, UserConfig.getConfig())
    }

    @Test
    fun aStoredTokenIsCheckedRefreshedOrAskedForAgain() {
        // The existing first student is given the union id that code c2 yields, so the
        // authorization logs straight into that account and reaches the main screen.
        TestServer.server.list("students")[0].asJsonObject.addProperty("unionId", "u-c2")
        assertEquals(MainActivity::class.java.name, opened(authorize("c2")))
        assertEquals("小明", UserConfig.name)

        // With the app token cleared, a new authorization must log in again and store a token that
        // is not empty.
        UserConfig.setToken("")
        assertEquals(MainActivity::class.java.name, opened(authorize("c9")))
        assertTrue(UserConfig.getToken().isNotEmpty())

        val first = settings.getStringValue("_access_token")
        // Once the server marks the stored WeChat token as expired, a pad login must refresh it to
        // a different access token that is not empty.
        TestServer.server.list("wxTokens")[0].asJsonObject.addProperty("expired", true)
        assertEquals(MainActivity::class.java.name, opened(authorize("c9", "garvito_pad_login")))
        assertTrue(settings.getStringValue("_access_token").let { it.isNotEmpty() && it != first })

        // A stored openid that differs from the token's must end in the invalid openid toast.
        settings.saveValue("o-other", "_Openid")
        authorize("c9")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "invalid openid" }

        // With the server's token removed, the test expects the stored access token to be emptied
        // and a new authorization to be asked for. That request ends in the toast asking to
        // install WeChat.
        TestServer.server.list("wxTokens").remove(0)
        authorize("c9")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "请先安装微信" }
        assertEquals("", settings.getStringValue("_access_token"))
    }

    @Test
    fun anAuthorizationToBindBindsTheAccount() {
        // The binding fragment is hosted first. A bind authorization must then set u-c3 on the
        // first student record, which is waited for because the request completes later.
        TestServer.host(AccountBindFragment.get(Bundle().apply { putString("id", "") }))
        authorize("c3", "garvito_bind")
        TestServer.waitFor { TestServer.server.list("students")[0].asJsonObject["unionId"]?.asString == "u-c3" }
    }
}
