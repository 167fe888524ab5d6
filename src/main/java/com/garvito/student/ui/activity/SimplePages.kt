/*
 * Gathers the app's small title-bar screens over one MinePresenter base. SimplePageActivity sets
 * the title and toolbar and then calls initPage, the one hook each page fills in. ListPageActivity
 * adds a server list fetched by path and class id and drawn through an abstract line.
 * AccountFormActivity posts a phone number and hashed password to its path and reports its done
 * message. The other pages hook straight into the base, and each page overrides only the presenter
 * callbacks it expects: onList, onText or onDone.
 */
package com.garvito.student.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.ListBean
import com.garvito.student.contract.IMineContract
import com.garvito.student.presenter.MinePresenter
import com.garvito.student.tools.CommonUtils
import com.garvito.student.tools.UserConfig

/** A screen under a title, on MinePresenter. */
abstract class SimplePageActivity(private val title: String) : BaseActivity<MinePresenter>(), IMineContract.View {

    override fun initPresenter() = MinePresenter(this)

    override fun initActivity() {
        addActivity(this)
        // Uses findViewById because the layout differs per subclass; every layout used here must
        // contain tvTitle and toolbar.
        findViewById<TextView>(R.id.tvTitle).apply {
            text = title
            visibility = View.VISIBLE
        }
        initToolbarNav(findViewById(R.id.toolbar))
        // initPage runs last, after the title and toolbar are set; AgreementActivity relies on
        // this order to overwrite the title text.
        initPage()
    }

    protected abstract fun initPage()

    /** The pad's or the phone's main screen. */
    protected fun openMainScreen() {
        // isPad comes from the base activity. Both classes are named MainActivity, so they are
        // written fully qualified.
        startActivity(Intent(this, if (isPad()) com.garvito.student.ui.pad.activity.MainActivity::class.java
            else com.garvito.student.MainActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in initActivity.
        finishActivity(this)
    }
}

/** A banner's page: "type" 1 an address ("content") to open, otherwise the HTML in "content". */
class WebActivity : SimplePageActivity("详情") {
    override fun getLayoutId() = R.layout.activity_web

    override fun initPage() {
        val web = findViewById<WebView>(R.id.web_view)
        // A missing "content" becomes an empty string, so both branches always get a non-null
        // value.
        val content = intent.getStringExtra("content") ?: ""
        // Any "type" other than 1, including a missing one (0), loads content as HTML with a null
        // base URL.
        if (intent.getIntExtra("type", 0) == 1) web.loadUrl(content)
        else web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
    }
}

/** A list from the server, a line an item, with the total above when there is one. */
abstract class ListPageActivity(title: String, private val path: String) : SimplePageActivity(title) {
    /**
     * Rows use the item_homework layout; each subclass's line decides which of its views to fill.
     */
    private val adapter = object : BaseQuickAdapter<ListBean.DataBean.ItemBean, BaseViewHolder>(R.layout.item_homework) {
        override fun convert(holder: BaseViewHolder, item: ListBean.DataBean.ItemBean) {
            line(holder, item)
        }
    }

    override fun getLayoutId() = R.layout.activity_list_page

    override fun initPage() {
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // path is the constructor's server path, sent with the class id. For example,
        // ChartsActivity sends "class/ranking".
        presenter.getList(path, UserConfig.getClassId())
    }

    abstract fun line(holder: BaseViewHolder, item: ListBean.DataBean.ItemBean)

    override fun onList(result: ListBean.DataBean) {
        // A null list is passed on as null, and each result replaces the rows.
        adapter.setNewInstance(result.list?.toMutableList())
    }
}

/** 排行榜: the class's students by their flowers. */
class ChartsActivity : ListPageActivity("排行榜", "class/ranking") {
    override fun line(holder: BaseViewHolder, item: ListBean.DataBean.ItemBean) {
        // Rank is the adapter position plus one, so the first row reads "1." and the order is the
        // server's.
        holder.setText(R.id.tv_name, "${holder.adapterPosition + 1}. ${item.name}")
        holder.setText(R.id.tv_state, "${item.num}朵小红花")
    }
}

/** 课程表: the class's lessons. */
class ClassScheduleActivity : ListPageActivity("课程表", "class/schedule") {
    override fun line(holder: BaseViewHolder, item: ListBean.DataBean.ItemBean) {
        holder.setText(R.id.tv_name, item.content)
        holder.setText(R.id.tv_time, item.name)
    }
}

/** 我的小红花: the student's flowers and where they came from. */
class MyRedLittleSafflowerActivity : ListPageActivity("我的小红花", "student/flowers") {
    override fun line(holder: BaseViewHolder, item: ListBean.DataBean.ItemBean) {
        holder.setText(R.id.tv_name, item.content)
        holder.setText(R.id.tv_time, item.name)
        holder.setText(R.id.tv_state, "+${item.num}")
    }

    /**
     * Calls super first so the rows are filled before the total is shown. Among the list pages,
     * only this one shows tv_total.
     */
    override fun onList(result: ListBean.DataBean) {
        super.onList(result)
        findViewById<TextView>(R.id.tv_total).apply {
            text = "共 ${result.total} 朵小红花"
            visibility = View.VISIBLE
        }
    }
}

/** An agreement from the server: "type" 0 the privacy policy, 1 the user agreement. */
class AgreementActivity : SimplePageActivity("协议") {
    override fun getLayoutId() = R.layout.activity_list_page

    override fun initPage() {
        // Overwrites the title the base set before initPage ran. Any type other than 0 is treated
        // as the user agreement.
        findViewById<TextView>(R.id.tvTitle).text = if (intent.getIntExtra("type", 0) == 0) "隐私政策" else "用户协议"
        // The same "type" selects the text that comes back through onText.
        presenter.getAgreement(intent.getIntExtra("type", 0))
    }

    override fun onText(result: String) {
        findViewById<TextView>(R.id.tv_total).apply {
            text = result
            visibility = View.VISIBLE
        }
    }
}

/** What the app asks permission for, and why; going on returns to the login screen, which starts the app. */
class PermissionActivity : SimplePageActivity("权限说明") {
    override fun getLayoutId() = R.layout.activity_permission

    override fun initPage() {
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    /**
     * btn_ok is the only view this page registers, so the clicked id is not checked.
     */
    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        // RESULT_OK tells the caller the explanation was accepted.
        setResult(Activity.RESULT_OK)
        finish()
    }
}

/** A phone number and a password sent to the server: a new account, or a new password. */
abstract class AccountFormActivity(title: String, private val path: String, private val done: String) : SimplePageActivity(title) {
    override fun getLayoutId() = R.layout.activity_account_form

    override fun initPage() {
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        // Only the phone number is trimmed; the password keeps its spaces, and they count toward
        // the six characters.
        val mobile = findViewById<EditText>(R.id.et_mobile).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_pwd).text.toString()
        // Checks run in order, so only the first failure is shown: an invalid number hides a short
        // password. "name" is sent by every form, trimmed, whether or not et_name is shown.
        when {
            !CommonUtils.isMobileNum(mobile) -> showToast("请输入正确的手机号")
            // The length is checked on the plain password, before CommonUtils.md5 turns it into
            // what is sent.
            password.length < 6 -> showToast("密码至少6位")
            else -> presenter.send(path, mapOf("mobile" to mobile, "password" to CommonUtils.md5(password),
                "name" to findViewById<EditText>(R.id.et_name).text.toString().trim()))
        }
    }

    /**
     * done is the constructor's success message; the form closes right after showing it.
     */
    override fun onDone() {
        showToast(done)
        finish()
    }
}

/** 注册: a new account: phone number, password and the student's name. */
class RegisterActivity : AccountFormActivity("注册", "auth/register", "注册成功") {
    override fun initPage() {
        super.initPage()
        // Among the account forms, only registration shows et_name.
        findViewById<View>(R.id.et_name).visibility = View.VISIBLE
    }
}

/** 忘记密码: a new password for the phone number. */
class ForgetPasswordActivity : AccountFormActivity("忘记密码", "auth/reset", "密码已重置")

/** 完善资料: the student's name and English name after the first login, then the main screen. */
class ImproveInfoActivity : SimplePageActivity("完善资料") {
    override fun getLayoutId() = R.layout.activity_account_form

