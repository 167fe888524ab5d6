/*
 * Shows the score of a finished reading or dubbing and lets the student replay it, share it to
 * WeChat and publish it to the study circle. isDubbing is fixed in initActivity from "type". It
 * chooses between the video view and the MediaPlayer, and between the dubbing and reading publish
 * calls. Everything else comes from intent extras, and an UpdateEvent is posted as soon as the
 * screen opens.
 */
package com.garvito.student.ui.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.app.MyApplication
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.SubmitFollowReadingBean
import com.garvito.student.contract.IStudyCirclePublishContract
import com.garvito.student.presenter.StudyCirclePublishPresenter
import com.garvito.student.tools.Constants
import com.garvito.student.tools.GlideUtils
import com.garvito.student.tools.event.UpdateEvent
import com.garvito.student.widght.media.VideoPlayerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.android.synthetic.main.activity_study_result.*
import org.greenrobot.eventbus.EventBus

/**
 * 学习结果: the score ("score") of a finished reading (its lessons' scores in "data" as JSON, its recording in
 * "audio_url") or dubbing ("type" DUBBING: its video in "video_url", with "video_img" and "name"), to play, share to
 * WeChat ("share_url") and publish to the study circle ("id").
 */
class StudyResultActivity : BaseActivity<StudyCirclePublishPresenter>(), IStudyCirclePublishContract.View {
    /**
     * Used only for the reading's recording; a dubbing plays in video_view.
     */
    private val mediaPlayer = MediaPlayer()
    private var score = 0
    private var isDubbing = false

    override fun initPresenter() = StudyCirclePublishPresenter(this)

    override fun getLayoutId() = R.layout.activity_study_result

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "学习结果"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        score = intent.getIntExtra("score", 0)
        // Any type but DUBBING, including a missing one, is treated as a reading.
        isDubbing = intent.getIntExtra("type", 0) == Constants.StudyType.DUBBING.value
        if (isDubbing) {
            fl_video.visibility = View.VISIBLE
            tv_name.text = intent.getStringExtra("name")
            GlideUtils.loadImage(GlideApp.with(this), iv_cover, intent.getStringExtra("video_img"))
            // The cover stays over the video until it is prepared, then hides as the video starts.
            video_view.setOnPreparedListener(object : VideoPlayerView.OnPreparedListener {
                override fun onPrepared() {
                    iv_cover.visibility = View.GONE
                    video_view.start()
                }
            })
        }
        tv_score.text = "$score 分"
        // No "data" extra means no per-lesson lines. For example, a JSON list with one lesson
        // named "Lesson 1" scoring 90 adds the line "Lesson 1：90 分".
        intent.getStringExtra("data")?.let { json ->
            val lessons: List<SubmitFollowReadingBean.DataBean.ChildLessonListBean>? =
                Gson().fromJson(json, object : TypeToken<List<SubmitFollowReadingBean.DataBean.ChildLessonListBean>>() {}.type)
            // fromJson can return null, for example for JSON null, hence the safe call.
            lessons?.forEach { lesson ->
                ll_lessons.addView(TextView(this).apply { text = "${lesson.name}：${lesson.score} 分" })
            }
        }
        btn_play.setOnClickListener(this)
        btn_share.setOnClickListener(this)
        btn_publish.setOnClickListener(this)
        // Posted every time the screen opens, before any publish, under this class's simple name.
        EventBus.getDefault().post(UpdateEvent(StudyResultActivity::class.java.simpleName))
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.btn_play -> if (isDubbing) {
                // Tapping while the video plays pauses it; otherwise the path is set anew and
                // playback starts from the prepared listener above.
                if (video_view.isPlaying) video_view.pause() else video_view.setVideoPath(intent.getStringExtra("video_url")!!)
            } else {
                // A paused recording starts again from the beginning, because reset clears the
                // player and it is prepared again.
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                } else {
                    mediaPlayer.reset()
                    mediaPlayer.setDataSource(intent.getStringExtra("audio_url"))
                    mediaPlayer.setOnPreparedListener { it.start() }
                    mediaPlayer.prepareAsync()
                }
            }
            R.id.btn_share -> {
                val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = intent.getStringExtra("share_url") })
                message.title = "我的跟读成绩：$score 分"
                val req = SendMessageToWX.Req().apply {
                    // The timestamp makes each request's transaction distinct.
                    transaction = "webpage" + System.currentTimeMillis()
                    this.message = message
                    // WXSceneSession sends the page to a chat.
                    scene = SendMessageToWX.Req.WXSceneSession
                }
                // WeChat's SDK refuses when WeChat is not installed.
                if (MyApplication.getApp()?.api?.sendReq(req) != true) showToast("请先安装微信")
            }
            R.id.btn_publish -> if (isDubbing) {
                // Both publish calls send the study type, the "id" extra (-1 if missing) and a
                // text with the score; only the wording of the text differs.
                presenter.getPublishDubbingCircle(Constants.StudyType.DUBBING.value, intent.getLongExtra("id", -1L), "我的配音成绩：$score 分")
            } else {
                presenter.getPublishReadCircle(Constants.StudyType.READ.value, intent.getLongExtra("id", -1L), "我的跟读成绩：$score 分")
            }
        }
    }

    override fun onPublishDubbingCircle() {
        showToast("发布成功")
    }

    override fun onPublishReadCircle() {
        showToast("发布成功")
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
        finishActivity(this)
    }
}
