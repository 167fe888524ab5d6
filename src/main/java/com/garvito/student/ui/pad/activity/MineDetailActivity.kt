/*
 * Shows a menu of eight profile entries in a RecyclerView, and the fragment for the selected entry
 * in mine_nav_host_fragment. onCreate runs initView, initData and initClick in that order:
 * initView builds the adapter that the other two use, initData fills the menu and reads the
 * starting index from the intent's "menu" extra, and initClick wires taps to setStartFragment. The
 * first fragment appears only after the getMyInfo request succeeds. setMyInfo stores that result
 * in info, which several fragments receive through their bundles.
 */
package com.garvito.student.ui.pad.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.base.BaseSimpleActivity
import com.garvito.student.bean.InterestingDubbingTypeBean
import com.garvito.student.bean.MyInfoBean
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RetrofitHelper
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.ToastUtil
import com.garvito.student.ui.adapter.MenuAdapter
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.garvito.student.ui.pad.fragment.AcademicReportFragment
import com.garvito.student.ui.pad.fragment.JoinClassFragment
import com.garvito.student.ui.pad.fragment.MyMedalFragment
import com.garvito.student.ui.pad.fragment.MyWorksFragment
import com.garvito.student.ui.pad.fragment.PersonInfoFragment
import com.garvito.student.ui.pad.fragment.SettingFragment
import com.garvito.student.ui.pad.fragment.SmallFlowerMallFragment
import com.garvito.student.ui.pad.fragment.SwitchStudentsFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MineDetailActivity : BaseSimpleActivity() {

    lateinit var navController: NavController
    lateinit var mToolbar: Toolbar
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_detail_pad
    }

    override fun onNotManyClick(v: View?) {

    }
    /**
     * Keep the three init calls in this order. mAdapter is a lateinit assigned in initView, so
     * touching it first throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_detail_pad)
        initView()
        initData()
        initClick()
    }

    private fun initClick() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The selection is set and the whole list redrawn before the fragment swap, so the
                // highlighted entry matches the fragment shown. Taps reuse the cached info instead
                // of fetching it again.
                mAdapter.setSelection(position)
                mAdapter.notifyDataSetChanged()

                setStartFragment(position)
            }
        })
    }

    // Shows the fragment belonging to the menu entry at the given position
    fun setStartFragment(position:Int) {
        // Positions follow the order of menus, so 0 is its first label and 7 its last; any other
        // position leaves the container as it is. Entries 1, 2 and 7 pass data from info, which is
        // null until setMyInfo succeeds, so a tap before then hands null values to those
        // fragments.
        when(position) {
            0-> {
                loadRootFragment(R.id.mine_nav_host_fragment,SwitchStudentsFragment.get(),false,false)
            }
            1-> {
                val bundle = Bundle()
                bundle.putSerializable("bundle", info)
                loadRootFragment(R.id.mine_nav_host_fragment,PersonInfoFragment.get(bundle),false,false)

            }
            2-> {
                val bundle = Bundle()
                bundle.putSerializable("bundle", info)
                loadRootFragment(R.id.mine_nav_host_fragment,SmallFlowerMallFragment.get(bundle),false,false)
            }
            3-> {
                loadRootFragment(R.id.mine_nav_host_fragment,AcademicReportFragment.get(),false,false)

            }
            4-> {
                loadRootFragment(R.id.mine_nav_host_fragment,MyWorksFragment.get(),false,false)
            }
            5-> {
                loadRootFragment(R.id.mine_nav_host_fragment,MyMedalFragment.get(),false,false)
            }
            6-> {
                loadRootFragment(R.id.mine_nav_host_fragment,JoinClassFragment.get(),false,false)
            }
            7-> {
                val bundle = Bundle()
                // Only the mobile and unionId fields are passed here, under the keys "bundle" and
                // "id". Entries 1 and 2 pass the whole object instead.
                bundle.putString("bundle", info?.mobile)
                bundle.putString("id", info?.unionId)
                loadRootFragment(R.id.mine_nav_host_fragment,SettingFragment.get(bundle),false,false)
            }
        }
    }

    /**
     * Cached profile from getMyInfo; it stays null if the request fails or returns no data.
     */
    private var info: MyInfoBean.DataBean? = null
    private fun setMyInfo(position:Int) {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyInfo(),
            object : DataCallback<MyInfoBean>(this) {
                override fun onSuccess(response: MyInfoBean?) {
                    // A null response, a non-zero apiCode or null data all return without showing
                    // any fragment, so the container stays empty. Only onErrors shows a toast.
                    if (response != null && response.apiCode == 0) {
                        val data = response.data
                        if (data == null) {
                            return
                        }
                        info = data
                        setStartFragment(position)
                    }
                }

                override fun onErrors(e: String?) {
                    super.onErrors(e)
                    ToastUtil.showLongToast(this@MineDetailActivity, e)
                }
            })
    }



    private fun initData() {
        val bundle = intent.extras
        // If the extras are null, index is null and nothing is selected or fetched. If extras
        // exist without a "menu" key, getInt yields 0 and the first entry opens.
        val index = bundle?.getInt("menu")
        if (list.isNotEmpty()) {
            list.clear()
        }
        val length = menus.size
        // Each bean gets its position as its id, so with the eight labels the ids run from 0 to 7
        // and match the positions handled in setStartFragment.
        for (i in 0 until length) {
            val bean = InterestingDubbingTypeBean.DataBean()
            bean.id = i
            bean.name = menus[i]
            list.add(bean)
        }

        mAdapter.addData(list)
        index?.let {
            mAdapter.setSelection(it)
            setMyInfo(index)
        }
    }

    /**
     * Property initializers run when the activity is constructed, so menus and list are ready
     * before onCreate even though they are declared below initData.
     */
    private var menus = arrayOf("切换学员", "个人资料", "兑换商城", "学情报告", "我的作品", "我的勋章", "加入班级", "设置")
    var list :MutableList<InterestingDubbingTypeBean.DataBean> = ArrayList()
    lateinit var mAdapter: MenuAdapter

    lateinit var rv: RecyclerView
    private fun initView() {
        addActivity(this)
        mToolbar = findViewById(R.id.toolbar)
        mToolbar.setNavigationIcon(R.drawable.icon_back)
        mToolbar.setNavigationOnClickListener {
            // Closes the activity when no fragment is left to pop
            if (supportFragmentManager.backStackEntryCount<1) {
                finishActivity(this)
            } else {
                pop()
            }

        }
        rv = findViewById(R.id.rv)
        mAdapter = MenuAdapter()
        // The decoration gets vertical orientation, a 16 dp size converted to pixels for this
        // screen, and a transparent colour.
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                DividerItemDecoration.VERTICAL,
                DensityUtil.dp2px(this,16f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = mAdapter



    }

    override fun onTranslucentStatus(): Boolean = false

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    /**
     * finishActivity here pairs with the addActivity call made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
