/*
 * Shows SpeedRecordStore's records in reverse of the store's order, in one pass in initData, with
 * no refresh while the screen is open.
 */
package com.rentevo.xxssddw.speedtest

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcore.data.local.db.SpeedRecordStore
import com.app.ui.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.account.quickfun.R
import common.util.core.StatusBarTheme

/** The saved speed runs, newest first. */
class HistoryActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_speed_history

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "测速记录"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // reversed returns a new list, and toMutableList gives the MutableList that
        // BaseQuickAdapter takes.
        val records = SpeedRecordStore.records().reversed().toMutableList()
        // The empty text shows only when there are no records; the list is still set up, with an
        // empty adapter.
        findViewById<View>(R.id.tv_empty).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_records).apply {
            layoutManager = LinearLayoutManager(this@HistoryActivity)
            adapter = object : BaseQuickAdapter<SpeedRecord, BaseViewHolder>(R.layout.item_speed_record, records) {
                override fun convert(holder: BaseViewHolder, item: SpeedRecord) {
                    holder.setText(R.id.tv_record_time, item.createTime)
                    holder.setText(R.id.tv_record_wifi, item.wifiName)
                    // downSpeed is a preformatted string shown as stored, with the unit appended
                    // here.
                    holder.setText(R.id.tv_record_down, "下载 ${item.downSpeed} MB/s")
                    // nds is shown as the delay in milliseconds.
                    holder.setText(R.id.tv_record_delay, "延迟 ${item.nds} ms")
                }
            }
        }
    }
}
