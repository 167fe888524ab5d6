/*
 * Robolectric tests of the pad's MainActivity and its mine screen, run with a large landscape
 * configuration so the pad layouts are used. Each test logs in and clears the stored class. One
 * test checks the home tab's student details, switching class through a popup that dims the
 * window, and the medal and avatar entries. The other opens the settings page to check the phone
 * number, clearing the cache and logging out.
 */
package com.garvito.student.ui.pad.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.LoginActivity
import com.garvito.student.ui.fragment.HomeTabFragment
import com.garvito.student.ui.fragment.MineTabFragment
import com.garvito.student.ui.pad.fragment.SettingFragment
import com.garvito.student.widght.SuperTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The pad's main screen, its home tab, and the "mine" screen with its settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class MainActivityTest {

    @Before
    fun setUp() {
        TestServer.login("13800000005")
        // A class id of -1 means no class is stored, so the first class is chosen.
        UserConfig.setClassId(-1)
    }

    @Test
    fun theHomeTabShowsTheStudentAndSwitchesClass() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as HomeTabFragment
        val view = home.requireView()
        // The small-flower text fills only after loading, so it marks the point where the name and
        // class can be read.
        TestServer.waitFor { view.findViewById<TextView>(R.id.tv_small_flower).text.isNotEmpty() }
        assertEquals("小华(Lily)", view.findViewById<TextView>(R.id.tv_name).text)
        assertEquals("三年级一班", view.findViewById<TextView>(R.id.tv_class).text)

        TestServer.tap(view.findViewById(R.id.tv_class))
        // While the class popup is open, the window is dimmed to 0.6 alpha; picking a class
        // restores it to 1.
        assertEquals(0.6f, main.window.attributes.alpha)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val classes = popup.contentView.findViewById<RecyclerView>(R.id.rv_class)
        TestServer.waitFor { classes.findViewHolderForAdapterPosition(1) != null }
        // The click goes to the row's root TextView, not to the row view.
        classes.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.root).performClick()
        assertEquals("三年级二班", view.findViewById<TextView>(R.id.tv_class).text)
        assertEquals(102L, UserConfig.getClassId())
        assertEquals(1f, main.window.attributes.alpha)

        TestServer.tap(view.findViewById(R.id.rl_medal_more))
        // On the pad, the medal entry opens the mine screen with menu 5.
        assertEquals(5, shadowOf(main).nextStartedActivity.getIntExtra("menu", -1))
        TestServer.tap(view.findViewById(R.id.riv_image))
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the avatar adds the mine tab, after the looper runs the transaction.
        assertTrue(main.supportFragmentManager.fragments.any { it is MineTabFragment })
    }

    @Test
    fun theSettingsShowThePhoneAndLogOut() {
        // LoginActivity is built first so the test can check that logging out finishes it too.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Menu 7 opens the settings page, which has eight menu entries.
        val mine = Robolectric.buildActivity(MineDetailActivity::class.java, Intent().putExtra("menu", 7)).setup().get()
        TestServer.waitFor { mine.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment)?.view != null }
        val settings = mine.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment) as SettingFragment
        assertEquals(8, mine.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        val phone = settings.requireView().findViewById<SuperTextView>(R.id.stv_bind_phone)
        assertEquals("13800000005", (phone.getChildAt(1) as TextView).text)

        val cache = settings.requireView().findViewById<SuperTextView>(R.id.stv_clear_cache)
        // 1 shl 20 is 1,048,576 bytes, shown as "1.00MB".
        java.io.File(mine.cacheDir, "page.bin").writeBytes(ByteArray(1 shl 20))
        // onResume measures the cache again, so the new file is counted.
        settings.onResume()
        assertEquals("1.00MB", (cache.getChildAt(1) as TextView).text)
        TestServer.tap(cache)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling after the confirm lets the clearing run before the file is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(java.io.File(mine.cacheDir, "page.bin").exists())

        TestServer.tap(settings.requireView().findViewById(R.id.btn_loginOut))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Logging out empties the token, resets the class to -1 and starts LoginActivity.
        assertEquals("", UserConfig.getToken())
        assertEquals(-1L, UserConfig.getClassId())
        assertEquals(LoginActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
        assertTrue(mine.isFinishing && login.isFinishing)
    }
}
