/*
 * Lists the months of a study report, each row holding that month's days as tappable text lines in
 * a section that can be expanded. convert ties the holder to its position for the expand state,
 * sets the title and interval texts, then rebuilds the day views, tagging each one with its day
 * bean. The adapter is the click listener for every day view, and it passes the tagged bean to the
 * listener registered through setOnItemTvClickListener. Inside each holder, the menu icon toggles
 * the day section through a KeepOneHolder.
 */
package com.garvito.student.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvito.student.R
import com.garvito.student.bean.MyStudyReportBean
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.ExpandableViewHoldersUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AcademicReportMonthAdapter :
    BaseQuickAdapter<MyStudyReportBean.DataBean.MonthListBean,
            AcademicReportMonthAdapter.ViewHolder>(
        R.layout.item_academic_report_month
    ), View.OnClickListener {

    private var listener: OnItemTvClickListener? = null

    override fun convert(holder: ViewHolder, item: MyStudyReportBean.DataBean.MonthListBean) {
        holder.bind(holder.adapterPosition)
        val ll_one = holder.getView<LinearLayout>(R.id.ll_1)

        holder.setText(R.id.tv_month_title, item.month)
        holder.setText(R.id.tv_interval_time, item.intervalTime)
        // A rebound or recycled row drops the days of its earlier month first.
        ll_one.removeAllViews()
        item.dayList?.let {
            if (it.isNotEmpty()) {
                // Each day becomes a TextView added to ll_1, with 16dp margins on every side, a
                // right arrow icon and 16sp text.
                for (bean in it) {
                    val dayTv = TextView(this.context)
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    lp.apply {
                        leftMargin = DensityUtil.dp2px(this@AcademicReportMonthAdapter.context, 16f)
                        topMargin = DensityUtil.dp2px(this@AcademicReportMonthAdapter.context, 16f)
                        bottomMargin = DensityUtil.dp2px(this@AcademicReportMonthAdapter.context, 16f)
                        rightMargin = DensityUtil.dp2px(this@AcademicReportMonthAdapter.context, 16f)
                    }
                    dayTv.layoutParams = lp
                    dayTv.text = bean.day
                    dayTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(this.context, R.drawable.icon_right),
                        null
                    )
                    dayTv.setTextColor(
                        ContextCompat.getColor(this@AcademicReportMonthAdapter.context,
                            R.color.textColor))
                    dayTv.textSize = 16f
                    // Gives each day view its own id, so the views added to ll_1 never share one.
                    dayTv.id = View.generateViewId()
                    // All day views share this adapter as their listener, and onClick tells them
                    // apart by tag.
                    dayTv.setOnClickListener(this)
                    // onClick casts this tag back to a DayListBean, so the tag must always hold
                    // that type.
                    dayTv.tag = bean
                    ll_one.addView(dayTv)
                }

            }
        }
    }

    fun setOnItemTvClickListener(listener: OnItemTvClickListener) {
        this.listener = listener
    }

    interface OnItemTvClickListener {
        fun onTv(bean: MyStudyReportBean.DataBean.MonthListBean.DayListBean)
    }

    override fun onClick(v: View?) {
        v?.let { view ->
            listener?.let {
                it.onTv(view.tag as MyStudyReportBean.DataBean.MonthListBean.DayListBean)
            }
        }
    }

    class ViewHolder(var view: View) : BaseViewHolder(view), ExpandableViewHoldersUtil.Expandable, View.OnClickListener {
        /**
         * Each holder has its own KeepOneHolder instance.
         */
        var keepOne: ExpandableViewHoldersUtil.KeepOneHolder<ViewHolder> = ExpandableViewHoldersUtil.KeepOneHolder()
        /**
         * ll_1 both holds the day views and is returned by getExpandView, so expanding or
         * collapsing shows or hides the days.
         */
        var mBottomLayout: LinearLayout? = getView(R.id.ll_1)
        var iv: ImageView? = getView(R.id.iv_menu)

        init {
            // The !! requires the row layout to contain iv_menu; without it, creating the holder
            // throws.
            iv!!.setOnClickListener(this)
        }

        override fun getExpandView(): View {
            return mBottomLayout!!

        }

        fun bind(pos: Int) {
            keepOne.bind(this, pos)
        }

        override fun onClick(v: View?) {
            // Only taps on the menu icon toggle the section.
            if (v!!.id == R.id.iv_menu) {
                keepOne.toggle(this, v as ImageView)

            }

        }
    }
}
