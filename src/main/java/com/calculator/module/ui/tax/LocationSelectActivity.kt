/*
 * Shows a list of entries loaded from HeroRepository under a header row and returns the tapped
 * entry to the calling screen. onInitState sets a preference flag, styles the status bar, wires
 * the back icon, fills the list through CurrencyAdapter and installs a click handler. The chosen
 * entry goes back in the result Intent under the key "OODFLZF" with RESULT_OK. Leaving by the back
 * icon sets no result.
 */
package com.calculator.module.ui.tax

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import com.ui.widget.CurrencyListView
import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem
import java.io.Serializable
import core.adapter.common.CurrencyAdapter
import app.util.common.PrefsHelper
import common.util.core.StatusBarTheme
import core.data.common.source.hero.HeroRepository

class LocationSelectActivity : BaseActivity() {
    var items: List<HeroItem>? = null
    override fun getLayoutId(): Int {
        return 2131492927
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        // Written on every open of this screen, not just the first.
        PrefsHelper.put("isFirst4",true)
        StatusBarTheme.setStatusBarPadding(
            this,
            findViewById<RelativeLayout>(R.id.rl_top)
        )
        StatusBarTheme.setDarkFont(this, true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText("所在地")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // The header is added before the adapter is set and occupies list position 0, which the
        // click handler below relies on.
        val view = LayoutInflater.from(this).inflate(R.layout.item_hot_header, null)
        findViewById<CurrencyListView>(R.id.listview).addHeaderView(view)
        items = HeroRepository.loadList()
        val adapter = CurrencyAdapter(
            this, 2131492943, items
        )
        val listView = findViewById<CurrencyListView>(R.id.listview)
        listView.isFastScrollEnabled = true
        findViewById<CurrencyListView>(R.id.listview).adapter = adapter
        findViewById<CurrencyListView>(R.id.listview)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Position 0 is the header view
                if (i==0)return
                val intent = Intent()
                // Positions are shifted by one for the header, so a tap at position 3 reads index
                // 2 of HeroRepository.getList().
                intent.putExtra("OODFLZF", HeroRepository.getList().get(i-1) as Serializable)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initData() {
    }
}
