/*
 * Three settings pages. AccountBindFragment keeps a bound flag that drives its label and button: a
 * tap either asks the server to unbind or starts WeChat authorization, the authorization reply
 * comes back as an EventBus event that triggers the bind request, and onDone flips the flag.
 * NoticeSettingFragment copies a switch into UserConfig, and AboutFragment reads the installed
 * version.
 */
package com.garvito.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.app.MyApplication
import com.garvito.student.base.BaseFragment
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.BindWxEvent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 账号绑定: whether WeChat is bound (its unionId under "id"); binding asks WeChat to authorize ("garvito_bind") and
 * binds once WXEntryActivity posts the BindWxEvent; a bound account can be unbound.
 */
class AccountBindFragment : BaseFragment<MinePresenter>(), IMineContract.View {
    /**
     * This mirrors the state last shown, and only show sets it, so the label, the button and this
     * flag always agree.
     */
    private var bound = false

    companion object {
        fun get(bundle: Bundle) = AccountBindFragment().apply { arguments = bundle }
    }

    override fun createPresenter() = MinePresenter(this)

    override fun getLayoutId() = R.layout.fragment_account_bind

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Any non-empty id counts as bound, and a missing id or missing arguments mean unbound.
        show(!arguments?.getString("id").isNullOrEmpty())
        view.findViewById<Button>(R.id.btn_bind).setOnClickListener(this)
    }

    private fun show(bound: Boolean) {
        this.bound = bound
        requireView().findViewById<TextView>(R.id.tv_wx_state).text = if (bound) "微信：已绑定" else "微信：未绑定"
        requireView().findViewById<Button>(R.id.btn_bind).text = if (bound) "解除绑定" else "绑定微信"
    }

    override fun onNotManyClick(v: View?) {
        if (bound) {
            // Unbinding returns here without involving WeChat, and the view changes only when
            // onDone arrives.
            presenter.send("student/unbindwx", HashMap())
            return
        }
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "garvito_bind"
        }
        // WeChat's SDK refuses when WeChat is not installed.
        if (MyApplication.getApp()?.api?.sendReq(req) != true) showToast("请先安装微信")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWx(event: BindWxEvent) {
        // Missing ids are sent as empty strings, so the request always carries both keys.
        presenter.send("student/bindwx", mapOf("unionId" to (event.unionId ?: ""), "openId" to (event.openId ?: "")))
    }

    override fun onDone() {
        // Every onDone flips the flag, and the toast reads the new value; for example, bound
        // changing from false to true shows the bind message.
        show(!bound)
        showToast(if (bound) "绑定成功" else "已解除绑定")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The unregister here pairs with the register in initFragment, so events never reach a
        // destroyed view.
        EventBus.getDefault().unregister(this)
    }
}

/** 消息通知: the switch of message notices, kept in UserConfig. */
class NoticeSettingFragment : BaseFragment<Any?>() {

    companion object {
        fun get() = NoticeSettingFragment()
    }

    override fun createPresenter(): Any? = null

    override fun getLayoutId() = R.layout.fragment_notice_setting

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        val switch = view.findViewById<CompoundButton>(R.id.sw_notice)
        // The switch takes the stored value before the listener is attached, so this setting does
        // not write back.
        switch.isChecked = UserConfig.isNotice()
        switch.setOnCheckedChangeListener { _, checked -> UserConfig.setNotice(checked) }
    }
}

/** 关于我们: the app's name and version. */
class AboutFragment : BaseFragment<Any?>() {

    companion object {
        fun get() = AboutFragment()
    }

    override fun createPresenter(): Any? = null

    override fun getLayoutId() = R.layout.fragment_about

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        // The version is read from the installed package, so it always matches the running build.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        view.findViewById<TextView>(R.id.tv_name).text = getString(R.string.app_name)
        view.findViewById<TextView>(R.id.tv_version).text = "版本 $version"
    }
}
