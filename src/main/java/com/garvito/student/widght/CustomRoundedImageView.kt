/*
 * Draws red rectangle outlines over a RoundedImageView, one for each map in areas, every time the
 * view draws.
 */
package com.garvito.student.widght

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/** A rounded picture that outlines areas of itself: each area has "top", "left", "right", "bottom" in view pixels. */
class CustomRoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RoundedImageView(context, attrs) {

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.RED
        // Three density-independent pixels: on a screen of density 2 the stroke is 6 px wide.
        strokeWidth = 3 * resources.displayMetrics.density
    }

    var areas: MutableList<MutableMap<String, Float>> = ArrayList()
        set(value) {
            // Assigning a new list redraws at once; changing the current list in place doesn't.
            field = value
            invalidate()
        }

    fun clearArea() {
        areas = ArrayList()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Every map must hold all four keys, or the !! throws while drawing.
        for (area in areas) canvas.drawRect(area["left"]!!, area["top"]!!, area["right"]!!, area["bottom"]!!, paint)
    }
}
