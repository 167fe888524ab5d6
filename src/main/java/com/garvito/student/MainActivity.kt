/*
 * Builds the four tab fragments once and adds them all to the container. Switching tabs hides the
 * current fragment and shows the chosen one, so each tab keeps its view and state. The bottom
 * bar's children are made in the same index order as tabs, so a child's index is also its
 * fragment's index, and current tracks both.
 */
package com.garvito.student

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.garvito.student.base.BaseFragment
import com.garvito.student.base.BaseSimpleActivity
import com.garvito.student.ui.fragment.HomeTabFragment
import com.garvito.student.ui.fragment.MineTabFragment
import com.garvito.student.ui.fragment.StudyCircleTabFragment
import com.garvito.student.ui.fragment.StudyTabFragment
import com.garvito.student.widght.bottombar.BottomBarTab

/** The phone's main screen: home, study, study circle and mine as tabs over the bottom bar, shown and hidden in turn. */
class MainActivity : BaseSimpleActivity() {

    private val tabs: List<BaseFragment<*>> =
        listOf(HomeTabFragment.get(), StudyTabFragment.get(), StudyCircleTabFragment.get(), MineTabFragment.get())
    private val titles = arrayOf("首页", "学习", "学习圈", "我的")
    private val icons = intArrayOf(R.drawable.icon_tab_home, R.drawable.icon_tab_study, R.drawable.icon_tab_circle, R.drawable.icon_tab_mine)
    private var current = 0
    private lateinit var bar: LinearLayout

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onStatusBarLoad(): Boolean = true

    override fun onTranslucentStatus(): Boolean = true

    override fun onStatusBarDark(): Boolean = true

    override fun onNotManyClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in the application's activity list so finishAllActivity can reach it;
        // onDestroy removes it again.
        addActivity(this)
        val transaction = supportFragmentManager.beginTransaction()
        // All tabs are added in one transaction and every tab but the first is hidden, so the
        // first is what shows at start.
        tabs.forEachIndexed { i, tab ->
            transaction.add(R.id.fl_container, tab)
            if (i > 0) transaction.hide(tab)
        }
        transaction.commit()
        bar = findViewById(R.id.bottom_bar)
        for (i in titles.indices) {
            val tab = BottomBarTab(this, icons[i], titles[i])
            tab.setIconBack("tab_selected.json")
            tab.setTabPosition(i)
            tab.setOnClickListener { select(i) }
            // Width 0 with weight 1 gives each of the four tabs a quarter of the bar.
            bar.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private fun select(position: Int) {
        // Tapping the tab already shown does nothing.
        if (position == current) return
        bar.getChildAt(current).isSelected = false
        bar.getChildAt(position).isSelected = true
        // Hide and show run in one transaction, and current changes only after it is committed.
        supportFragmentManager.beginTransaction().hide(tabs[current]).show(tabs[position]).commit()
        current = position
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
