/*
 * Fills each field of one SpeedRecord, passed as the Serializable extra "netspeetbean", into its
 * own TextView.
 */
package com.rentevo.xxssddw.speedtest

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import common.util.core.StatusBarTheme

/** The result of a speed run (extra "netspeetbean", a SpeedRecord). */
class ResultActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_speed_result

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "测速结果"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // The cast has no null check, so opening this screen without the extra throws here.
        val record = intent.getSerializableExtra("netspeetbean") as SpeedRecord
        // Values are shown as stored, without the units HistoryActivity adds.
        findViewById<TextView>(R.id.tv_result_down).text = record.downSpeed
        findViewById<TextView>(R.id.tv_result_up).text = record.upSpeed
        findViewById<TextView>(R.id.tv_result_delay).text = record.nds
        findViewById<TextView>(R.id.tv_result_wifi).text = record.wifiName
        findViewById<TextView>(R.id.tv_result_device).text = record.deviceName
        findViewById<TextView>(R.id.tv_result_time).text = record.createTime
    }
}
