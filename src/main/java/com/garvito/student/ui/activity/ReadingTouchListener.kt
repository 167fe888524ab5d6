/*
 * Handles touches on the page image, and ignores every touch while isClick is false. On ACTION_UP
 * it stops any playing audio. It then scans each area's frames, turning their "x,y" corner strings
 * into screen points through BitmapUtils. When a triggering frame in an area is under the finger,
 * it outlines all of that area's frames on the image and plays the area's audio through the shared
 * MediaPlayer. Every touch that reaches a drawable ends in performClick. The listener always
 * returns true, so the view gets no default handling.
 */
package com.garvito.student.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import com.garvito.student.R
import com.garvito.student.tools.BitmapUtils
import com.garvito.student.widght.CustomRoundedImageView

import kotlin.math.abs

internal class ReadingTouchListener(private val activity: FollowReadingDetailActivity) :
    View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // 播放中点击
        if (!activity.isClick) return true
        // event.x and event.y are relative to the touched view.
        val touchX = event.x
        val touchY = event.y
        val riv_img = activity.findViewById<CustomRoundedImageView>(R.id.riv_img)
        // Without a drawable nothing happens, not even performClick, but the event is still
        // consumed.
        val drawable = riv_img.drawable

        if (drawable != null) {
            var bitmap: Bitmap? = null
            // A BitmapDrawable supplies its own bitmap. Otherwise an empty bitmap of the
            // drawable's intrinsic size is created, with alpha only when the drawable is not
            // opaque, and nothing is drawn into it here.
            if (drawable is BitmapDrawable) {
                bitmap = drawable.bitmap
            } else {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth, drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            }
            // Only ACTION_UP runs the hit test. Every other action goes straight to performClick
            // below.
            when (event.action) {

                MotionEvent.ACTION_UP -> {
                    // Playback is only stopped here. The reset further down returns the player to
                    // idle before new data is set.
                    if (activity.mediaPlayer != null && activity.mediaPlayer!!
                            .isPlaying
                    ) {
                        activity.mediaPlayer?.stop()
                    }
                    // A null item or a null areaList skips the hit test entirely.
                    val areaList = activity.item?.areaList
                    if (areaList != null) {
                        for (i in areaList.indices) {
                            val frameList = areaList[i].frameList
                            if (frameList != null) {
                                for (j in frameList.indices) {
                                    // topLeft and lowerRight hold "x,y" strings, so "-12,30" gives
                                    // left 12 and top 30 after abs. A null corner throws from !!,
                                    // and a non-integer part throws NumberFormatException.
                                    val left =
                                        abs(
                                            Integer.parseInt(
                                                frameList[j]
                                                    .topLeft!!.split(",").toTypedArray()[0]
                                            )
                                        )
                                    val right = abs(
                                        Integer.parseInt(
                                            frameList[j].lowerRight!!.split(",")
                                                .toTypedArray()[0]
                                        )
                                    )
                                    val top =
                                        abs(
                                            Integer.parseInt(
                                                frameList[j].topLeft!!.split(",").toTypedArray()[1]
                                            )
                                        )
                                    val bottom =
                                        abs(
                                            Integer.parseInt(
                                                frameList[j].lowerRight!!.split(",").toTypedArray()[1]
                                            )
                                        )
                                    // Corners are mapped from bitmap coordinates to screen points.
                                    // The comparison below is strict, so a touch exactly on an
                                    // edge misses.
                                    val startPoint =
                                        BitmapUtils.get().getScreenPoints(bitmap, PointF(left.toFloat(), top.toFloat()))
                                    val endPoint =
                                        BitmapUtils.get().getScreenPoints(bitmap, PointF(right.toFloat(), bottom.toFloat()))
                                    //在范围内
                                    if (touchX > startPoint.x && touchX < endPoint.x && touchY > startPoint.y && touchY < endPoint.y) {
                                        // Only frames with isTrigger 1 react. A hit on any other
                                        // frame moves on to the next frame.
                                        if (frameList[j].isTrigger == 1) {
                                            //创建包含矩形坐标的列表
                                            val rectList: MutableList<MutableMap<String, Float>> =
                                                ArrayList()
                                            // Every frame of this area, trigger or not, is
                                            // converted the same way. Each becomes a map in top,
                                            // left, right, bottom order, and the list is assigned
                                            // to the image's areas to draw the outline.
                                            for (jj in frameList.indices) {
                                                val frameLeft = abs(
                                                    Integer.parseInt(
                                                        frameList[jj].topLeft!!.split(",")
                                                            .toTypedArray()[0]
                                                    )
                                                )
                                                val frameRight =
                                                    abs(
                                                        Integer.parseInt(
                                                            frameList[jj].lowerRight!!.split(",")
                                                                .toTypedArray()[0]
                                                        )
                                                    )
                                                val frameTop = abs(
                                                    Integer.parseInt(
                                                        frameList[jj].topLeft!!.split(",")
                                                            .toTypedArray()[1]
                                                    )
                                                )
                                                val frameBottom =
                                                    abs(
                                                        Integer.parseInt(
                                                            frameList[jj].lowerRight!!.split(",")
                                                                .toTypedArray()[1]
                                                        )
                                                    )
                                                val mStart =
                                                    BitmapUtils.get()
                                                        .getScreenPoints(bitmap, PointF(frameLeft.toFloat(), frameTop.toFloat()))
                                                val mEnd =
                                                    BitmapUtils.get()
                                                        .getScreenPoints(bitmap, PointF(frameRight.toFloat(), frameBottom.toFloat()))
                                                val rectF: MutableMap<String, Float> = LinkedHashMap()
                                                rectF["top"] = mStart.y
                                                rectF["left"] = mStart.x
                                                rectF["right"] = mEnd.x
                                                rectF["bottom"] = mEnd.y
                                                rectList.add(rectF)
                                            }
                                            //for end
                                            activity.findViewById<CustomRoundedImageView>(
                                                R.id.riv_img
                                            ).areas = rectList
                                            // A null or empty audioUrl shows a toast instead of
                                            // playing, and the outline is set either way.
                                            if (TextUtils.isEmpty(areaList[i].audioUrl)) {
                                                activity.showToast("当前区域没有音频")
                                            } else {
                                                // The order reset, setDataSource, prepareAsync is
                                                // what MediaPlayer requires. Playback itself starts
                                                // only in onPrepared.
                                                activity.mediaPlayer?.reset()
                                                activity.mediaPlayer?.setDataSource(
                                                    areaList[i].audioUrl
                                                )
                                                activity.mediaPlayer?.prepareAsync()
                                                activity.mediaPlayer
                                                    ?.setOnPreparedListener(object :
                                                        MediaPlayer.OnPreparedListener {
                                                        // setOnPreparedListener replaces any listener set
                                                        // earlier on this shared player, so its later
                                                        // prepares also start here.
                                                        override fun onPrepared(mp: MediaPlayer) {
                                                            activity.mediaPlayer?.start()
                                                        }
                                                    })
                                                activity.mediaPlayer
                                                    ?.setOnCompletionListener(object :
                                                        MediaPlayer.OnCompletionListener {
                                                        // After completion the player is stopped, so the
                                                        // next tap must reset and prepare it again.
                                                        override fun onCompletion(mp: MediaPlayer?) {
                                                            activity.mediaPlayer?.stop()
                                                        }
                                                    })
                                            }
                                            // break leaves only the frame loop. The scan goes on
                                            // with the next area, which can replace the outline
                                            // and restart the player.
                                            break
                                        } // if end
                                    } // if end
                                } // for end
                            } // if end
                        } // for end
                    }
                }
            }

            //视图的按压事件
            v.performClick()
        }

        // Returning true consumes every event, including those dropped while isClick is false.
        return true
    }
}
