/*
 * Hosts the pad home screen. It registers itself through addActivity when created, places
 * HomeTabFragment as the root fragment, and calls finishActivity on itself when destroyed.
 */
package com.garvito.student.ui.pad.activity

import android.os.Bundle
import android.view.View
import com.garvito.student.R
import com.garvito.student.base.BaseSimpleActivity
import com.garvito.student.ui.fragment.HomeTabFragment

class MainActivity : BaseSimpleActivity() {

    override fun onStatusBarLoad(): Boolean = true

    override fun onTranslucentStatus(): Boolean = true

    override fun onStatusBarDark(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_main_pad

    override fun onNotManyClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addActivity(this)
        // The fragment goes into the main_nav_host_fragment container of activity_main_pad, the
        // layout returned by getLayoutId.
        loadRootFragment(R.id.main_nav_host_fragment, HomeTabFragment.get())
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
