/*
 * Loads one goods item by id and fills in the cover, name, price and a list of image-text blocks.
 * The exchange button becomes a request to spend flowers on the item. The id from the intent is
 * kept in a field so the button can send it later. A successful exchange opens
 * ExchangeResultActivity with the id the presenter returns and closes this screen.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.MallGoodsDetailBean
import com.garvito.student.contract.ISmallFlowerMallDetailContract
import com.garvito.student.presenter.SmallFlowerMallDetailPresenter
import com.garvito.student.tools.GlideUtils
import com.garvito.student.ui.adapter.GoodsBriefIntroductionAdapter

/** One goods item ("id"): cover, name, flower price and its image-text blocks; exchanging spends the flowers. */
class SmallFlowerMallDetailActivity : BaseActivity<SmallFlowerMallDetailPresenter>(), ISmallFlowerMallDetailContract.View {

    /**
     * -1 when the starter passed no "id".
     */
    private var id = -1L
    private val adapter = GoodsBriefIntroductionAdapter()

    override fun initPresenter() = SmallFlowerMallDetailPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_small_flower_mall_detail

    override fun initActivity() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).apply {
            text = "商品详情"
            visibility = View.VISIBLE
        }
        initToolbarNav(findViewById(R.id.toolbar))
        // Inside apply, this is the RecyclerView, so the activity and its adapter field must be
        // named explicitly.
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@SmallFlowerMallDetailActivity)
            adapter = this@SmallFlowerMallDetailActivity.adapter
        }
        findViewById<View>(R.id.btn_exchange).setOnClickListener(this)
        id = intent.getLongExtra("id", -1)
        presenter.getGoodsDetail(id)
    }

    override fun onNotManyClick(v: View?) {
        // Only btn_exchange is handled, and it sends the id field read in initActivity.
        if (v?.id == R.id.btn_exchange) presenter.exchange(id)
    }

    override fun onGoodsDetail(result: MallGoodsDetailBean.DataBean) {
        GlideUtils.loadImage(GlideApp.with(this), findViewById<ImageView>(R.id.iv_cover), result.coverPicUrl)
        findViewById<TextView>(R.id.tv_name).text = result.name
        // The price is shown with the flower unit; for example, 120 becomes "120小红花".
        findViewById<TextView>(R.id.tv_flower).text = "${result.price}小红花"
        // A null block list is passed on as null.
        adapter.setNewInstance(result.imgTxtList?.toMutableList())
    }

    override fun onExchange(id: Long) {
        // The id passed on is onExchange's argument, not the goods id field.
        startActivity(Intent(this, ExchangeResultActivity::class.java).putExtra("id", id))
        // Finishing here means going back from the result skips this detail screen.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
