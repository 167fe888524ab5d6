package com.garvito.student.ui.pad.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.ui.activity.InterestingDubbingDetailActivity
import com.garvito.student.widght.CustomRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw720dp-land")
class InterestingDubbingPadActivityTest {

    @Test
    fun categoriesOpenTheirVideosPageByPage() {
        TestServer.login("13800000001")
        val activity = Robolectric.buildActivity(InterestingDubbingPadActivity::class.java, Intent().putExtra("source", 1)).setup().get()
        fun list(id: Int) = activity.findViewById<RecyclerView>(id)
        val videos = list(R.id.rv_interesting_dubbing)
        // the video categories show, and the first one's videos
        TestServer.waitFor { list(R.id.rv_menu_video).adapter!!.itemCount == 2 && videos.adapter!!.itemCount == 1 }

        list(R.id.rv_menu_video).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestServer.waitFor { videos.adapter!!.itemCount == 10 }
        assertTrue(activity.findViewById<CustomRefreshLayout>(R.id.srl).autoLoadMore())
        TestServer.waitFor { videos.adapter!!.itemCount == 11 }

        // the book menu unfolds with its categories
        TestServer.tap(activity.findViewById(R.id.ll_book))
        TestServer.waitFor { list(R.id.rv_menu_book).adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, list(R.id.rv_menu_book).visibility)
        list(R.id.rv_menu_book).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestServer.waitFor { videos.adapter!!.itemCount == 1 }

        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InterestingDubbingDetailActivity::class.java.name, started.component!!.className)
        assertEquals(21L, started.getLongExtra("id", 0))
        assertEquals(1, started.getIntExtra("source", 0))
    }
}
