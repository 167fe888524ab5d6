/*
 * Builds a two-tab mall on a ViewPager whose pages are SmallFlowerMallTabFragment instances for
 * the arguments 1 and 0. The tab strip and the pager each listen to the other: selecting a tab
 * moves the pager, and swiping moves the tab, so the two indexes stay equal.
 */
package com.garvito.student.ui.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.base.BaseSimpleActivity
import com.garvito.student.ui.adapter.ChartsPageAdapter
import com.garvito.student.ui.fragment.SmallFlowerMallTabFragment
import com.garvito.student.widght.CustomTabLayout

/** 兑换商城 on a phone: the virtual and the physical goods as two tabs. */
class SmallFlowerMallActivity : BaseSimpleActivity() {

    override fun getLayoutId(): Int = R.layout.activity_small_flower_mall

    override fun initActivity() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).apply {
            text = "兑换商城"
            visibility = View.VISIBLE
        }
        initToolbarNav(findViewById(R.id.toolbar))
        val pager = findViewById<ViewPager>(R.id.viewPager)
        val tabs = findViewById<CustomTabLayout>(R.id.tabs)
        // Order matters. Position 0 is newInstance(1) under "虚拟商品" and position 1 is
        // newInstance(0) under "实体商品", so the titles below must stay in the same order as this
        // list.
        val pages: MutableList<BaseFragment<*>> =
            mutableListOf(SmallFlowerMallTabFragment.newInstance(1), SmallFlowerMallTabFragment.newInstance(0))
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        pager.adapter = ChartsPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages)
        tabs.setTabData(arrayOf("虚拟商品", "实体商品"))
        tabs.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                pager.currentItem = position
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselect(position: Int) {}
        })
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.currentTab = position
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
