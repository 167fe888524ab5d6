/*
 * Starts a pronunciation evaluation of the activity's recorded audio against the sentence text. If
 * the engine accepts it, a 10 ms Timer advances the clicked item's progress bar across the
 * sentence's length. The engine listener parses the result JSON into LanvatiaBean and, on the UI
 * thread, downloads the returned audio. The timer task mutates count and progress captured from
 * run() and blocks touches through isClick while it ticks. On its last tick it stops the engine,
 * plays the end sound, and cancels and clears the timer and task held on the activity.
 */
package com.garvito.student.ui.activity

import com.garvito.student.bean.LanvatiaBean
import com.garvito.student.tools.LanvatiaUtils
import com.garvito.student.tools.DateUtils
import com.garvito.student.tools.download.DownloadManager
import com.lanvatia.aiengine.EvalResult
import com.lanvatia.aiengine.EvalResultListener
import com.google.gson.Gson

import java.util.Timer
import java.util.TimerTask

/**
 * @Details 测评加进度条的一些操作
 */
internal class EvalStartRunnable(private val activity: FollowReadingDetailActivity) : Runnable {
    override fun run() {
        // token is handed to start and is not read again in this method.
        val token = StringBuilder()
        // ret carries errId, and only 0 leads to the progress timer below. Any other value returns
        // without scheduling anything.
        val ret = activity.aiengine.start(
            activity,
            LanvatiaUtils.get().getAudioSrc(activity.selfAudioUrl),
            token,
            LanvatiaUtils.get().setConfig("en.sent.pron", activity.sentText, false),
            object : EvalResultListener {
                override fun onEvalResult(tokenId: String, result: EvalResult) {
                    // The raw result text is stored on the activity before the parse, so it is
                    // kept even when Gson fails on it.
                    activity.readResult = result.text()
                    // A malformed body makes fromJson throw inside this callback, before the
                    // download is posted.
                    val mBean =
                        Gson().fromJson(activity.readResult, LanvatiaBean::class.java)
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            val url = "http://" + mBean.audioUrl + ".mp3"
                            DownloadManager.getInstance().download(url, 1002)
                        }
                    })
                }

                override fun onError(tokenId: String, result: EvalResult) {
                    // On an engine error only cancel is called. A timer that is already running is
                    // left to reach its own last tick.
                    activity.aiengine.cancel()
                }

                // The remaining callbacks ignore their results.
                override fun onBinResult(tokenId: String, result: EvalResult) {}
                override fun onOther(tokenId: String, result: EvalResult) {}
                override fun onSoundIntensity(tokenId: String, result: EvalResult) {}
                override fun onVad(tokenId: String, result: EvalResult) {}
            }
        )

        // errId为0，表示开始出声评测
        if (ret.errId == 0) {
            // 如果是出声评测的话，试音完成后，调用stop结束测评
            val start = DateUtils.getTimeMillis(activity.fBean.beginTime.toString())
            // Both times go through DateUtils as milliseconds, so duration below is in ms.
            val end = DateUtils.getTimeMillis(activity.fBean.endTime.toString())
            // duration is the sentence length in milliseconds. Below 10 ms, duration / 10 is 0 and the
            // Long division in the tick throws.
            val duration = end - start
            // everyTime is the fractional numerator added per tick, and it is recomputed from
            // duration on every tick.
            var everyTime = 1000.0
            // count and progress are captured by the TimerTask and changed on the timer thread,
            // while the posted UI blocks read progress.
            var count: Long = 0
            var progress = 0.0

            // The timer and task are stored on the activity, so the last tick can cancel them and
            // clear the references.
            activity.timer = Timer()
            activity.task =
                object : TimerTask() {
                    override fun run() {
                        // Ticks run for count 0 through duration / 10 inclusive, which is about duration
                        // ms at 10 ms each. While they run, isClick stays false, which blocks
                        // image touches.
                        if (count <= duration / 10) {
                            activity.isLastFinish = false
                            activity.isClick = false
                            count++
                            if (duration > 10000) {
                                everyTime = 1000.0
                            } else {
                                // For duration up to 10000 this is 1000 % (duration / 10). With
                                // duration 3000 it is 1000 % 300 = 100, so each tick adds 3 +
                                // 0.333, about 1003 over 301 ticks.
                                everyTime = 1000.0 % (duration / 10)
                            }
                            // 1000 / (duration / 10) is Long division. For duration = 5000 each tick
                            // adds 2 + 0.0, about 1002 over 501 ticks. For duration = 20000 it adds 0
                            // + 0.5, about 1000.5.
                            progress += 1000 / (duration / 10) + everyTime / (duration / 10)

                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    // The posted block reads progress when it runs, so it can show a
                                    // later tick's value.
                                    activity.fBean.progress = progress
                                    activity.mAdapter.setData(
                                        activity._clickPos,
                                        activity.fBean
                                    )
                                }
                            })
                        } else {
                            // The tick after the count range pushes progress 10 further and then
                            // runs the teardown.
                            progress += 10.0
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    activity.fBean.progress = progress
                                    activity.mAdapter.setData(
                                        activity._clickPos,
                                        activity.fBean
                                    )
                                }
                            })
                            // isClick true re-enables image touches in ReadingTouchListener, and
                            // isLastFinish marks this run done.
                            activity.isFollow = false
                            activity.isLastFinish = true
                            activity.isClick = true
                            activity.aiengine.stop()
                            activity.soundUtils?.playEnd()
                            activity.timer?.cancel() //将原任务从队列中移除
                            activity.timer = null
                            // Cancelling the task from inside its own run stops further ticks. The
                            // nulled references let the next EvalStartRunnable create fresh ones.
                            activity.task?.cancel()
                            activity.task = null
                        }
                    }
                }
            // The first tick comes after 10 ms and then repeats every 10 ms. The return leaves run
            // right after scheduling.
            activity.timer?.schedule(activity.task, 10, 10)
            return
        }
    }
}
