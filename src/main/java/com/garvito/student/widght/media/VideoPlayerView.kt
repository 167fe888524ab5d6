/*
 * Puts one MediaPlayer behind a SurfaceView with a SeekBar along its bottom edge. setVideoPath
 * prepares a file asynchronously; once it is prepared, the seek bar's range becomes the duration
 * in milliseconds and the prepared listener is told, after which start, pause, stop and seekTo
 * drive the player. The surface callbacks attach and detach the display, and the player is
 * released when the view leaves its window.
 */
package com.garvito.student.widght.media

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.SeekBar

/**
 * A video on Android's MediaPlayer, shown on a surface, with a seek bar along its bottom. Play states reach the
 * OnPlayStateListener: PLAYING, PAUSED, COMPLETED.
 */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback {

    interface OnPreparedListener {
        fun onPrepared()
    }

    interface OnPlayStateListener {
        fun onPlayState(state: Int)
    }

    private val player = MediaPlayer()
    private val seekBar = SeekBar(context)
    private var preparedListener: OnPreparedListener? = null
    private var playStateListener: OnPlayStateListener? = null

    val currentPosition: Int
        get() = player.currentPosition

    val isPlaying: Boolean
        get() = player.isPlaying

    init {
        val surface = SurfaceView(context)
        surface.holder.addCallback(this)
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek the player; seekTo sets the progress from code, and without
                // this check it would seek a second time.
                if (fromUser) player.seekTo(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        player.setOnPreparedListener {
            // Both the seek bar and seekTo count milliseconds: a 6000 ms video gives a range of 0
            // to 6000.
            seekBar.max = it.duration
            preparedListener?.onPrepared()
        }
        player.setOnCompletionListener { playStateListener?.onPlayState(COMPLETED) }
    }

    /** Whether the controls (the seek bar) show over the video. */
    fun setScreenVisible(visible: Boolean) {
        seekBar.visibility = if (visible) VISIBLE else GONE
    }

    fun setSeekBarEnable(enable: Boolean) {
        seekBar.isEnabled = enable
    }

    fun setVideoPath(path: String) {
        // reset returns the player to its idle state so that a new data source can be set, even
        // after an earlier video.
        player.reset()
        player.setDataSource(path)
        // Returns at once; the prepared listener set in init runs when the player is ready, and
        // MediaPlayer rejects start before then.
        player.prepareAsync()
    }

    fun setOnPreparedListener(listener: OnPreparedListener) {
        preparedListener = listener
    }

    fun setOnPlayStateListener(listener: OnPlayStateListener) {
        playStateListener = listener
    }

    fun start() {
        player.start()
        playStateListener?.onPlayState(PLAYING)
    }

    fun pause() {
        // PAUSED is reported even when nothing was playing.
        if (player.isPlaying) player.pause()
        playStateListener?.onPlayState(PAUSED)
    }

    fun stop() {
        player.stop()
    }

    fun seekTo(msec: Int) {
        player.seekTo(msec)
        seekBar.progress = msec
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Keeps the player from drawing to a surface that no longer exists.
        player.setDisplay(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player.release()
    }

    companion object {
        const val PLAYING = 1
        const val PAUSED = 2
        const val COMPLETED = 3
    }
}
