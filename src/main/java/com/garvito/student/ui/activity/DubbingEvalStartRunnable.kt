/*
 * Starts a pronunciation evaluation of the activity's recording against the current sentence and
 * drives the sentence's progress value while it records. On a result, the engine's JSON text is
 * kept in the activity and parsed. The returned audio is then downloaded with type 1002, so a
 * DownloadInfo subscriber can pick it up. When the start succeeds, a timer ticks every 10 ms for
 * the sentence's length and pushes progress to the adapter on the UI thread. Its last tick stops
 * the engine and the timer.
 */
package com.garvito.student.ui.activity

import com.garvito.student.bean.LanvatiaBean
import com.garvito.student.bean.EvalResultBean
import com.garvito.student.tools.LanvatiaUtils
import com.garvito.student.tools.DateUtils
import com.garvito.student.tools.download.DownloadManager
import com.lanvatia.aiengine.EvalResult
import com.lanvatia.aiengine.EvalResultListener
import com.google.gson.Gson
import java.util.Timer
import java.util.TimerTask

class DubbingEvalStartRunnable(private val activity: InterestingDubbingDubbingActivity) : Runnable {

    /**
     * The timer is only set up if the engine start returns errId 0.
     */
    override fun run() {
        val token = StringBuilder()
        val ret: Int = activity.aiengine.start(
            activity,
            LanvatiaUtils.get().getAudioSrc(activity.audioPath), token,
            LanvatiaUtils.get().setConfig("en.sent.pron", activity.sentText, false),
            object : EvalResultListener {
                override fun onBinResult(s: String, evalResult: EvalResult) {
                }

                override fun onError(s: String, evalResult: EvalResult) {
                    // Any engine error cancels the evaluation; no timer state is touched here.
                    activity.aiengine.cancel()
                }

                override fun onEvalResult(s: String, r: EvalResult) {
                    activity.dubbingResult = r.text()
                    val scoreBean = Gson().fromJson(activity.dubbingResult, EvalResultBean::class.java)
                    val bean = Gson().fromJson(activity.dubbingResult, LanvatiaBean::class.java)
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            DownloadManager.getInstance().download("http://" + bean.audioUrl + ".mp3", 1002)
                        }
                    })

                }

                override fun onOther(s: String, evalResult: EvalResult) {
                }

                override fun onSoundIntensity(s: String, evalResult: EvalResult) {
                }

                override fun onVad(s: String, evalResult: EvalResult) {
                }
            }).errId
        if (ret == 0) {
            // The sentence's end time minus its start time, both turned into milliseconds by
            // DateUtils.getTimeMillis from their string form.
            val duration: Long =
                DateUtils.getTimeMillis(activity.fBean.endNode.toString()).minus(DateUtils.getTimeMillis(activity.fBean.startNode.toString()))
            // limit is the number of 10 ms ticks in the sentence. For example, a 3000 ms sentence
            // gives limit = 300.
            val limit: Long = duration / 10
            var progress = 0.0
            var count = 0
            activity.timer = Timer()
            activity.task = object : TimerTask() {
                override fun run() {
                    val remainder = 1000 / limit.toDouble() % (1000 / limit.toDouble())
                    if (count <= limit) {//每10毫秒一次，直到片段时长结束
                        // Each tick adds 1000 / (duration / 10), so for 3000 ms each adds about
                        // 3.33. With count running from 0 through 300 that is 301 ticks, near 1003
                        // before the last step's extra 10.
                        count++
                        progress += (1000 / (duration / 10.0) + remainder)
                        println("=====>>>>$progress")
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                activity.fBean.progress = progress
                                activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean);
                            }
                        })
                    } else {
                        // The tick after the last one adds 10, stops the engine and cancels the
                        // timer, so the recording ends with the sentence.
                        progress += 10
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                activity.fBean.progress = progress
                                activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean);
                            }
                        })
                        activity.isDubbing = false
                        activity.aiengine.stop()
                        activity.timer?.cancel()
                        activity.task?.cancel()
                    }
                }
            }
            // The first tick runs after 10 ms, then every 10 ms on the timer thread. Adapter
            // updates are posted to the UI thread.
            activity.timer?.schedule(activity.task, 10, 10)
        }
    }
}
