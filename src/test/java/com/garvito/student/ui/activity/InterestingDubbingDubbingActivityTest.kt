/*
 * Drives InterestingDubbingDubbingActivity, where each line of a video is recorded, scored and
 * played back before the whole dub is committed. setUp logs in, sets class 101 and prepares
 * TestDevice audio. tap() and dub() wait out list animations, scroll the row into view, and record
 * until the line is scored and uploaded. dubAndCommit records both lines of video 21, commits, and
 * returns the result screen's intent; the homework test reuses it on an activity opened from the
 * homework screen's own intent. Other tests check that tapping the last line keeps the video
 * inside that line's time range, and that a video without lines shows the empty view.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.TestDevice
import com.garvito.student.TestServer
import com.garvito.student.tools.Constants
import com.garvito.student.tools.DateUtils
import com.garvito.student.tools.UserConfig
import kotlinx.android.synthetic.main.activity_interesting_dubbing_dubbing.*
import org.junit.After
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestDevice.ShadowMp3Extractor::class])
class InterestingDubbingDubbingActivityTest {

    @Before
    fun setUp() {
        TestServer.login("13800000001")
        UserConfig.setClassId(101)
        TestDevice.setUp()
    }

    @After
    fun tearDown() {
        // The recording source is static, so it is cleared before the next test builds its
        // activity.
        ShadowAudioRecord.clearSource()
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(InterestingDubbingDubbingActivity::class.java, intent).setup().get()

    /**
     * The video id serves as both id and objectId, with taskId -1 and source 1; the homework test
     * passes its own intent instead.
     */
    private fun open(video: Long) = open(Intent().putExtra("id", video).putExtra("objectId", video).putExtra("taskId", -1L).putExtra("source", 1))

    /** Taps a view of a line's row, once the list's animations have ended. */
    private fun tap(activity: InterestingDubbingDubbingActivity, position: Int, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // scrollToPosition only takes effect on the next layout pass, so the looper is idled
        // before the row is looked up.
        activity.rv.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        activity.rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    /** Records a line until it is scored and its recording uploaded. */
    private fun dub(activity: InterestingDubbingDubbingActivity, position: Int) {
        tap(activity, position, R.id.ib_voice)
        // Both conditions must hold: the line has its uploaded url and the activity takes taps
        // again.
        TestServer.waitFor { activity.mInterestingDubbingDubbingAdapter.data[position].submitAudioUrl != null && activity.isClick }
        assertTrue(activity.mInterestingDubbingDubbingAdapter.data[position].score > 60)
    }

    /** The whole dubbing, up to the result screen it opens. */
    private fun dubAndCommit(activity: InterestingDubbingDubbingActivity): Intent {
        // The video must be playing and the row height measured before the first line is recorded.
        TestServer.waitFor { activity.isVideoPlaying && activity.itemHeight > 0 }
        dub(activity, 0)
        // With one of the two lines dubbed, commit is still disabled.
        assertFalse(activity.btn_commit.isEnabled)
        dub(activity, 1)
        TestServer.tap(activity.btn_commit)
        TestServer.waitFor { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun dubEachLinePlayItBackAndCommit() {
        val activity = open(21)
        TestServer.waitFor { activity.isVideoPlaying }
        dub(activity, 0)
        // the line's own recording plays after the start cue, to its end, and the video goes on
        tap(activity, 0, R.id.ib_player)
        val player = shadowOf(activity.mediaPlayer!!)
        // fBean is the tapped line, so the player is set to that line's own uploaded recording
        // rather than the video's sound.
        assertEquals(DataSource.toDataSource(activity.fBean.submitAudioUrl), player.dataSource)
        // Playback must complete while the video is playing again, not left paused.
        TestServer.waitFor { player.state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED && activity.video_view.isPlaying }

        val result = dubAndCommit(activity)
        assertEquals(StudyResultActivity::class.java.name, result.component!!.className)
        assertEquals(Constants.StudyType.DUBBING.value, result.getIntExtra("type", 0))
        assertEquals("Peppa Pig", result.getStringExtra("name"))
        assertTrue(TestServer.server.file(result.getStringExtra("video_url")!!) != null)
    }

    /** Real text measures (as on a device) make the rows shorter than the list, so the last line needs the footers. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTapOnTheLastLineBringsItUpAndLoopsTheVideoInsideIt() {
        val activity = open(21)
        TestServer.waitFor { activity.isVideoPlaying && activity.itemHeight > 0 }
        val last = activity.mInterestingDubbingDubbingAdapter.data.size - 1
        val line = activity.mInterestingDubbingDubbingAdapter.data[last]
        // inside is the half-open range, in video milliseconds, between the line's start and end
        // nodes.
        val inside = DateUtils.getTimeMillis(line.startNode!!) until DateUtils.getTimeMillis(line.endNode!!)
        // a list that never comes to rest (each rest scrolls it again) fails here, before the video's loops pile up
        var moves = 0
        activity.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each scroll state change counts, and the twentieth fails the test instead of letting
            // it spin.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = assertTrue("the list never rests", ++moves < 20)
        })
        // the user pulls the last line into view and taps it
        activity.rv.scrollBy(0, last * activity.itemHeight)
        TestServer.tap(activity.rv.findViewHolderForAdapterPosition(last)!!.itemView.findViewById(R.id.root))
        // Three seconds of main-looper time let the scroll settle and the video move into the
        // tapped line's range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.video_view.isPlaying && activity.video_view.currentPosition.toLong() in inside)
    }

    @Test
    fun aDubbingHomeworkClosesItsScreenWhenSubmitted() {
        // Homework 502 is opened on its not-done screen, and its start button appears once the
        // task has loaded.
        val homework = Robolectric.buildActivity(MyHomeWorkNotDetailActivity::class.java, Intent().putExtra("id", 502L)).setup().get()
        val start = homework.findViewById<View>(R.id.btn_start)
        TestServer.waitFor { start.visibility == View.VISIBLE }
        TestServer.tap(start)
        val intent = shadowOf(homework).nextStartedActivity
        // The homework screen's intent carries source 0 and taskId 502, and is used as is to open
        // the dubbing screen.
        assertEquals(0, intent.getIntExtra("source", -1))
        assertEquals(502L, intent.getLongExtra("taskId", -1))

        dubAndCommit(open(intent))
        // Committing the dub also finishes the homework screen that started it.
        assertTrue(homework.isFinishing)
        // A fresh detail screen for the same homework shows a score, so the submission reached the
        // server.
        val dubbed = Robolectric.buildActivity(MyHomeWorkDetailActivity::class.java, Intent().putExtra("id", 502L)).setup().get()
        TestServer.waitFor { dubbed.findViewById<View>(R.id.tv_score).visibility == View.VISIBLE }
    }

    @Test
    fun aVideoWithoutLinesShowsNoData() {
        // Video 31 has no lines, so the empty view shows and the list hides.
        val activity = open(31)
        TestServer.waitFor { activity.view_no_message.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.rv.visibility)
    }
}
