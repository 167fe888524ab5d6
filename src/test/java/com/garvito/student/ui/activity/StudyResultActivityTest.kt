/*
 * Checks the result screen shown after a reading and after a dubbing. It covers the score and
 * per-lesson lines the screen builds from its extras, sharing, playing the dubbed video, and
 * publishing the result to the study circle. The test reads the published post back from the
 * server's circle list.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.garvito.student.TestDevice
import com.garvito.student.TestServer
import com.garvito.student.app.MyApplication
import com.garvito.student.tools.Constants
import com.garvito.student.tools.event.UpdateEvent
import kotlinx.android.synthetic.main.activity_study_result.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StudyResultActivityTest {
    private val updates = ArrayList<String?>()

    @Subscribe
    fun onUpdate(event: UpdateEvent) {
        updates.add(event.className)
    }

    @Test
    fun aReadingsResultIsShownSharedAndPublished() {
        TestServer.login("13800000001")
        MyApplication.getApp()!!.init()
        // Registered only while the screen is built, so the single expected event is the one
        // posted during setup, not any from the later taps.
        EventBus.getDefault().register(this)
        val intent = Intent().putExtra("score", 88).putExtra("id", 1001L)
            .putExtra("share_url", TestServer.server.baseUrl() + "share/1001")
            .putExtra("audio_url", TestServer.server.baseUrl() + "files/hello.mp3")
            .putExtra("data", "[{\"name\":\"Unit 1 Hello\",\"score\":88}]")
        val activity = Robolectric.buildActivity(StudyResultActivity::class.java, intent).setup().get()
        EventBus.getDefault().unregister(this)
        assertEquals(listOf("StudyResultActivity"), updates)
        assertEquals("88 分", activity.tv_score.text)
        assertEquals("Unit 1 Hello：88 分", (activity.ll_lessons.getChildAt(0) as TextView).text)

        TestServer.tap(activity.btn_share)
        // Checked without a wait, so this toast is expected straight from the tap.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        TestServer.tap(activity.btn_publish)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "发布成功" }
        val post = TestServer.server.list("circle").last().asJsonObject
        // The post refers back to the result by objectId, and its text carries the score, 88 here.
        assertEquals(1001L, post["objectId"].asLong)
        assertEquals("我的跟读成绩：88 分", post["content"].asString)
    }

    @Test
    fun aDubbingsResultShowsItsVideoAndIsPublishedAsADubbing() {
        TestServer.login("13800000001")
        TestDevice.setUp()
        // The DUBBING type switches the screen to its video frame and to dubbing wording in the
        // published post.
        val intent = Intent().putExtra("score", 90).putExtra("id", 1002L).putExtra("type", Constants.StudyType.DUBBING.value)
            .putExtra("name", "Peppa Pig").putExtra("video_url", TestServer.server.baseUrl() + "files/video.mp4")
        val activity = Robolectric.buildActivity(StudyResultActivity::class.java, intent).setup().get()
        assertEquals("Peppa Pig", activity.tv_name.text)
        assertEquals(View.VISIBLE, activity.fl_video.visibility)
        TestServer.tap(activity.btn_play)
        TestServer.waitFor { activity.video_view.isPlaying }

        TestServer.tap(activity.btn_publish)
        // The circle list reaching three entries marks that the new post has been stored.
        TestServer.waitFor { TestServer.server.list("circle").size() == 3 }
        assertEquals("我的配音成绩：90 分", TestServer.server.list("circle").last().asJsonObject["content"].asString)
    }
}
