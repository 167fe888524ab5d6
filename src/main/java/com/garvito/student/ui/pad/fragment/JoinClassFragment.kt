/*
 * Lets a student join a class by a typed code or by scanning a QR code, passing 0 or 1 to the
 * presenter to say which was used. The scan path asks for camera permission, launches
 * CaptureActivity from onAllow and parses its reply in onActivityResult. On success, onJoinClass
 * returns RESULT_OK to the previous fragment, posts JoinSuccessEvent and pops this screen.
 */
package com.garvito.student.ui.pad.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.contract.IJoinClassContract
import com.garvito.student.presenter.JoinClassPresenter
import com.garvito.student.tools.event.JoinSuccessEvent
import com.google.zxing.activity.CaptureActivity

import kotlinx.android.synthetic.main.fragment_join_class_pad.*

import org.greenrobot.eventbus.EventBus

class JoinClassFragment : BaseFragment<JoinClassPresenter>(), IJoinClassContract.View,
    BaseFragment.IPermissionsAllowListener {

    /**
     * Used as the request code when starting the scanner, and checked when its result returns.
     */
    private val SCAN_CODE = 1001

    companion object {
        fun get(): JoinClassFragment {
            return JoinClassFragment()
        }
    }

    override fun createPresenter(): JoinClassPresenter {
        return JoinClassPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    fun initView() {
        iv_scan.setOnClickListener(this)
        btn_join.setOnClickListener(this)
        // Registers this fragment so onAllow runs once camera permission is granted.
        setOnPermissionsShouldListener(this)
        // Enabled only for non-blank text, initially and by the watcher below.
        btn_join.isEnabled = edt_code.text.toString().trim().isNotEmpty()
        edt_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { btn_join.isEnabled = s.trim().isNotEmpty() }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_join -> {
                // The raw text is sent untrimmed; 0 marks a typed code.
                presenter.getJoinClass(edt_code.text.toString(), 0)
            }
            R.id.iv_scan -> {
                // The 1003 request code goes to the permission check; onAllow ignores its flag.
                checkSelfPermission("扫一扫需要访问手机的相机权限，是否同意？",
                    1003, arrayOf("android.permission.CAMERA")
                )
            }
            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE) {
            // The scanner returns its text under this extra key.
            val scanCode: String? = data?.getStringExtra("qr_scan_result")
            scanCode?.let {
                // A valid scan starts with this prefix. The code is the segment after the first
                // ':', so "VICTORIA_QR_CODE_CONTENT:AB12" yields "AB12"; without a ':' it is invalid.
                if (!it.startsWith("VICTORIA_QR_CODE_CONTENT") || !it.contains(":")) {
                    showToast("二维码无效")
                } else
                    presenter.getJoinClass(it.split(":")[1], 1)
            }
        }
    }

    override fun onJoinClass() {
        showToast("加入成功")
        // Lets the fragment that opened this screen see that joining succeeded.
        setFragmentResult(Activity.RESULT_OK, null)
        // Tells other EventBus subscribers that a class was joined.
        EventBus.getDefault().post(JoinSuccessEvent())
        pop()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_join_class_pad
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

    override fun onAllow(flag: Int) {
        // Runs after the camera permission check passes and opens the scanner, whose reply arrives
        // in onActivityResult.
        val intent = Intent(requireContext(), CaptureActivity::class.java)
        startActivityForResult(intent, SCAN_CODE)
    }
}
