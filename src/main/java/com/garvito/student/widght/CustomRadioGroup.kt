/*
 * Makes radio buttons anywhere under this layout, even inside nested layouts, act as one group.
 * After inflation it walks the view tree once to gather them, then hooks each one so that checking
 * it unchecks all the others and reports the checked button's id to the listener.
 */
package com.garvito.student.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/** A radio group whose buttons may sit in nested layouts: one of them is checked at a time. */
class CustomRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: CustomRadioGroup?, checkedId: Int)
    }

    private var listener: OnCheckedChangeListener? = null
    private val buttons = ArrayList<RadioButton>()

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collect(this)
        for (button in buttons) {
            // Unchecking the others fires their own callbacks with isChecked false; the early
            // return keeps those from clearing buttons again or reaching the listener.
            button.setOnCheckedChangeListener { checked, isChecked ->
                if (!isChecked) return@setOnCheckedChangeListener
                buttons.filter { it != checked }.forEach { it.isChecked = false }
                listener?.onCheckedChanged(this, checked.id)
            }
        }
    }

    private fun collect(view: View) {
        if (view is RadioButton) buttons.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
}
