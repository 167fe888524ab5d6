/*
 * Checks the exchange-record list, on the phone activity and in the pad fragment, against the test
 * server. It covers a first load that fails and is recovered on return, a list that doesn't double
 * when the screen returns again, opening a record's detail, and a load-more that fails once and
 * then succeeds.
 */
package com.garvito.student.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.ui.pad.fragment.ExchangeRecordFragment
import com.garvito.student.widght.CustomRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExchangeRecordActivityTest {

    @Test
    fun recordsStayOnePageAfterAResumeAndOpenTheirDetail() {
        TestServer.login("13800000001")
        // the first start asks once: a first call that the network loses leaves the list empty until a return
        TestServer.server.failing.add("exchange/list")
        val screen = Robolectric.buildActivity(ExchangeRecordActivity::class.java).setup()
        val rv = screen.get().findViewById<RecyclerView>(R.id.rv)
        TestServer.waitFor { "exchange/list" !in TestServer.server.failing }
        TestServer.settle()
        // Settled with no rows: the failed first call wasn't retried.
        assertEquals(0, rv.adapter!!.itemCount)
        // Coming back to the screen loads the two records.
        screen.pause().stop().restart().start().resume()
        TestServer.waitFor { rv.adapter!!.itemCount == 2 }
        // A second return must still leave two rows, so the reload replaces the list instead of
        // adding to it.
        screen.pause().stop().restart().start().resume()
        TestServer.waitFor { rv.adapter!!.itemCount == 2 && rv.findViewHolderForAdapterPosition(0) != null }
        TestServer.waitFor { rv.adapter!!.itemCount == 2 }

        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail is built from the intent the list started, as Robolectric doesn't start it by
        // itself.
        val detail = Robolectric.buildActivity(ExchangeDetailActivity::class.java, shadowOf(screen.get()).nextStartedActivity).setup().get()
        TestServer.waitFor { detail.findViewById<TextView>(R.id.tv_name).text == "笔记本" }
        assertEquals("消耗：8朵小红花", detail.findViewById<TextView>(R.id.tv_requirements).text)
        assertEquals("待发货", detail.findViewById<TextView>(R.id.tv_score).text)
    }

    @Test
    fun aLoadMoreThatFailedIsAskedForAgain() {
        TestServer.login("13800000001")
        // With nine copies added, the first page shows ten rows and the load-more the eleventh.
        TestServer.grow(TestServer.server.list("students")[0].asJsonObject["exchanges"].asJsonArray, 9)
        val screen = Robolectric.buildActivity(ExchangeRecordActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        TestServer.waitFor { rv.adapter!!.itemCount == 10 }
        TestServer.loadMoreAfterAFailure(screen.findViewById<CustomRefreshLayout>(R.id.srl), "exchange/list")
        TestServer.waitFor { rv.adapter!!.itemCount == 11 }
    }

    @Test
    fun aPadShowsTheFlowersAboveTheRecords() {
        TestServer.login("13800000001")
        TestServer.grow(TestServer.server.list("students")[0].asJsonObject["exchanges"].asJsonArray, 9)
        val info = MyInfoBean.DataBean().apply { flowers = 12 }
        val view = TestServer.host(ExchangeRecordFragment.get(Bundle().apply { putSerializable("bundle", info) })).requireView()
        // The flower count comes from the bundle, so it shows before any call returns.
        assertEquals("12", view.findViewById<TextView>(R.id.tv_flower_num).text.toString())
        TestServer.waitFor { view.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 10 }
        TestServer.loadMoreAfterAFailure(view.findViewById<CustomRefreshLayout>(R.id.srl), "exchange/list")
        TestServer.waitFor { view.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 11 }
    }
}
