/*
 * Fills the profile labels from a MyInfoBean.DataBean passed in the arguments, with no network
 * call of its own.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.MyInfoBean

/** 个人资料: the student's profile, given under "bundle". */
class PersonInfoFragment : BaseFragment<Any?>() {

    companion object {
        fun get(bundle: Bundle) = PersonInfoFragment().apply { arguments = bundle }
    }

    override fun createPresenter(): Any? = null

    override fun getLayoutId() = R.layout.fragment_person_info

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Missing arguments or a missing entry leave the layout's defaults, while a value of
        // another type makes the cast throw.
        val info = arguments?.getSerializable("bundle") as MyInfoBean.DataBean? ?: return
        view.findViewById<TextView>(R.id.tv_name).text = "姓名：${info.name}"
        // String templates print a null field as the text null after its label.
        view.findViewById<TextView>(R.id.tv_english_name).text = "英文名：${info.englishName}"
        view.findViewById<TextView>(R.id.tv_mobile).text = "手机号：${info.mobile}"
        view.findViewById<TextView>(R.id.tv_class).text = "班级：${info.className}"
        showHeadImageForNet(info.headPortrait ?: "", view.findViewById<ImageView>(R.id.iv_head))
    }
}
