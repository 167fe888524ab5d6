package com.garvito.student.ui.activity

import android.content.Intent
import android.widget.TextView
import com.garvito.student.TestServer
import com.garvito.student.app.MyApplication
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
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        TestServer.tap(activity.btn_publish)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "发布成功" }
        val post = TestServer.server.list("circle")[0].asJsonObject
        assertEquals(1001L, post["objectId"].asLong)
        assertEquals("我的跟读成绩：88 分", post["content"].asString)
    }
}
