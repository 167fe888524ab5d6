/*
 * Lays out a row of two texts: the left one reads the sLeftText layout attribute once, at
 * construction, and the right one is kept in a field so that setRightString can change it later.
 */
package com.garvito.student.widght

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvito.student.R

/** A settings row: the label (sLeftText) on the left, a value set from code on the right. */
class SuperTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val right = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        val left = TextView(context)
        // The typed array must be recycled after use; a missing attribute gives null and leaves
        // the left text empty.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView)
        left.text = ta.getString(R.styleable.SuperTextView_sLeftText)
        ta.recycle()
        left.setTextColor(ContextCompat.getColor(context, R.color.text))
        right.setTextColor(ContextCompat.getColor(context, R.color.text_light))
        // Zero width with weight 1 gives the left text all the room the right one doesn't need.
        addView(left, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(right)
    }

    fun setRightString(text: String?) {
        right.text = text
    }
}
