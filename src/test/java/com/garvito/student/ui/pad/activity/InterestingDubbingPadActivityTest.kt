/*
 * A Robolectric test of the pad's dubbing screen, run with a 720dp-wide landscape configuration so
 * the pad layout is used. It seeds one extra video that only the book category holds, opens the
 * screen with source 1 and walks through the video menu, paging, the book menu, folding,
 * refreshing and opening a video. Each step waits on the video list's count, which shows which
 * category's videos are loaded.
 */
package com.garvito.student.ui.pad.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestServer
import com.garvito.student.ui.activity.InterestingDubbingDetailActivity
import com.garvito.student.widght.CustomRefreshLayout
import com.google.gson.JsonArray
import com.scwang.smart.refresh.layout.constant.RefreshState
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
        // a second video of the book's category alone
        val seed = TestServer.server.list("videos")
        // The copy with id 5000 has only type 3, so it shows for the book's category and not for
        // the first video category.
        seed.add(seed[0].deepCopy().asJsonObject.apply { addProperty("id", 5000); add("typeIds", JsonArray().apply { add(3) }) })
        // Source 1 travels on to the detail screen, as checked at the end.
        val activity = Robolectric.buildActivity(InterestingDubbingPadActivity::class.java, Intent().putExtra("source", 1)).setup().get()
        fun list(id: Int) = activity.findViewById<RecyclerView>(id)
        val videos = list(R.id.rv_interesting_dubbing)
        // the video categories show, and the first one's videos
        TestServer.waitFor { list(R.id.rv_menu_video).adapter!!.itemCount == 2 && videos.adapter!!.itemCount == 1 }

        list(R.id.rv_menu_video).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The second category fills a first page of ten.
        TestServer.waitFor { videos.adapter!!.itemCount == 10 }
        val srl = activity.findViewById<CustomRefreshLayout>(R.id.srl)
        // After a failed load more on this path, the next one must still bring the 11th video.
        TestServer.loadMoreAfterAFailure(srl, "dubbing/list")
        TestServer.waitFor { videos.adapter!!.itemCount == 11 }

        // the book menu unfolds with its categories, and the first one's videos show
        TestServer.tap(activity.findViewById(R.id.ll_book))
        // Opening the book menu loads its category's videos: the original plus the copy seeded
        // above.
        TestServer.waitFor { list(R.id.rv_menu_book).adapter!!.itemCount == 1 && videos.adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, list(R.id.rv_menu_book).visibility)
        // the video menu folds and unfolds: its first category's video
        TestServer.tap(activity.findViewById(R.id.ll_video))
        // Folding and unfolding the video menu brings back its first category, which has one
        // video.
        TestServer.tap(activity.findViewById(R.id.ll_video))
        TestServer.waitFor { videos.adapter!!.itemCount == 1 }
        // a book category, then a refresh: the book's videos stay
        list(R.id.rv_menu_book).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestServer.waitFor { videos.adapter!!.itemCount == 2 }
        // A refresh must reload the category in view, so the book's two videos remain.
        assertTrue(srl.autoRefresh())
        TestServer.waitFor { srl.state == RefreshState.None }
        assertEquals(2, videos.adapter!!.itemCount)

        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InterestingDubbingDetailActivity::class.java.name, started.component!!.className)
        // The first video in the list is 21, passed as "id" together with the source.
        assertEquals(21L, started.getLongExtra("id", 0))
        assertEquals(1, started.getIntExtra("source", 0))
    }
}
