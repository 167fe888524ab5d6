/*
 * Drives phone-and-password sign-in and WeChat sign-in. On start it registers with EventBus and,
 * until the user has agreed, shows a privacy dialog. The dialog's choices quit the app, open a
 * permission screen or open an agreement page. The login button is enabled only while both fields
 * are non-empty, and a tap validates the input before the presenter logs in with the hashed
 * password. The presenter answers through login, which routes to profile completion or the main
 * screen; a LoginWxEvent instead finishes this screen.
 */
package com.garvito.student.ui.activity

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.garvito.student.R
import com.garvito.student.app.MyApplication
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.garvito.student.contract.ILoginContract
import com.garvito.student.presenter.LoginPresenter
import com.garvito.student.tools.CommonUtils
import com.garvito.student.tools.Constants
import com.garvito.student.tools.DialogUtils
import com.garvito.student.tools.ToastUtil
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.event.LoginWxEvent
import com.garvito.student.ui.pad.activity.MainActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity<LoginPresenter>(), ILoginContract.View {
    /**
     * Set only in the btn_finish branch before the presenter is called; login reads it, so it must
     * be assigned before a profile-completion redirect.
     */
    private lateinit var mobile: String
    private lateinit var pwd: String

    override fun initPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initActivity() {
        addActivity(this)
        // Unregistered in onDestroy; without this, onLoginWxEvent would never be delivered.
        EventBus.getDefault().register(this)
        setStatusBarLight(false)
        initClick()
        if (!UserConfig.isAgree()){
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog(){
        DialogUtils.getInstance().showPrivacyDialog(this@LoginActivity, object : DialogUtils.StringCallBack{
            override fun onCallBack(str: String?, type: Int) {
                // Type 3 quits every activity and 4 opens PermissionActivity for a result. Any
                // other type opens AgreementActivity with that type, the same extra the policy
                // links pass as 0 and 1.
                when(type){
                    3->{
                        MyApplication.getApp()?.finishAllActivity()
                    }
                    4->{
                        val intent = Intent(this@LoginActivity, PermissionActivity::class.java)
                        startActivityForResult(intent,1000)
                    }
                    else->{
                        val intent = Intent(this@LoginActivity, AgreementActivity::class.java)
                        intent.putExtra("type",type)
                        startActivity(intent)
                    }
                }
            }

        }).show()

    }

    /**
     * Runs for any returned request, not only 1000 from the privacy dialog. After app-level setup
     * it asks for location (1005) and then phone state (1002).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyApplication.getApp()?.requestPermission(this)
        MyApplication.getApp()?.init()
        checkSelfPermission(
                "应用需要访问您的位置信息，是否继续？",
                1005,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
        checkSelfPermission(
                "应用需要访问您的设备信息，是否继续？",
                1002,
                Manifest.permission.READ_PHONE_STATE
        )
    }

    private fun initClick() {
        tv_privacy_policy.setOnClickListener(this)
        tv_user_agreement.setOnClickListener(this)
        tv_forget_pwd.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        btn_finish.setOnClickListener(this)
        iv_login_wx.setOnClickListener(this)
        et_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both watchers run the same check, so editing either field updates the button.
                // Spaces count as content here, and nothing sets the state before the first edit.
                btn_finish.isEnabled = et_pwd.text.isNotEmpty() && et_mobile.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btn_finish.isEnabled = et_pwd.text.isNotEmpty() && et_mobile.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        cb_swicth.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.tv_forget_pwd -> {
                    startActivity(Intent(this, ForgetPasswordActivity::class.java))
                }
                R.id.tv_register -> {
                    startActivity(Intent(this, RegisterActivity::class.java))
                }
                R.id.iv_login_wx -> {
                    loginWx()
                }
                R.id.btn_finish -> {
                    // Checks run in order: empty mobile, mobile format, empty password, agreement
                    // box. The first failure shows its toast and stops.
                    mobile = et_mobile.text.toString()
                    pwd = et_pwd.text.toString()
                    if (mobile.isEmpty()) {
                        showToast("手机号不能为空")
                        return
                    } else if (!CommonUtils.isMobileNum(mobile)) {
                        showToast("输入的手机号不正确")
                        return
                    }
                    if (pwd.isEmpty()) {
                        showToast("密码不能为空")
                        return
                    }
                    if (!cb_agreement.isChecked) {
                        showToast("请阅读并勾选协议")
                        return
                    }
                    // 0 marks a pad; on a phone the value stays null.
                    var system: Int? = null
                    if (isPad()) system = 0
                    // The password is sent as its MD5 hash, together with Constants.RegistrationId
                    // and the device flag.
                    presenter.loginMobile(
                            mobile,
                            CommonUtils.md5(pwd),
                            Constants.RegistrationId, system
                    )
                }
                R.id.tv_privacy_policy -> {
                    startActivity(Intent(this, AgreementActivity::class.java).putExtra("type", 0))
                }
                R.id.tv_user_agreement -> {
                    startActivity(Intent(this, AgreementActivity::class.java).putExtra("type", 1))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginWxEvent(e: LoginWxEvent) {
        // Delivered on the main thread; closes this screen.
        finishActivity(this)
    }

    private fun loginWx() {
        val isWxInstall = MyApplication.getApp()?.api?.isWXAppInstalled
        if (!isWxInstall!!) {
            ToastUtil.showShortToast(this, "请先安装微信")
            return
        }
        // Requests WeChat user-info authorisation. The OAuth state string, echoed back in the
        // response, tells pad and phone logins apart.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = if (isPad()) "garvito_pad_login" else "garvito_login"
        MyApplication.getApp()?.api?.sendReq(req)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initActivity.
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }

    override fun login(isConfig: Int) {
        // 0 means the profile is incomplete, so the typed mobile is passed on. Any other value
        // opens the pad or phone main screen, both named MainActivity in different packages.
        if (isConfig == 0) {
            //未完善资料
            startActivity(Intent(this, ImproveInfoActivity::class.java).putExtra("mobile", mobile))
        } else {
            startActivity(if (isPad()) Intent(this, MainActivity::class.java) else Intent(this, com.garvito.student.MainActivity::class.java))

        }
    }

    /**
     * All three status-bar hooks return true.
     */
    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    val list: List<InterestingDubbingDetailBean.DataBean.AudioFragmentBean> = ArrayList()
}
