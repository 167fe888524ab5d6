/*
 * Shows the outcome of an exchange and offers two ways on from it. onCreate sets the title and
 * reads the exchange id from the "id" extra, then routes clicks from the order area and the mall
 * button to onNotManyClick. The order area opens the detail screen for that id. The mall button
 * opens a mall screen chosen by device type.
 */
package com.garvito.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.garvito.student.R
import com.garvito.student.base.BaseSimpleActivity
import com.garvito.student.ui.pad.activity.MineDetailActivity

class ExchangeResultActivity : BaseSimpleActivity(){

    /**
     * Stays -1 when the intent has no "id" extra, and that value is then passed on to the detail
     * screen unchanged.
     */
    private var id = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initClick()
    }

    private fun initClick() {
        findViewById<Button>(R.id.btn_mall).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.btn_order).setOnClickListener(this)
    }

    override fun initSystem() {
        super.initSystem()
        // Pads are held in landscape, all other devices in portrait.
        requestedOrientation =
            if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun initView() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).text = "兑换结果"
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initToolbarNav(toolbar)
        id = intent.getLongExtra("id", -1)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_order -> {
                startActivity(
                    Intent(this, ExchangeDetailActivity::class.java)
                        .putExtra("id", id)
                )
            }
            R.id.btn_mall -> {
                // On a pad the mall is reached through MineDetailActivity with "menu" set to 2.
                // Elsewhere SmallFlowerMallActivity is opened directly.
                if (isPad()) {
                    val bundle = Bundle()
                    bundle.putInt("menu", 2)
                    startActivity(Intent(this, MineDetailActivity::class.java).putExtras(bundle))
                } else {
                    startActivity(
                        Intent(this, SmallFlowerMallActivity::class.java)
                    )
                }
                // Only the mall button calls finishActivity here, after either branch has started
                // its screen; the order button leaves this one in place.
                finishActivity(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_exchange_result
    override fun onStatusBarDark(): Boolean = true
    override fun onStatusBarLoad(): Boolean = true
    override fun onTranslucentStatus(): Boolean = false

}
