/*
 * Gives a phone screen with a title bar around one fragment taken from the pad screens. Subclasses
 * pass the title and say which fragment; the base class has no presenter.
 */
package com.garvito.student.ui.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import kotlinx.android.synthetic.main.activity_fragment_host.*

/** A phone screen that shows a page the pad has in its "mine" screen, under a title. */
abstract class FragmentHostActivity(private val title: String) : BaseActivity<Any?>() {

    protected abstract fun fragment(): Fragment

    override fun initPresenter(): Any? = null

    override fun getLayoutId() = R.layout.activity_fragment_host

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = title
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        // After a rotation or a restore the fragment manager puts the old fragment back, so adding
        // only when the container is empty keeps one copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment()).commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}

/** 切换学员 on a phone. */
class SwitchStudentsActivity : FragmentHostActivity("切换学员") {
    override fun fragment(): Fragment = com.garvito.student.ui.pad.fragment.SwitchStudentsFragment.get()
}

/** 我的勋章 on a phone. */
class MyMedalActivity : FragmentHostActivity("我的勋章") {
    override fun fragment(): Fragment = com.garvito.student.ui.pad.fragment.MyMedalFragment.get()
}
