/*
 * Exercises FollowReadingDetailActivity, the sentence-by-sentence reading screen, with TestDevice
 * audio and the Mp3 extractor shadow installed for every test. Each test logs in, sets class 101
 * and opens listen 11. record() selects a sentence, taps record and waits until the row holds an
 * uploaded audio url and the activity accepts clicks again. The main test plays the original
 * sound, records every sentence over two pages and submits, then expects StudyResultActivity with
 * the score, the type, the text and a joined audio file on the server. Other tests cover picture
 * areas, a screen pause, a failed join and the back confirmation.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.MotionEvent
import android.os.Looper
import android.view.View
import com.garvito.student.R
import com.garvito.student.TestDevice
import com.garvito.student.TestServer
import com.garvito.student.tools.Constants
import com.garvito.student.tools.UserConfig
import kotlinx.android.synthetic.main.activity_follow_reading_detail.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.garvito.student.tools.AudioUtils
import com.garvito.student.tools.FileUtils
import com.garvito.student.tools.event.SplicingEvent
import java.io.File
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestDevice.ShadowMp3Extractor::class])
class FollowReadingDetailActivityTest {

    @Before
    fun setUp() {
        TestServer.login("13800000001")
        UserConfig.setClassId(101)
        TestDevice.setUp()
    }

    @After
    fun tearDown() {
        // ShadowAudioRecord's source is static, so clearing it after each test keeps one test's
        // microphone input out of the next.
        ShadowAudioRecord.clearSource()
    }

    /**
     * Every extra is given here, while the pause test opens the screen with only num, listenId and
     * id.
     */
    private fun open(listenId: Long) = Robolectric.buildActivity(
        FollowReadingDetailActivity::class.java,
        Intent().putExtra("num", 1).putExtra("listenId", listenId).putExtra("source", 2)
            .putExtra("taskId", -1L).putExtra("objectId", -1L).putExtra("id", 1L)
    ).setup().get()

    /** A sentence's row, once the list's animations have ended. */
    private fun row(activity: FollowReadingDetailActivity, position: Int): View {
        // Idling the main looper for half a second lets item animations end, so the lookup finds
        // the row that is actually shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity.rv_question.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Selects the sentence, records it until the engine has scored it, and checks the score shows. */
    private fun record(activity: FollowReadingDetailActivity, position: Int) {
        row(activity, position).performClick()
        TestServer.tap(activity.iv_record)
        // A filled submitAudioUrl shows the recording was sent, and isClick must also be true
        // before the test taps anything else.
        TestServer.waitFor { !activity.mAdapter.data[position].submitAudioUrl.isNullOrEmpty() }
        TestServer.waitFor { activity.isClick }
        // The row's rl_pf area and the ib_mine button are checked only after a score exists.
        assertEquals(View.VISIBLE, row(activity, position).findViewById<View>(R.id.rl_pf).visibility)
        assertTrue(activity.mAdapter.data[position].score > 60)
        assertTrue(activity.ib_mine.isEnabled)
    }

    @Test
    fun readARecordAndScoreEverySentenceThenSubmit() {
        val activity = open(11)
        TestServer.waitFor { activity.mAdapter.data.size == 2 }
        // With two sentences on page one, the title reads 1/2 and the next-page button stays
        // disabled until every sentence is scored.
        assertEquals("1/2", activity.tvTitle.text)
        assertEquals("下一页", activity.btn_submit.text)
        assertFalse(activity.btn_submit.isEnabled)

        // the original sound plays, pauses and resumes
        TestServer.tap(activity.ib_original_sound)
        TestServer.waitFor { activity.isPlayer }
        // Each tap on the original-sound button toggles the same MediaPlayer: play, pause, play,
        // so three taps end with it playing.
        assertTrue(activity.mediaPlayer!!.isPlaying)
        TestServer.tap(activity.ib_original_sound)
        assertFalse(activity.mediaPlayer!!.isPlaying)
        TestServer.tap(activity.ib_original_sound)
        assertTrue(activity.mediaPlayer!!.isPlaying)
        // The playback has to finish making the activity clickable before recording starts.
        TestServer.waitFor { activity.isClick }

        record(activity, 0)
        // "mine" plays the student's own recording
        TestServer.tap(activity.ib_mine)
        TestServer.waitFor { activity.mediaPlayer!!.isPlaying }
        TestServer.waitFor { activity.isClick }
        record(activity, 1)

        // Once both sentences are scored, the button moves to page two. That page's single
        // sentence sits at position 0, and its button shows the submit label.
        TestServer.tap(activity.btn_submit)
        TestServer.waitFor { activity.tvTitle.text == "2/2" }
        assertEquals("提交", activity.btn_submit.text)
        record(activity, 0)

        TestServer.tap(activity.btn_submit)
        // The result screen starts asynchronously, so the test waits for it before reading it.
        TestServer.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(StudyResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getIntExtra("score", 0) > 60)
        assertEquals(Constants.StudyType.READ.value, result.getIntExtra("type", 0))
        assertTrue(result.getStringExtra("data")!!.contains("Unit 1 Hello"))
        // the joined recording: the intro and the three recordings, one after another
        val joined = TestServer.server.file(result.getStringExtra("audio_url")!!)
        assertNotNull(joined)
        assertTrue(activity.isFinishing)
    }

    /** A release on the picture: a trigger frame outlines its area and plays its sound; another frame does nothing. */
    @Test
    fun tappingAnAreaOfThePicturePlaysIt() {
        val activity = open(11)
        // the picture (400 x 300) at its own size, and its view at its proportions
        TestServer.waitFor { activity.riv_img.drawable?.intrinsicWidth == 400 && activity.riv_img.height == activity.riv_img.width * 3 / 4 }
        // scale maps picture pixels to view pixels: in a view 800 wide, scale is 2 and picture
        // point (100, 60) is sent at (200, 120).
        val scale = activity.riv_img.width / 400f
        fun release(x: Int, y: Int) = activity.riv_img.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * scale, y * scale, 0)
        )
        // Point (200, 200) lies in no trigger frame, so nothing is outlined. Point (100, 60) lies
        // in one whose left edge is 20 picture pixels, checked to within one view pixel.
        release(200, 200)
        assertTrue(activity.riv_img.areas.isEmpty())
        release(100, 60)
        assertEquals(1, activity.riv_img.areas.size)
        assertEquals(20 * scale, activity.riv_img.areas[0]["left"]!!, 1f)
        TestServer.waitFor { activity.mediaPlayer!!.isPlaying }
    }

    /** Leaving the screen stops the original sound; back on it, the button plays it again. */
    @Test
    fun theOriginalSoundPlaysAgainAfterThePauseOfTheScreen() {
        // The controller is kept, not just the activity, so the test can pause and resume the
        // screen.
        val screen = Robolectric.buildActivity(
            FollowReadingDetailActivity::class.java,
            Intent().putExtra("num", 1).putExtra("listenId", 11L).putExtra("id", 1L)
        ).setup()
        val activity = screen.get()
        TestServer.waitFor { activity.mAdapter.data.size == 2 }
        TestServer.tap(activity.ib_original_sound)
        TestServer.waitFor { activity.isPlayer }
        // After pause and resume the player stays stopped, and only the next button tap restarts
        // it.
        screen.pause().resume()
        assertFalse(activity.mediaPlayer!!.isPlaying)
        TestServer.tap(activity.ib_original_sound)
        TestServer.waitFor { activity.mediaPlayer!!.isPlaying }
    }

    /** Joining the recordings: one that can't be read ends the join, with no splice to submit. */
    @Test
    fun aJoinThatFailsEndsWithoutASplice() {
        val activity = open(11)
        // Two files of eight zero bytes in the app's file directory. The middle path, with .lost
        // appended, doesn't exist.
        val read = List(2) { File(FileUtils.getFileBasePath(activity), "read$it.mp3").apply { writeBytes(ByteArray(8)) }.path }
        EventBus.getDefault().register(this)
        // The join runs on a daemon thread so a hang cannot keep the test JVM alive, and
        // join(5000) bounds the wait.
        val join = thread(isDaemon = true) { AudioUtils.getInstance().runFFmpeg(activity, listOf(read[0], read[0] + ".lost", read[1])) }
        join.join(5000)
        assertFalse(join.isAlive)
        assertFalse(spliced)
    }

    /**
     * Set by onSplicing when a SplicingEvent is posted while this instance is registered.
     */
    private var spliced = false

    /**
     * EventBus calls this on the posting thread, since no thread mode is given.
     */
    @Subscribe
    fun onSplicing(e: SplicingEvent) {
        spliced = true
    }

    @Test
    fun backAsksBeforeStopping() {
        val activity = open(11)
        TestServer.waitFor { activity.mAdapter.data.size == 2 }
        // Back shows a confirmation dialog instead of finishing, and the activity finishes after
        // its positive button.
        activity.onBackPressed()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("确认要停止教材跟读练习吗？", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertFalse(activity.isFinishing)
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { activity.isFinishing }
    }
}