    override fun initPage() {
        // Reuses the account form layout, hiding the phone and password fields and showing both
        // name fields.
        findViewById<View>(R.id.et_mobile).visibility = View.GONE
        findViewById<View>(R.id.et_pwd).visibility = View.GONE
        findViewById<View>(R.id.et_name).visibility = View.VISIBLE
        findViewById<View>(R.id.et_english_name).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        // Only the name is required; an empty English name is sent as an empty string.
        if (name.isEmpty()) showToast("请输入学生姓名")
        else presenter.send("student/improve", mapOf("name" to name,
            "englishName" to findViewById<EditText>(R.id.et_english_name).text.toString().trim()))
    }

    override fun onDone() {
        // Reads the field again, so the saved name is whatever the field holds when the server
        // answers.
        UserConfig.setName(findViewById<EditText>(R.id.et_name).text.toString().trim())
        // 1 is the value BindMobileActivity tests against 0 to decide whether the profile still
        // needs filling.
        UserConfig.setConfig(1)
        openMainScreen()
        finish()
    }
}

/**
 * 绑定手机: a phone number and password for the account made by a WeChat login, then the profile while it is
 * incomplete, else the main screen.
 */
class BindMobileActivity : AccountFormActivity("绑定手机", "student/bindmobile", "绑定成功") {
    override fun onDone() {
        // super.onDone has already shown the toast and finished this screen before the next one
        // starts.
        super.onDone()
        // Config 0 sends the student to fill in the profile; any other value goes to the main
        // screen.
        if (UserConfig.getConfig() == 0) startActivity(Intent(this, ImproveInfoActivity::class.java))
        else openMainScreen()
    }
}
