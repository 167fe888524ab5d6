/*
 * Hands a ViewPager a fixed list of fragments that are already built, one page per index.
 */
package com.garvito.student.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garvito.student.base.BaseFragment

/** The pages of a ViewPager, one fragment each; behavior as FragmentPagerAdapter takes it. */
class ChartsPageAdapter(manager: FragmentManager?, behavior: Int, private val fragments: MutableList<BaseFragment<*>>) :
    FragmentPagerAdapter(manager!!, behavior) {

    /**
     * Positions run from 0 until getCount(), and both read the same list, so changing that list
     * changes the pages and their count together.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
