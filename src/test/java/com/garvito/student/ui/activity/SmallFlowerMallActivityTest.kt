/*
 * Exercises the flower mall on a phone and on a pad-sized screen. On the phone, a goods row opens
 * its detail and exchange tries to buy it. A successful exchange finishes the detail and opens a
 * result screen whose buttons lead to the order or back to the mall. The student's balance is read
 * straight from the server's records. On the pad, the mall is a fragment in MineDetailActivity's
 * navigation host, and the same result button returns there with menu 2.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.ui.pad.activity.MineDetailActivity
import com.garvito.student.ui.pad.fragment.ExchangeRecordFragment
import com.garvito.student.ui.pad.fragment.SmallFlowerMallFragment
import com.garvito.student.widght.CustomRefreshLayout
import com.garvito.student.widght.CustomTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The flower mall: goods by type, a goods item, its exchange and the result. */
@RunWith(RobolectricTestRunner::class)
class SmallFlowerMallActivityTest {

    @Before
    fun setUp() {
        TestServer.login("13800000001")
    }

    /**
     * Reads the flowers field of the first record in the server's students list, so balances are
     * checked on the server rather than on screen.
     */
    private fun flowers() = TestServer.server.list("students")[0].asJsonObject["flowers"].asInt

    /**
     * Waits for the price text before tapping, because the exchange button acts on the loaded
     * goods; the caller waits for the outcome itself.
     */
    private fun exchange(id: Long): SmallFlowerMallDetailActivity {
        val detail = Robolectric.buildActivity(SmallFlowerMallDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()
        TestServer.waitFor { detail.findViewById<TextView>(R.id.tv_flower).text.isNotEmpty() }
        TestServer.tap(detail.findViewById(R.id.btn_exchange))
        return detail
    }

    @Test
    fun goodsAreExchangedForFlowersOnAPhone() {
        val mall = Robolectric.buildActivity(SmallFlowerMallActivity::class.java).setup().get()
        val pager = mall.findViewById<ViewPager>(R.id.viewPager)
        TestServer.tap(mall.findViewById<CustomTabLayout>(R.id.tabs).getChildAt(1))
        // Runs the queued main-thread work so the pager has moved to the tapped tab before
        // currentItem is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        // The goods fragment is found by its key argument of 0, not by the pager index the tab
        // chose.
        val physical = mall.supportFragmentManager.fragments.first { it.requireArguments().getInt("key") == 0 }
        val goods = physical.requireView().findViewById<RecyclerView>(R.id.rv)
        TestServer.waitFor { goods.findViewHolderForAdapterPosition(0) != null }
        TestServer.tap(goods.findViewHolderForAdapterPosition(0)!!.itemView)
        val opened = shadowOf(mall).nextStartedActivity
        assertEquals(SmallFlowerMallDetailActivity::class.java.name, opened.component!!.className)

        val detail = exchange(opened.getLongExtra("id", -1))
        TestServer.waitFor { detail.isFinishing }
        assertEquals(2, flowers())
        val result = Robolectric.buildActivity(ExchangeResultActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        TestServer.tap(result.findViewById(R.id.btn_order))
        val order = shadowOf(result).nextStartedActivity
        assertEquals(ExchangeDetailActivity::class.java.name, order.component!!.className)
        // The order opened is the newest exchange on the student's record, which is the one just
        // made.
        assertEquals(TestServer.server.list("students")[0].asJsonObject["exchanges"].asJsonArray.last().asJsonObject["id"].asLong,
            order.getLongExtra("id", -1))
        TestServer.tap(result.findViewById(R.id.btn_mall))
        assertEquals(SmallFlowerMallActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        assertTrue(result.isFinishing)

        // A second exchange, of goods 311, is refused with a toast and leaves the balance at 2.
        exchange(311)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "小红花不足" }
        assertEquals(2, flowers())
    }

    @Test
    fun aLoadMoreOfGoodsThatFailedIsAskedForAgain() {
        TestServer.grow(TestServer.server.list("goods"), 8)
        val mall = Robolectric.buildActivity(SmallFlowerMallActivity::class.java).setup().get()
        val physical = mall.supportFragmentManager.fragments.first { it.requireArguments().getInt("key") == 0 }.requireView()
        val goods = physical.findViewById<RecyclerView>(R.id.rv)
        // The first page shows 10 goods; the retried load-more must bring the count to 11, so a
        // page that never arrived would leave it at 10.
        TestServer.waitFor { goods.adapter!!.itemCount == 10 }
        TestServer.loadMoreAfterAFailure(physical.findViewById<CustomRefreshLayout>(R.id.srl), "mall/list")
        TestServer.waitFor { goods.adapter!!.itemCount == 11 }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun thePadMallShowsTheFlowersAndReturnsToItAfterAnExchange() {
        val mine = Robolectric.buildActivity(MineDetailActivity::class.java, Intent().putExtra("menu", 2)).setup().get()
        // The host shows the mall fragment for menu 2 only after the activity settles, so the test
        // waits until that fragment has a view.
        TestServer.waitFor { (mine.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment) as? SmallFlowerMallFragment)?.view != null }
        val mall = mine.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment)!!.requireView()
        assertEquals("12", mall.findViewById<TextView>(R.id.tv_flower_num).text.toString())
        assertEquals(2, mall.findViewById<CustomTabLayout>(R.id.tabs).childCount)
        // the exchange records, and back to the mall from their link to it
        TestServer.tap(mall.findViewById(R.id.tv_exchange_record))
        // Fragment navigation is queued on the main looper, so the looper is idled before the
        // host's fragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        val records = mine.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment)!!
        assertTrue(records is ExchangeRecordFragment)
        TestServer.tap(records.requireView().findViewById(R.id.tv_exchange_mall))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mine.supportFragmentManager.findFragmentById(R.id.mine_nav_host_fragment) is SmallFlowerMallFragment)

        val result = Robolectric.buildActivity(ExchangeResultActivity::class.java, Intent().putExtra("id", 951L)).setup().get()
        TestServer.tap(result.findViewById(R.id.btn_mall))
        val back = shadowOf(result).nextStartedActivity
        assertEquals(MineDetailActivity::class.java.name, back.component!!.className)
        // On this screen size the result's mall button goes back to MineDetailActivity with menu 2
        // rather than to SmallFlowerMallActivity.
        assertEquals(2, back.getIntExtra("menu", -1))
    }
}
