/*
 * Settings screen that shows a phone value and the current cache size, and sends row taps to
 * sub-screens, a cache wipe or logout. initFragment fills the phone row from the arguments and
 * registers this fragment as click listener for each row, and taps arrive in onNotManyClick.
 * onResume recomputes the cache size by summing the internal cache tree and, when external storage
 * is mounted, the external one. Clearing walks the same directories with deleteDir, and logout
 * resets UserConfig before opening LoginActivity.
 */
package com.garvito.student.ui.pad.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import com.garvito.student.R
import com.garvito.student.app.MyApplication
import com.garvito.student.base.BaseFragment
import com.garvito.student.contract.ISettingContract
import com.garvito.student.presenter.SettingPresenter
import com.garvito.student.tools.DialogUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.LoginActivity
import com.garvito.student.widght.SuperTextView
import java.io.File
import java.math.BigDecimal

/**
 * description:设置
 */
class SettingFragment : BaseFragment<SettingPresenter>(), ISettingContract.View {

    companion object {
        /**
         * Builds the fragment with the given arguments; the "bundle" string feeds the phone row
         * and "id" is forwarded when binding an account.
         */
        fun get(bundle: Bundle): SettingFragment {
            val f =
                SettingFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_pad
    }

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<SuperTextView>(R.id.stv_bind_account)
            .setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_clear_cache).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_notice_setting).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_about).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_feedback).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_loginOut).setOnClickListener(this)
    }

    private fun initView() {
        // The "bundle" argument is read as a string and shown as the phone row's right-hand text.
        val s = arguments?.getString("bundle")
        requireView().findViewById<SuperTextView>(R.id.stv_bind_phone).setRightString(s)
    }

    override fun onResume() {
        // Recomputed on every resume, so the cache row refreshes when the user comes back from
        // another screen; the directory walk runs on the main thread.
        super.onResume()
        requireView().findViewById<SuperTextView>(R.id.stv_clear_cache)
            .setRightString(
                getTotalCacheSize(requireContext())
            )
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.stv_bind_account -> {
                val bundle = Bundle()
                bundle.putString("id", arguments?.getString("id"))
                start(
                    AccountBindFragment
                        .get(bundle)
                )
            }

            R.id.stv_notice_setting -> start(NoticeSettingFragment.get())

            R.id.stv_clear_cache -> {
                DialogUtils.getInstance().getSureDialog(context, "清理缓存", "清理缓存会把所有下载资源删除",
                    "取消", "确定", object : DialogUtils.StringCallBack {
                        override fun onCallBack(s: String?, index: Int) {
                            // Inside the dialog callback the cache is wiped, and the row gets a
                            // fixed zero label rather than a recomputed size.
                            clearAllCache(requireContext())
                            requireView().findViewById<SuperTextView>(R.id.stv_clear_cache)
                                .setRightString("0.00M")
                            showToast("缓存已清除")
                        }
                    }).show()
            }

            R.id.stv_about -> start(AboutFragment.get())
            R.id.stv_feedback -> start(FeedbackFragment.get())
            R.id.btn_loginOut -> {
                DialogUtils.getInstance().getSureDialog(context, "提醒", "确定退出登录?",
                    "取消", "退出", object : DialogUtils.StringCallBack {
                        override fun onCallBack(s: String?, index: Int) {
                            // Logout clears the token and name and sets the class id to -1 before
                            // the login screen is started; finishAllActivity is called only after
                            // startActivity.
                            UserConfig.setToken("")
                            UserConfig.setName("")
                            UserConfig.setClassId(-1)

                            startActivity(
                                Intent(context, LoginActivity::class.java)
                            )
                            MyApplication.app?.finishAllActivity()
                        }
                    }).show()
            }
        }
    }

    /**
     * 清理缓存
     */
    private fun clearAllCache(myContext: Context) {
        //删除缓存目录
        deleteDir(myContext.cacheDir)
        // The external cache and the two WebView database files are removed only while external
        // storage reports MEDIA_MOUNTED, but the internal cache is always deleted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(myContext.externalCacheDir)
            //删除WebView缓存目录
            myContext.deleteDatabase("webview.db")
            myContext.deleteDatabase("webviewCache.db")
        }
    }

    private fun deleteDir(dir: File?): Boolean {
        // Null or non-directory input ends the recursion: a plain file is deleted directly, and
        // null yields false.
        if (dir == null || !dir.isDirectory) {
            return dir != null && dir.delete()
        }
        val children = dir.list()
        // Children are deleted depth first, and the first failure stops the walk and returns
        // false, leaving later siblings and this directory in place.
        for (i in children!!.indices) {
            val success = deleteDir(File(dir, children[i]))
            if (!success) {
                return false
            }
        }
        return dir.delete()
    }

    /**
     * 获取目录大小
     */
    private fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir).toLong()
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 递归获取文件夹的大小
     */
    private fun getFolderSize(file: File?): Long {
        var size: Long = 0
        // A null directory, one whose listing fails (listFiles returns null) or an empty one all
        // yield 0.
        val fileList = file?.listFiles()
        if (!fileList.isNullOrEmpty()) {
            for (i in fileList.indices) {
                // 如果下面还有文件
                size = if (fileList[i].isDirectory) {
                    size + getFolderSize(fileList[i])
                } else {
                    size + fileList[i].length()
                }
            }
        }
        return size
    }

    /**
     * 格式化单位
     */
    private fun getFormatSize(size: Double): String {
        // Bytes are divided by 1024 per step, and the first unit whose value is below 1024 is
        // used; e.g. 5,242,880 bytes is 5.0 MB and about 0.0049 GB, so the result is "5.00MB".
        val megaByte = size / 1024 / 1024
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            // The double is turned into a BigDecimal through its decimal string, rounded half up
            // to two places, and printed without exponent notation.
            return BigDecimal(megaByte.toString())
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }
        val teraByte = gigaByte / 1024
        // For example, 3,221,225,472 bytes is 3072 MB and 3.0 GB, giving "3.00GB"; 1024 GB or more
        // goes to the TB branch.
        return if (teraByte < 1) {
            BigDecimal(gigaByte.toString())
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        } else BigDecimal.valueOf(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB"
    }
}
