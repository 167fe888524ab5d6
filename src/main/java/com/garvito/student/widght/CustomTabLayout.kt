/*
 * Builds equal-width text tabs from an array of titles and colours the one at currentTab with the
 * primary colour and the rest with the text colour. A tap either selects a new tab and reports it,
 * or reports a reselect.
 */
package com.garvito.student.widght

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvito.student.R

/** A row of text tabs; the selected one shows in the primary colour. */
class CustomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnTabSelectListener {
        fun onTabSelect(position: Int)
        fun onTabReselect(position: Int)
    }

    private var listener: OnTabSelectListener? = null

    var currentTab = 0
        set(value) {
            field = value
            // An index past the last tab leaves every tab in the text colour.
            for (i in 0 until childCount) {
                (getChildAt(i) as TextView).setTextColor(
                    ContextCompat.getColor(context, if (i == value) R.color.colorPrimary else R.color.text)
                )
            }
        }

    fun setTabData(titles: Array<String>) {
        removeAllViews()
        titles.forEachIndexed { i, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener {
                if (i == currentTab) listener?.onTabReselect(i) else {
                    // currentTab is set before the listener hears the new position, so a listener
                    // reading it sees the new tab.
                    currentTab = i
                    listener?.onTabSelect(i)
                }
            }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Reassigning the same value reruns the setter so the new tabs get their colours; the
        // selected index survives the rebuild.
        currentTab = currentTab
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }
}
