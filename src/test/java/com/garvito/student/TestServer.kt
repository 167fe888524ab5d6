/*
 * Shares one test server among the tests of a sandbox, along with the steps they repeat: logging
 * in on fresh data, opening screens and fragments, enlarging lists for paging, forcing a failed
 * load-more, and pacing the main looper. Nearly every step ends in waitFor, which runs the looper
 * in step with real time until a condition holds, because the server's replies come back on other
 * threads.
 */
package com.garvito.student

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garvito.student.http.RetrofitHelper
import com.garvito.student.server.StubServer
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.pad.activity.MineDetailActivity
import com.garvito.student.wxapi.WXEntryActivity
import com.google.gson.JsonArray
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.math.BigInteger
import java.security.MessageDigest
import java.time.Duration

/** The backend stand-in, started once per test sandbox, with the app pointed at it. */
object TestServer {
    val server: StubServer by lazy {
        // Port 0 lets the server take any free port; the app learns the actual one through
        // baseUrl.
        StubServer.start(0).also { pointAt(it) }
    }

    /** Points the app, the engine and WeChat's OAuth calls at the server. */
    private fun pointAt(server: StubServer) {
        System.setProperty(RetrofitHelper.BASE_URL, server.baseUrl())
        System.setProperty("lanvatia.server", server.baseUrl())
        System.setProperty(WXEntryActivity.OAUTH_HOST, server.baseUrl())
    }

    /**
     * A new start of the app on fresh seed data (no screen of an earlier test still hears events); logs the student
     * in and stores the token as the app does. Returns the token.
     */
    fun login(mobile: String = "13800000002", password: String = "123456"): String {
        // Clears EventBus's cached default instance through reflection, so the next getDefault
        // builds a fresh bus without an earlier test's subscribers.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        server.reset()
        // again for this sandbox's server: another sandbox (another SDK or graphics mode) may have started its own
        pointAt(server)
        // The MD5 digest as 32 hex digits; %032x keeps the leading zeros that BigInteger drops.
        val md5 = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(password.toByteArray())))
        val token = server.login(mobile, md5)
        UserConfig.setToken(token)
        UserConfig.setName(server.list("students").map { it.asJsonObject }.first { it["mobile"].asString == mobile }["name"].asString)
        return token
    }

    /** The page that the pad's "mine" screen loads for a menu entry ("menu" 0 to 7), once it shows. */
    fun mine(menu: Int): Fragment {
        val activity = Robolectric.buildActivity(MineDetailActivity::class.java, Intent().putExtra("menu", menu)).setup().get()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment)!!
    }

    /** The fragment, shown in a plain activity (a page that another page starts, or a tab on its own). */
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow, not commit, so the fragment's view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Copies of the list's first item under new ids, so that the list takes more than one page. */
    fun grow(list: JsonArray, count: Int) = repeat(count) { list.add(list[0].deepCopy().asJsonObject.apply { addProperty("id", 5000 + it) }) }

    /** A load-more that the server fails (its call's path), and then one that it answers. */
    fun loadMoreAfterAFailure(srl: RefreshLayout, path: String) {
        // No earlier call may still be open, or it could be the one that hits the failing path
        // instead of the load-more.
        settle()
        server.failing.add(path)
        assertTrue(srl.autoLoadMore())
        // The wait ends once the path has left the failing set and the layout is idle again after
        // the failure.
        waitFor { path !in server.failing && srl.state == RefreshState.None }
        // the footer settles back a while after the failure
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Retried until autoLoadMore returns true, as it starts a load-more.
        waitFor { srl.autoLoadMore() }
    }

    /** A person's tap: a while after the last one, as the screens take one tap at most each half second. */
    fun tap(view: View) {
        // 600 ms of looper time passes first, more than the half second the screens need between
        // taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
    }

    /** Lets the app's open calls come back and be handled: the server has had none for a while. */
    fun settle() = waitFor { System.currentTimeMillis() - server.lastAnswer > 300 }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds (replies, recordings
     * and timers run on other threads).
     */
    fun waitFor(condition: () -> Boolean) {
        // Fails after 15 seconds of real time.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Sleeps 10 ms of real time and advances the looper's clock by the same, so delayed
            // messages fall due at about the pace other threads work.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
