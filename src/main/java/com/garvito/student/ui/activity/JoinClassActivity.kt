/*
 * Lets a student join a class either by typing a code or by scanning a QR code. The join button's
 * enabled state follows whether the trimmed input is blank. Scanning first asks for camera
 * permission, and onAllow opens the scanner. onActivityResult then checks the payload before
 * asking the presenter to join. A successful join, reported through onJoinClass, broadcasts an
 * event, returns RESULT_OK and closes the screen.
 */
package com.garvito.student.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.contract.IJoinClassContract
import com.garvito.student.presenter.JoinClassPresenter
import com.garvito.student.tools.event.JoinSuccessEvent
import com.google.zxing.activity.CaptureActivity

import kotlinx.android.synthetic.main.activity_join_class.*

import org.greenrobot.eventbus.EventBus

/**
 * 加入班级界面
 * 判断输入框中有无内容，有内容点击加入班级Button会根据输入所得出请求接口需要的参数
 */
class JoinClassActivity : BaseActivity<JoinClassPresenter>(), IJoinClassContract.View, BaseActivity.IPermissionsAllowListener {
    /**
     * Request code for the scanner launch; onActivityResult only handles scan results that carry
     * this code.
     */
    private val SCAN_CODE = 1001
    override fun initPresenter(): JoinClassPresenter {
        return JoinClassPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_join_class
    }

    override fun initActivity() {
        // Paired with finishActivity in onDestroy.
        addActivity(this)

        tvTitle.text = "加入班级"
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvTitle.visibility = View.VISIBLE
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        initToolbarNavWhite(toolbar)
        setStatusBarLight(false)
        iv_scan.setOnClickListener(this)
        btn_join.setOnClickListener(this)
        setOnPermissionsShouldListener(this)
        // Sets the initial state, since the watcher fires only on later edits; both trim spaces.
        btn_join.isEnabled = edt_code.text.toString().trim().isNotEmpty()
        edt_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { btn_join.isEnabled = it.trim().isNotEmpty() }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)

        v?.let {
            when (it.id) {
                R.id.btn_join -> {
                    // Sends the raw text, untrimmed, with source flag 0; scanned codes are sent
                    // with 1.
                    presenter.getJoinClass(edt_code.text.toString(), 0)
                }

                R.id.iv_scan -> {
                    // onAllow, registered through setOnPermissionsShouldListener, is what launches
                    // the scanner.
                    checkSelfPermission("扫一扫需要访问手机的相机权限，是否同意？", 1003, Manifest.permission.CAMERA)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed scans are dropped without any message, and so is a null extra.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == SCAN_CODE) {
                //处理扫描结果
                val result = data?.getStringExtra("qr_scan_result")
                result?.let {
                    // Only payloads starting with this prefix and holding a ':' are accepted;
                    // anything else shows an invalid-code toast.
                    if (!result.startsWith("VICTORIA_QR_CODE_CONTENT") || !result.contains(":")) {
                        showToast("二维码无效")
                    } else {
                        // Takes the text between the first and second colon, so "PREFIX:abc:9"
                        // sends "abc"; a payload ending right after the first colon sends an empty
                        // code.
                        presenter.getJoinClass(result.split(":")[1], 1)
                    }

                }

            }
        }
    }


    override fun onJoinClass() {
        // Posts JoinSuccessEvent to any EventBus subscribers and sets RESULT_OK for a caller that
        // started this screen for a result.
        showToast("加入成功")
        EventBus.getDefault().post(JoinSuccessEvent())
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onAllow(flag: Int) {
        // The flag is unused; any call opens the scanner under SCAN_CODE.
        startActivityForResult(
            Intent(this, CaptureActivity::class.java),
            SCAN_CODE
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }
}
