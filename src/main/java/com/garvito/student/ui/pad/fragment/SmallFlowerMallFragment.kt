/*
 * Tabbed screen that shows a user's avatar and flower count and pages between two goods lists.
 * Setup runs from initLazyView: initView reads a serialized MyInfoBean.DataBean from the "bundle"
 * argument, fills the header, then wires the exchange-record click and the pager. The ViewPager
 * and CustomTabLayout are kept in step by listeners in both directions. Tapping the record link
 * forwards the stored bean to ExchangeRecordFragment.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.base.BaseLayzFragment
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.ui.adapter.ChartsPageAdapter
import com.garvito.student.ui.fragment.SmallFlowerMallTabFragment
import com.garvito.student.widght.CustomTabLayout
import com.makeramen.roundedimageview.RoundedImageView
import java.util.ArrayList

class SmallFlowerMallFragment : BaseLayzFragment() {

    /**
     * Set from the arguments in initView and later passed to the exchange record screen.
     */
    private var bean: MyInfoBean.DataBean? = null
    var manager: FragmentManager? = null
    var mFragments: MutableList<BaseFragment<*>> = ArrayList()

    var titles: Array<String> =
        arrayOf("虚拟商品", "实体商品")

    companion object {
        fun get(bundle: Bundle): SmallFlowerMallFragment {
            val f = SmallFlowerMallFragment()
            f.arguments = bundle
            return f
        }
    }

    /**
     * Each lazy tab page is built on first access, which happens in initFragment, with the tab
     * index given to newInstance.
     */
    private val physicalGoods by lazy {
        SmallFlowerMallTabFragment.newInstance(0)
    }

    private val virtualGoods by lazy {
        SmallFlowerMallTabFragment.newInstance(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_small_flower_mall_pad
    }

    override fun initLazyView(view: View?, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // The record link is made visible before the argument check, so it shows even when the
        // method returns early.
        requireView().findViewById<TextView>(R.id.tv_exchange_record)
            .visibility = View.VISIBLE
        // Without a "bundle" argument the method stops here, so neither the click listener nor the
        // pager and tabs are set up.
        val bundle = arguments?.getSerializable("bundle") ?: return
        bean = bundle as MyInfoBean.DataBean
        bean?.headPortrait?.let {
            showHeadImageForNet(
                it,
                requireView().findViewById<RoundedImageView>(R.id.riv)
            )
        }
        // API 24 and above use the fromHtml overload that takes a mode flag, and older versions
        // use the one-argument form; both wrap the flower count in a red font tag.
        val fromHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                "<font color = '#FF4444'>" + bean?.flowers + "</font>",
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml("<font color = '#FF4444'>" + bean?.flowers + "</font>")
        }
        requireView().findViewById<TextView>(R.id.tv_flower_num).text = fromHtml
        initClick()
        initFragment()
    }

    private fun initFragment() {
        // The child fragment manager keeps the pages nested in this fragment's lifecycle.
        manager = childFragmentManager
        // Page order must match titles: index 0 is virtualGoods, newInstance(1), shown under titles[0].
        mFragments.add(virtualGoods)
        mFragments.add(physicalGoods)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and pages
        // off screen stop at STARTED.
        val adapter = ChartsPageAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        requireView().findViewById<ViewPager>(R.id.viewPager)
            ?.adapter = adapter
        requireView().findViewById<CustomTabLayout>(R.id.tabs)
            .setTabData(titles)
        requireView().findViewById<CustomTabLayout>(R.id.tabs).setOnTabSelectListener(object :
            CustomTabLayout.OnTabSelectListener {
            // A tab tap moves the pager, and onPageSelected below moves the tab on a swipe, so
            // both stay on the same index.
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem =
                    position
            }

            override fun onTabReselect(position: Int) {}
        })
        requireView().findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    requireView().findViewById<CustomTabLayout>(R.id.tabs)
                        .currentTab = position
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    private fun initClick() {
        requireView().findViewById<TextView>(R.id.tv_exchange_record)
            .setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_exchange_record -> {
                val b = Bundle()
                // The bean read in initView is passed on under the same "bundle" key.
                b.putSerializable("bundle", bean)
                start(
                    ExchangeRecordFragment.get(b)
                )
            }
        }
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }
}
